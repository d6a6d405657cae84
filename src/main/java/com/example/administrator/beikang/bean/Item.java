/*
 * Analysis item row with a title, a display position and a selected flag. The three-argument
 * constructor fills those three and leaves id at its default 0.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 分析项目（数据库表）
 */
public class Item {
    // 数据库主键
    private int id;
    // 项目名称
    private String mTitle;
    // 排列位置
    private int position;
    // 1 为已选，0 为未选
    private int selected;

    public Item() {
    }

    /**
     * selected should be 1 or 0 as the field notes; the constructor stores any int unchecked.
     */
    public Item(String mTitle, int position, int selected) {
        this.mTitle = mTitle;
        this.position = position;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmTitle() {
        return mTitle;
    }

    /**
     * position has a setter but no getter in this class.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
