package com.example.administrator.beikang.bean;

/**
 * Description: 步数的临时数据（页面只声明了它的列表，没有用到成员）
 */
public class StepTempEntity {
}
