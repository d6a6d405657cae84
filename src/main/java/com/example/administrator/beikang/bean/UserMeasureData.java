/*
 * One weighing record from an electronic scale, with every value as a string. Its names differ
 * from Data (axunge and wet where Data has fat and water), so copying values between the two types
 * must map them by hand.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 电子秤的一条称重记录（数据库表）
 */
public class UserMeasureData {
    // 数据库主键
    private int id;
    /**
     * Write-only here: there is a setter but no getter.
     */
    private String gm_id;
    // 测量时间（秒）
    private String date;
    /**
     * Weight string; no unit is recorded in this class.
     */
    private String weight;
    /**
     * Stored as given, not derived from weight.
     */
    private String bmi;
    // 脂肪
    private String axunge;
    // 水分
    private String wet;
    /**
     * Muscle value as a string, with no unit recorded here.
     */
    private String muscle;
    // 热量
    private String heat;
    /**
     * Bone value as a string, stored unchanged.
     */
    private String bone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGm_id(String gm_id) {
        this.gm_id = gm_id;
    }

    public String getDate() {
        return date;
    }

    /**
     * Seconds held as a string, so numeric ordering needs a parse first.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getAxunge() {
        return axunge;
    }

    public void setAxunge(String axunge) {
        this.axunge = axunge;
    }

    public String getWet() {
        return wet;
    }

    public void setWet(String wet) {
        this.wet = wet;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getBone() {
        return bone;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }
}
