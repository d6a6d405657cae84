/*
 * Builds the server endpoint URLs by appending fixed paths to a base host read from the
 * beikang.server system property, with a default host when the property is unset.
 */
package com.example.administrator.beikang.util;

/**
 * Every constant is computed once when the class initializes, so the base must end with a slash
 * and later changes to the property have no effect.
 */
public class HttpUrls {
    /**
     * 主机
     */
    public static final String MAIN = System.getProperty("beikang.server", "https://yc-scales.example/");
    /**
     * 帐号操作
     */
    public static final String ACCOUNT_OPT = MAIN + "user/accountOpt";

    /**
     * 更新用户信息
     */
    public static final String USER_OPT = MAIN + "user/userOpt";
    /**
     * 获取用户信息
     */
    public static final String USER_HOMEPAGE = MAIN + "user/homepageOpt";

    /**
     * 上传记录
     */
    public static final String MEASURE_OPT = MAIN + "measure/measureOpt";
    /**
     * 上传目标
     */
    public static final String TARGET_OPT = MAIN + "measure/targetOpt";
    /**
     * 上传分享图片给好友
     */
    public static final String  MEASURE_IMAGE= MAIN + "measure/shareOpt";
    /**
     * 获取好友列表
     */
    public static final String USER_FREND = MAIN + "friend/friendOpt";
    /**
     * 获取历史记录
     */
    public static final String USER_RECODE = MAIN + "records/recordOpt";
    /**
     * 上传错误日志
     */
    public static final String ERROR_LOG_TOKEN = MAIN + "setup/clientLogsOpt";

}
