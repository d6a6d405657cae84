package com.example.administrator.beikang.step;

/**
* 计步配置声明类
*
*/
public class StepConfig {
	/**
	 * 计步广播 action
	 */
	public static final String STEP_ACTION="com.step.my.log.step";
	
}
