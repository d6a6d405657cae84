/*
 * Request body for register, login and password recovery. account and password are carried already
 * encoded, as the field notes say, and this class does no encoding itself. The remaining profile
 * fields, c_time included, are plain strings.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 注册、登录、找回密码时上传的实体类
 */
public class RegisterEntitySend {
    // Base64 的邮箱
    private String account;
    // MD5
    private String password;
    // "0" 邮箱账号
    private String account_type;
    /**
     * Head photo reference passed through as a string.
     */
    private String headphoto;
    /**
     * Age as a string, with no range check.
     */
    private String age;
    /**
     * Height as a string; no unit is carried with it.
     */
    private String height;
    /**
     * Stored as given, like hc.
     */
    private String wc;
    /**
     * Stored as given, like wc.
     */
    private String hc;
    // "男" / "女"
    private String sex;
    // 创建时间（秒）
    private String c_time;

    public String getAccount() {
        return account;
    }

    /**
     * Stores the value as given, with no Base64 step, so the caller must encode it first.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    /**
     * No hashing happens here; the caller must pass the MD5 form.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getSex() {
        return sex;
    }

    /**
     * Expects the text form, not the "1"/"0" used in UserData.sex.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }
}
