/*
 * Holds one body-fat scale reading. Every measured value, height and bmi is kept as a string. time
 * is a long count of seconds and m_time is a separate formatted string. type and is_delete are
 * string flags, and showDelete is list view state rather than measured data.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 体脂秤的一条测量数据（数据库表）
 */
public class Data {
    // 数据库主键
    private int id;
    /**
     * User id that owns this reading, kept as a string like the other identifiers.
     */
    private String u_id;
    /**
     * Stored and returned unchanged; nothing in this class checks or converts it.
     */
    private String gm_id;
    // 体重 kg
    private String weight;
    // 脂肪 %
    private String fat;
    // 水分 %
    private String water;
    // 肌肉 %
    private String muscle;
    // 基础代谢 kcal
    private String bmr;
    // 骨量 kg
    private String bone;
    // 内脏脂肪
    private String visceralfat;
    // 身体年龄
    private String bodyage;
    /**
     * Height string stored with the reading; unlike the annotated fields, no unit is stated for
     * it.
     */
    private String height;
    /**
     * BMI is stored as given; this class does not compute it from weight and height.
     */
    private String bmi;
    // 测量时间（秒）
    private long time;
    // yyyy-MM-dd HH:mm:ss
    private String m_time;
    // "1" 为已删除
    private String is_delete;
    // "0" 未上传 / "1" 已上传
    private String type;
    /**
     * Device description kept as a string, stored and returned unchanged.
     */
    private String device_info;
    // 列表中是否显示删除按钮
    private boolean showDelete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getGm_id() {
        return gm_id;
    }

    public void setGm_id(String gm_id) {
        this.gm_id = gm_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getBone() {
        return bone;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public String getVisceralfat() {
        return visceralfat;
    }

    public void setVisceralfat(String visceralfat) {
        this.visceralfat = visceralfat;
    }

    public String getBodyage() {
        return bodyage;
    }

    public void setBodyage(String bodyage) {
        this.bodyage = bodyage;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public long getTime() {
        return time;
    }

    /**
     * Setting time does not update m_time, so a caller that changes one of the two must set the
     * other itself.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    /**
     * Accepts any string; nothing here limits it to the "1" value named on the field.
     */
    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDevice_info() {
        return device_info;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    /**
     * Only flips the in-memory flag; no other field of the reading changes.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
