/*
 * Language setting row: id can be read and written, while language and language_mode have only
 * setters and no getters in this class.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 语言设置（数据库表，id 为 1 的一行）
 */
public class LanguageMode {
    // 数据库主键
    private int id;
    private String language;
    private String language_mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguage_mode(String language_mode) {
        this.language_mode = language_mode;
    }
}
