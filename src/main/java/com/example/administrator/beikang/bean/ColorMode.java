/*
 * Holder for the skin color setting: id can be read and written, while color and color_mode have
 * only setters in this class.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 皮肤颜色设置（数据库表，id 为 1 的一行）
 */
public class ColorMode {
    // 数据库主键
    private int id;
    private String color;
    private String color_mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColor_mode(String color_mode) {
        this.color_mode = color_mode;
    }
}
