/*
 * Carries the text for a body-composition share: three title strings, then eight metric groups
 * that each hold a name, a count, an evaluation and a color, all as Strings. Every accessor is a
 * plain get or set with no checks, so each field stays null until it is set. Any formatting of
 * numbers has to happen before the values are stored.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 体脂分享的实体类
 */
public class SendShareFatEntity {
    /**
     * The three title fields are independent of each other; nothing here joins them or fixes their
     * order, so how they are combined is left to whoever reads the entity.
     */
    private String titleStr_1;
    private String titleWarm;
    private String titleStr_2;
    /**
     * This is the first of eight groups that share one layout: name, count, eval and color, in
     * that order. A new metric should follow the same four-field pattern, with matching accessors,
     * so that the groups stay uniform.
     */
    private String bmiName;
    /**
     * The count is a String, not a number, so it is kept exactly as given; a caller that needs
     * arithmetic must parse it itself and handle text that does not parse.
     */
    private String bmiCount;
    private String bmiEval;
    /**
     * The color is also a plain String; no format is checked, so whatever text is set is handed on
     * unchanged.
     */
    private String bmiColor;
    /**
     * The fat group uses the same four-field layout as the bmi group above.
     */
    private String fatName;
    private String fatCount;
    private String fatEval;
    private String fatColor;
    /**
     * The water group uses the same layout; each field in a group is independent, so calling only
     * some of the setters leaves a partly filled group.
     */
    private String waterName;
    private String waterCount;
    private String waterEval;
    private String waterColor;
    /**
     * The muscle group uses the same four-field layout.
     */
    private String muscleName;
    private String muscleCount;
    private String muscleEval;
    private String muscleColor;
    /**
     * The bone group uses the same four-field layout.
     */
    private String boneName;
    private String boneCount;
    private String boneEval;
    private String boneColor;
    /**
     * The bmr group also uses the four-field layout, and its count is a String like the others.
     */
    private String bmrName;
    private String bmrCount;
    private String bmrEval;
    private String bmrColor;
    /**
     * The viscerafat group uses the same four-field layout.
     */
    private String viscerafatName;
    private String viscerafatCount;
    private String viscerafatEval;
    private String viscerafatColor;
    /**
     * The bodyage group is the last of the eight; a metric added after it needs its own four
     * fields and eight accessors.
     */
    private String bodyageName;
    private String bodyageCount;
    private String bodyageEval;
    private String bodyageColor;

    /**
     * Each getter returns the stored reference and each setter overwrites it, with no null check,
     * trimming or validation; this holds for every accessor in the class.
     */
    public String getTitleStr_1() {
        return titleStr_1;
    }

    public void setTitleStr_1(String titleStr_1) {
        this.titleStr_1 = titleStr_1;
    }

    public String getTitleWarm() {
        return titleWarm;
    }

    public void setTitleWarm(String titleWarm) {
        this.titleWarm = titleWarm;
    }

    public String getTitleStr_2() {
        return titleStr_2;
    }

    public void setTitleStr_2(String titleStr_2) {
        this.titleStr_2 = titleStr_2;
    }

    public String getBmiName() {
        return bmiName;
    }

    public void setBmiName(String bmiName) {
        this.bmiName = bmiName;
    }

    public String getBmiCount() {
        return bmiCount;
    }

    public void setBmiCount(String bmiCount) {
        this.bmiCount = bmiCount;
    }

    public String getBmiEval() {
        return bmiEval;
    }

    public void setBmiEval(String bmiEval) {
        this.bmiEval = bmiEval;
    }

    public String getBmiColor() {
        return bmiColor;
    }

    public void setBmiColor(String bmiColor) {
        this.bmiColor = bmiColor;
    }

    public String getFatName() {
        return fatName;
    }

    public void setFatName(String fatName) {
        this.fatName = fatName;
    }

    public String getFatCount() {
        return fatCount;
    }

    public void setFatCount(String fatCount) {
        this.fatCount = fatCount;
    }

    public String getFatEval() {
        return fatEval;
    }

    public void setFatEval(String fatEval) {
        this.fatEval = fatEval;
    }

