/*
 * Wraps one Calendar per instance so callers may pass seconds or milliseconds to setTimeInMillis;
 * the other methods forward to the Calendar unchanged.
 */
package com.example.administrator.beikang.util;

import java.util.Calendar;

/**
 * 日历：包装 Calendar。应用里的记录时间（Data.time 等）以秒计，
 * setTimeInMillis 收到秒数（小于 1e11）时按秒换算，毫秒照常。
 */
public class MyCalendar {

    private final Calendar calendar = Calendar.getInstance();

    public static MyCalendar getInstance() {
        return new MyCalendar();
    }

    public void setTimeInMillis(long time) {
        // Values below 1e11 are read as seconds and multiplied by 1000, so 1,000,000 becomes
        // 1,000,000,000 ms, while larger values pass through as milliseconds.
        calendar.setTimeInMillis(time < 100000000000L ? time * 1000 : time);
    }

    public int get(int field) {
        return calendar.get(field);
    }

    public void set(int field, int value) {
        calendar.set(field, value);
    }

    public void set(int year, int month, int date) {
        calendar.set(year, month, date);
    }
}
