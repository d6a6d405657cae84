/*
 * A target value owned by a user id. type picks which kind of target it is, and target, m_time and
 * is_delete are all plain strings. state tracks upload status separately from deletion.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 目标值（数据库表）
 */
public class GoalWeightData {
    // 数据库主键
    private int id;
    private String u_id;
    // "0" 目标体重 / "1" 目标步数
    private String type;
    /**
     * Target amount as a string; its unit depends on type, so a reader must check type before
     * parsing it.
     */
    private String target;
    /**
     * Time string stored as given; this class enforces no format.
     */
    private String m_time;
    /**
     * Deletion flag kept as a string; this class does not interpret it.
     */
    private String is_delete;
    // "0" 未上传 / "1" 已上传
    private String state;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
