/*
 * Carries the step-share values as four count-and-unit pairs of Strings plus three finish fields.
 * Every field is set and read through plain accessors, with no checks and no conversion. Each
 * field stays null until its setter is called.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 分享时步数的实体类
 */
public class SendShareStepEntity {
    /**
     * Steps, distance, time and kcal each keep a count field apart from its unit field, so a count
     * is stored without its unit and the two should be set together.
     */
    private String stepCount;
    private String stepUnit;
    /**
     * The three finish fields stand apart from the count-and-unit pairs; finishPct is a String, so
     * any rounding or formatting is done before it is set.
     */
    private String finishStr;
    private String finishPct;
    private String finishAll;
    /**
     * The distance count is stored as text exactly as given, so changing its unit does not convert
     * the count.
     */
    private String distCount;
    private String distUnit;
    private String timeCount;
    private String timeUnit;
    private String kcalCount;
    private String kcalUnit;

    public String getStepCount() {
        return stepCount;
    }

    public void setStepCount(String stepCount) {
        this.stepCount = stepCount;
    }

    public String getStepUnit() {
        return stepUnit;
    }

    public void setStepUnit(String stepUnit) {
        this.stepUnit = stepUnit;
    }

    public String getFinishStr() {
        return finishStr;
    }

    public void setFinishStr(String finishStr) {
        this.finishStr = finishStr;
    }

    public String getFinishPct() {
        return finishPct;
    }

    public void setFinishPct(String finishPct) {
        this.finishPct = finishPct;
    }

    public String getFinishAll() {
        return finishAll;
    }

    public void setFinishAll(String finishAll) {
        this.finishAll = finishAll;
    }

    public String getDistCount() {
        return distCount;
    }

    public void setDistCount(String distCount) {
        this.distCount = distCount;
    }

    public String getDistUnit() {
        return distUnit;
    }

    public void setDistUnit(String distUnit) {
        this.distUnit = distUnit;
    }

    public String getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getKcalCount() {
        return kcalCount;
    }

    public void setKcalCount(String kcalCount) {
        this.kcalCount = kcalCount;
    }

    public String getKcalUnit() {
        return kcalUnit;
    }

    /**
     * This is the last setter; like the others it stores a null argument as it is, which leaves
     * the field empty for readers.
     */
    public void setKcalUnit(String kcalUnit) {
        this.kcalUnit = kcalUnit;
    }

}
