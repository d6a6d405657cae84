package com.example.administrator.beikang.view;

/**
 * 头像来源弹窗（拍照/相册）：MyinfoActivity 只声明了这个类型的字段，从不创建。
 */
public class PopWindowPhotoSelectBy {
}
