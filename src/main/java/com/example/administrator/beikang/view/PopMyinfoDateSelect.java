package com.example.administrator.beikang.view;

/**
 * 资料页旧的生日弹窗：MyinfoActivity 只声明了这个类型的字段，从不创建（生日改用 MyDateLinear）。
 */
public class PopMyinfoDateSelect {
}