    public String getFatColor() {
        return fatColor;
    }

    public void setFatColor(String fatColor) {
        this.fatColor = fatColor;
    }

    public String getWaterName() {
        return waterName;
    }

    public void setWaterName(String waterName) {
        this.waterName = waterName;
    }

    public String getWaterCount() {
        return waterCount;
    }

    public void setWaterCount(String waterCount) {
        this.waterCount = waterCount;
    }

    public String getWaterEval() {
        return waterEval;
    }

    public void setWaterEval(String waterEval) {
        this.waterEval = waterEval;
    }

    public String getWaterColor() {
        return waterColor;
    }

    public void setWaterColor(String waterColor) {
        this.waterColor = waterColor;
    }

    public String getMuscleName() {
        return muscleName;
    }

    public void setMuscleName(String muscleName) {
        this.muscleName = muscleName;
    }

    public String getMuscleCount() {
        return muscleCount;
    }

    public void setMuscleCount(String muscleCount) {
        this.muscleCount = muscleCount;
    }

    public String getMuscleEval() {
        return muscleEval;
    }

    public void setMuscleEval(String muscleEval) {
        this.muscleEval = muscleEval;
    }

    public String getMuscleColor() {
        return muscleColor;
    }

    public void setMuscleColor(String muscleColor) {
        this.muscleColor = muscleColor;
    }

    public String getBoneName() {
        return boneName;
    }

    public void setBoneName(String boneName) {
        this.boneName = boneName;
    }

    public String getBoneCount() {
        return boneCount;
    }

    public void setBoneCount(String boneCount) {
        this.boneCount = boneCount;
    }

    public String getBoneEval() {
        return boneEval;
    }

    public void setBoneEval(String boneEval) {
        this.boneEval = boneEval;
    }

    public String getBoneColor() {
        return boneColor;
    }

    public void setBoneColor(String boneColor) {
        this.boneColor = boneColor;
    }

    public String getBmrName() {
        return bmrName;
    }

    public void setBmrName(String bmrName) {
        this.bmrName = bmrName;
    }

    public String getBmrCount() {
        return bmrCount;
    }

    public void setBmrCount(String bmrCount) {
        this.bmrCount = bmrCount;
    }

    public String getBmrEval() {
        return bmrEval;
    }

    public void setBmrEval(String bmrEval) {
        this.bmrEval = bmrEval;
    }

    public String getBmrColor() {
        return bmrColor;
    }

    public void setBmrColor(String bmrColor) {
        this.bmrColor = bmrColor;
    }

    public String getViscerafatName() {
        return viscerafatName;
    }

    public void setViscerafatName(String viscerafatName) {
        this.viscerafatName = viscerafatName;
    }

    public String getViscerafatCount() {
        return viscerafatCount;
    }

    public void setViscerafatCount(String viscerafatCount) {
        this.viscerafatCount = viscerafatCount;
    }

    public String getViscerafatEval() {
        return viscerafatEval;
    }

    public void setViscerafatEval(String viscerafatEval) {
        this.viscerafatEval = viscerafatEval;
    }

    public String getViscerafatColor() {
        return viscerafatColor;
    }

    public void setViscerafatColor(String viscerafatColor) {
        this.viscerafatColor = viscerafatColor;
    }

    public String getBodyageName() {
        return bodyageName;
    }

    public void setBodyageName(String bodyageName) {
        this.bodyageName = bodyageName;
    }

    public String getBodyageCount() {
        return bodyageCount;
    }

    public void setBodyageCount(String bodyageCount) {
        this.bodyageCount = bodyageCount;
    }

    public String getBodyageEval() {
        return bodyageEval;
    }

    public void setBodyageEval(String bodyageEval) {
        this.bodyageEval = bodyageEval;
    }

    public String getBodyageColor() {
        return bodyageColor;
    }

    /**
     * As with every setter here, a null argument is stored as it is, and the field then reads back
     * as null.
     */
    public void setBodyageColor(String bodyageColor) {
        this.bodyageColor = bodyageColor;
    }
}
