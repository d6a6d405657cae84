/*
 * Single-row setting for the weight unit: the unit string has only a setter here, while id can be
 * read and written.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 体重单位设置（数据库表，id 为 1 的一行）
 */
public class WeightUnitMode {
    // 数据库主键
    private int id;
    private String weightUnit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
