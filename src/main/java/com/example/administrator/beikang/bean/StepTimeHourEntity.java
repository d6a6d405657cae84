/*
 * Hourly step row that ties a user id, a date string and an hour of day to step_count. type and
 * is_delete are string flags, and showDelete is list view state. stepNum and time have no
 * accessors here.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 每小时的步数（数据库表）
 */
public class StepTimeHourEntity {
    // 数据库主键
    private int id;
    /**
     * Owner's user id; rows are looked up by it together with date and hour.
     */
    private String u_id;
    // yyyy MM dd
    private String date;
    /**
     * Hour of day; this class does not check its range.
     */
    private int hour;
    /**
     * Steps in that hour; there is no increment method, so callers add through the setter.
     */
    private int step_count;
    // yyyy-MM-dd HH:mm:ss
    private String m_time;
    // "0" 未上传 / "1" 已上传
    private String type;
    /**
     * Deletion flag as a string; lookups that skip deleted rows compare it with "0".
     */
    private String is_delete;
    /**
     * Only affects how a list row is shown.
     */
    private boolean showDelete;
    // 只在查询中用到的列: sum(stepNum), WhereBuilder.b("time", ...)
    private int stepNum;
    private String time;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getStep_count() {
        return step_count;
    }

    /**
     * Replaces the count outright; StepCounterService.addSteps reads the count, adds to it and
     * sets the total back.
     */
    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
