/*
 * Profile row for one local user. The ids and all body details are strings, and show marks which
 * profile is current. sendDivData holds the data meant for the scale, and u_id stays "-1" until
 * the user logs in.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 用户资料（数据库表）
 */
public class UserData {
    // 数据库主键
    private int id;
    // 服务器用户 id，未登录为 "-1"
    private String u_id;
    // 建档时间（秒）
    private String gm_id;
    // "0" 为当前显示的用户
    private String show;
    /**
     * Age is stored as a string beside birthday; nothing here keeps the two consistent.
     */
    private String age;
    // 本地 "1" 男 / "0" 女
    private String sex;
    // yyyy-MM-dd
    private String birthday;
    /**
     * Height string that is only meaningful together with height_unit.
     */
    private String height;
    // 腰围
    private String wc;
    // 臀围
    private String hc;
    /**
     * Unit label for height; this class never converts between units.
     */
    private String height_unit;
    /**
     * Head photo reference stored as a plain string.
     */
    private String headphoto;
    // 发给秤的用户数据
    private String sendDivData;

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

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The local "1"/"0" encoding differs from the "男"/"女" text noted on RegisterEntitySend.sex, so
     * values must be mapped when an upload is built.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWc() {
        return wc;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public String getHc() {
        return hc;
    }

    public void setHc(String hc) {
        this.hc = hc;
    }

    public String getHeight_unit() {
        return height_unit;
    }

    public void setHeight_unit(String height_unit) {
        this.height_unit = height_unit;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getSendDivData() {
        return sendDivData;
    }

    /**
     * Stored verbatim; this class neither builds nor checks what is sent to the scale.
     */
    public void setSendDivData(String sendDivData) {
        this.sendDivData = sendDivData;
    }
}
