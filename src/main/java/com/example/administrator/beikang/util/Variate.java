package com.example.administrator.beikang.util;

import com.example.administrator.beikang.bean.UserData;

import java.sql.Date;

/**
 *静态变量
 * 
 * */
public class Variate {

	// 用户 gm_id
	public static String user_gm_id;
	public static int screenWidth = 0; 
	public static int screenHeight = 0;
	
	// 验证码
	public static String code = "";
	public static String accountNumID = "";

	//用户对象
	public static UserData user = null;
	
	// 分析消息-->单项目的-->记录数-->记录
	public static int analyze_project_count = 0;
	// 分析消息-->历史记录的-->统计日期（含最后一天）-->记录
	public static Date analyze_homepage_date = null;
	
	// 发送给设备的用户数据
	public static String user_sendDivData = "83010122a0";

	// 体脂秤--目标体重
	public static double user_goal_weight = 0;
	/**
	 * @return the user
	 */
	public static UserData getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public static void setUser(UserData user) {
		Variate.user = user;
	}
}
