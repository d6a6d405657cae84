/*
 * Pairs a user id with the download time string the server last returned for target values. It is
 * kept as text, so any ordering or arithmetic needs a parse first.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 目标值的下载时间（数据库表）
 */
public class GoalDownloadTimeData {
    // 数据库主键
    private int id;
    // 用户 id
    private String u_id;
    // 服务器返回的下载时间，首次为 "0"
    private String download_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getDownload_time() {
        return download_time;
    }

    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }
}
