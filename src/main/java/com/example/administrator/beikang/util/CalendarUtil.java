/*
 * Turns a "yyyy-MM-dd" string into its full weekday name by parsing with one SimpleDateFormat and
 * formatting with another, both in the default locale.
 */
package com.example.administrator.beikang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日历工具
 */
public class CalendarUtil {

    /**
     * "yyyy-MM-dd" 是星期几：按系统语言给出全称，如 "星期一" / "Monday"；日期不对时为 ""
     */
    public static String getWeek(String date) {
        try {
            // Parsing is lenient by default, so an out-of-range day rolls into the next month
            // instead of failing.
            return new SimpleDateFormat("EEEE").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return "";
        }
    }
}
