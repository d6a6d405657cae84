/*
 * Holds operation code strings of the form Name-N, grouped under the Chinese headings for measure,
 * user, account, share, target, step count, weight and settings. All are compile-time constants,
 * so Java inlines them into callers and a changed value needs every using class recompiled.
 */
package com.example.administrator.beikang.util;

/**
 * 参数配置类
 */
public class OperationConfig {
    /**
     * 测量
     */
    public static final String MEASURE_1 = "Measure-1";
    public static final String MEASURE_2 = "Measure-2";

    /**
     * 用户
     */
    public static final String USER_1 = "User-1";

    /**
     * 注册帐号类型
     */
    public static final String REGISTER_CODE = "Account-1";

    /**
     * 登陆帐号类型
     */
    public static final String LOGIN_CODE = "Account-2";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASS_CODE = "Account-3";
    /**
     * 找回密码
     */
    public static final String FIND_PASS_CODE = "Account-4";


    /**
     * 分享
     */
    public static final String SHAREDATE = "ShareData-1";
    public static final String SHAREIMG = "ShareImg-1";

    /**
     * 目标
     */
    public static final String TARGET_1 = "Target-1";

    /**
     * 步数
     */
    public static final String SYNCSTEPCOUNT_1 = "SyncStepcount-1";


    /**
     * The -2 codes have no heading of their own and belong to the group of the -1 code just above
     * them.
     */
    public static final String SYNCSTEPCOUNT_2 = "SyncStepcount-2";
    /**
     * 体重
     */
    public static final String SYNCWEIGHT_1 = "SyncWeight-1";
    public static final String SYNCWEIGHT_2 = "SyncWeight-2";


    /**
     * 设置
     */
    public static final String SYNCTARGET_1 = "SyncTarget-1";
    public static final String SYNCTARGET_2 = "SyncTarget-2";
}
