/*
 * Carries a single String field for sending a photo; it stays null until set, and its content or
 * encoding is not checked here.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 发送图片时需要的上传实体类
 */
public class SendShareImageEntity {
    private String photoData;

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }
}
