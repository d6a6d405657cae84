/*
 * Carries the weight-share values as five Strings: a title, a weight count with its unit, and a
 * BMI label with its count. The accessors pass references through with no checks.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 分享时体重的实体类
 */
public class SendShareWeightEntity {
    private String title;
    /**
     * The count and the unit are kept in separate fields, so changing weightUnit does not convert
     * the count string, which is stored as given.
     */
    private String weightCount;
    private String weightUnit;
    private String bmiStr;
    private String bmiCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeightCount() {
        return weightCount;
    }

    public void setWeightCount(String weightCount) {
        this.weightCount = weightCount;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getBmiStr() {
        return bmiStr;
    }

    public void setBmiStr(String bmiStr) {
        this.bmiStr = bmiStr;
    }

    public String getBmiCount() {
        return bmiCount;
    }

    /**
     * The BMI count is a String as well, so it is not derived here from the weight fields and must
     * be set separately.
     */
    public void setBmiCount(String bmiCount) {
        this.bmiCount = bmiCount;
    }



}
