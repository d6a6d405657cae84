/*
 * Persists user, login, measurement and display settings as key-value pairs in the private
 * SharedPreferences file "logindata" through one lazily created shared instance. Each typed getter
 * and setter pair maps to a fixed key and goes through getValue and setValue, or reads the file
 * directly when it needs a default other than the empty string. Writes use commit, so each setter
 * writes to disk synchronously on the calling thread before returning.
 */
package com.example.administrator.beikang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerfenceUtils {

    /**
     * Opened once in the constructor; every read and write goes through this handle.
     */
    private SharedPreferences sharedPreferences;

    private static SharePerfenceUtils sharePerfenceUtils;

    /**
     * Only the preferences handle is kept, not the context.
     */
    private SharePerfenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("logindata",
                Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore
     * their context argument.
     */
    public static SharePerfenceUtils getInstance(Context context) {
        if (sharePerfenceUtils == null) {
            sharePerfenceUtils = new SharePerfenceUtils(context);
        }
        return sharePerfenceUtils;
    }

    public String getValue(String key) {
        // Returns "" when the key was never written; a key stored as a boolean by setAutoValue
        // makes getString throw ClassCastException.
        return sharedPreferences.getString(key, "");
    }

    public void setValue(String key, String value) {
        // The boolean result of commit is discarded, so callers cannot tell whether the write
        // succeeded.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void setAutoValue(String key, boolean value) {
        // Stores a real boolean, so this key has to be read back with getAutoValue, not getValue.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getAutoValue(String key) {
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public String getPhotoUrl() {
        // "photourl" is a separate key from "photo", which getPhoto reads.
        return getValue("photourl");
    }

    public void setPhotoUrl(String photourl) {
        setValue("photourl", photourl);
    }

    public String getGm_id() {
        return getValue("gm_id");
    }

    public void setGm_id(String gm_id) {
        setValue("gm_id", gm_id);
    }

    public void setSex(String sex) {
        setValue("sex", sex);
    }

    /**
     * 取出 sex
     *
     * @return
     */
    public String getSex() {
        return getValue("sex");
    }

    public void setName(String name) {
        setValue("name", name);
    }

    /**
     * 取出 Name
     *
     * @return
     */
    public String getName() {
        return getValue("name");
    }

    public void setAge(String age) {
        setValue("age", age);
    }

    /**
     * 取出 age
     *
     * @return
     */
    public String getAge() {
        return getValue("age");
    }

    public void setBirthday(String birthday) {
        setValue("birthday", birthday);
    }

    /**
     * 取出 birthday
     *
     * @return
     */
    public String getBirthday() {
        return getValue("birthday");
    }

    public void setHeight(String height) {
        setValue("height", height);
    }

    /**
     * 取出 height
     *
     * @return
     */
    public String getHeight() {
        return getValue("height");
    }

    public void setWc(String wc) {
        setValue("wc", wc);
    }

    /**
     * 取出 wc
     *
     * @return
     */
    public String getWc() {
        return getValue("wc");
    }

    public void setHc(String hc) {
        setValue("hc", hc);
    }

    /**
     * 取出 hc
     *
     * @return
     */
    public String getHc() {
        return getValue("hc");
    }

    public void setHeightUnit(String heightUnit) {
        setValue("heightUnit", heightUnit);
    }

    /**
     * 取出 heightUnit
     *
     * @return
     */
    public String getHeightUnit() {
        // Defaults to "cm" rather than the empty string when nothing was saved.
        return sharedPreferences.getString("heightUnit", "cm");
    }

    public void setGoalWeight(String goalWeight) {
        setValue("goalWeight", goalWeight);
    }

    /**
     * 取出 goalWeight
     *
     * @return
     */
    public String getGoalWeight() {
        // A missing goal weight reads as "0".
        return sharedPreferences.getString("goalWeight", "0");
    }

    public void setColorMode(String colorMode) {
        setValue("colorMode", colorMode);
    }

    /**
     * 取出 colorMode
     *
     * @return
     */
    public String getColorMode() {
        // A missing color mode reads as "0".
        return sharedPreferences.getString("colorMode", "0");
    }

    public void setColor(String color) {
        setValue("color", color);
    }

    /**
     * 获取颜色
     *
     * @return
     */
    public String getColor() {
        // The default is the decimal text of a signed ARGB int; with the top bit set it is a
        // negative number, so it parses with Integer.parseInt, not as a hex string.
        return sharedPreferences.getString("color", "" + 0xFFF1757F); // 皮肤 0 的颜色
    }

    public void setMode(String mode) {
        setValue("mode", mode);
    }

    /**
     * 获取 运动模式
     *
     * @return
     */
    public String getMode() {
        return getValue("mode");
    }

    public void setDoing(String Doing) {
        // The key is "Doing" with a capital D; preference keys are case-sensitive.
        setValue("Doing", Doing);
    }

    /**
     * 获取 日期
     *
     * @return
     */
    public String getDate() {
        // "date" is its own key, separate from "LocationDate".
        return getValue("date");
    }

    public void setDate(String date) {
        setValue("date", date);
    }

    /**
     * 取出 Doing
     *
     * @return
     */
    public String getDoing() {
        return getValue("Doing");
    }

    public void setLanuage(String lanuage) {
        setValue("lanuage", lanuage);
    }

    /**
     * 取出 lanuage
     *
     * @return
     */
    public String getLanuage() {
        // The key "lanuage" is distinct from "language" used by getLanguage, so the two pairs
        // never see each other's values.
        return getValue("lanuage");
    }

    public void setLanuageMode(String lanuageMode) {
        setValue("lanuageMode", lanuageMode);
    }

    public String getLanuageMode() {
        // A missing language mode reads as "0".
        return sharedPreferences.getString("lanuageMode", "0");
    }

    public void setScreenshot(String screenshot) {
        setValue("screenshot", screenshot);
    }

    /**
     * 取出 screenshot
     *
     * @return
     */
    public String getScreenshot() {
        return getValue("screenshot");
    }

    public String getAxunge() {
        return getValue("axunge");

    }

    public void setAxunge(String axunge) {
        setValue("axunge", axunge);
    }

    public String getWet() {
        return getValue("wet");
    }

    public void setWet(String wet) {
        setValue("wet", wet);
    }

    public String getMuscle() {
        return getValue("muscle");
    }

    public void setMuscle(String muscle) {
        setValue("muscle", muscle);
    }

    public String getHeat() {
        return getValue("heat");
    }

    public void setHeat(String heat) {
        setValue("heat", heat);
    }

    public String getBone() {
        return getValue("bone");
    }

    public void setBone(String bone) {
        setValue("bone", bone);
    }

    public String getBmi() {
        return getValue("bmi");
    }

    public void setBmi(String bmi) {
        setValue("bmi", bmi);
    }

    public String getWeight() {
        return getValue("weight");
    }

    public void setWeight(String weight) {
        setValue("weight", weight);
    }

    public String getWeightUnit() {
        // Defaults to "kg" when no unit was saved.
        return sharedPreferences.getString("weightUnit", "kg");
    }

    public void setWeightUnit(String weightUnit) {
        setValue("weightUnit", weightUnit);
    }

    public String getLocationProject() {
        // LocationProject and LocationDate keys start with a capital L.
        return getValue("LocationProject");
    }

    public void setLocationProject(String LocationProject) {
        setValue("LocationProject", LocationProject);
    }

    public String getLocationDate() {
        return getValue("LocationDate");
    }

    public void setLocationDate(String LocationDate) {
        setValue("LocationDate", LocationDate);
    }

    public String getStepTarget() {
        return getValue("stepTarget");
    }

    public void setStepTarget(String stepTarget) {
        setValue("stepTarget", stepTarget);
    }

    public String getApp_id() {
        return getValue("app_id");
    }

    public void setApp_id(String app_id) {
        setValue("app_id", app_id);
    }

    public String getSession() {
        return getValue("session");
    }

    public void setSession(String session) {
        setValue("session", session);
    }

    public String getU_id() {
        return getValue("u_id");
    }

    public void setU_id(String u_id) {
        setValue("u_id", u_id);
    }

    public String getPassword() {
        return getValue("password");
    }

    public void setPassword(String password) {
        setValue("password", password);
    }

    public String getAccount() {
        return getValue("account");
    }

    public void setAccount(String account) {
        setValue("account", account);
    }

    public String getAccountType() {
        // The stored key is all lower-case "accounttype".
        return getValue("accounttype");
    }

    public void setAccountType(String accounttype) {
        setValue("accounttype", accounttype);
    }

    public String getPhoto() {
        return getValue("photo");
    }

    public void setPhoto(String photo) {
        setValue("photo", photo);
    }

    public String getIsLogin() {
        // Login state is kept as a string, not through setAutoValue, so it reads as "" when unset.
        return getValue("isLogin");
    }

    public void setIsLogin(String isLogin) {

        setValue("isLogin", isLogin);
    }

    public String getStepState() {
        // Step state is also a string key and reads as "" when unset.
        return getValue("StepState");
    }

    public void setStepState(String StepState) {

        setValue("StepState", StepState);
    }

    public String getLanguage() {
        // Reads the key "language", separate from "lanuage".
        return getValue("language");
    }

    public void setLanguage(String language) {

        setValue("language", language);
    }

    public String getEmail() {
        return getValue("email");
    }

    public void setEmail(String email) {
        setValue("email", email);
    }

    public String getSDKVersion() {
        return getValue("SDKVersion");
    }

    public void setSDKVersion(String SDKVersion) {
        setValue("SDKVersion", SDKVersion);
    }
}
