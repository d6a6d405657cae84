/*
 * Static date helpers on SimpleDateFormat and Calendar in the default time zone and locale: they
 * format the current time, parse strings to epoch milliseconds, turn timestamps into text, and
 * build month or week day ranges as two dates joined by the literal "ll". long2String, long2Txt
 * and getLongToDate take seconds and multiply by 1000, while the parse helpers return
 * milliseconds. setMaxDay also leaves its resolved year in the shared mYear field.
 */
package com.example.administrator.beikang.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Year resolved by the most recent setMaxDay call; 0 before any call.
     */
    public static int mYear;

    /**
     * @param outFormate : "yyyy-MM-dd HH:mm:ss"
     *                   当前时间转换成 String
     */

    public static String getCurTimeToString(String outFormate) {
        // A new formatter is built per call; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(outFormate);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * @return 返回当前时间的 Date
     */
    public static Date getCurTimeToDate(String outFormate) {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return curDate;
    }

    public static Long getStringToLong(String date) {
        // Expects the date parts separated by spaces, not dashes; returns epoch milliseconds, or
        // null after printing the stack trace when parsing fails.
        DateFormat df = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        Long time = null;
        try {
            time = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static Long getStringToLong3(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = null;
        try {
            time = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Long getStringToLong2(String date) {
        // Date-only pattern, so the result is local midnight of that day in milliseconds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Long time = null;
        try {
            time = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    public static Date string2Date(String str, String formate) {
        SimpleDateFormat format = new SimpleDateFormat(formate);
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param date : 秒 * 1000 计算
     * @param unit : 时间格式
     * @return Date
     */
    public static java.sql.Date getLongToDate(long date, String unit) {
        new SimpleDateFormat(unit);
        // The argument is seconds; for example 86400 becomes 86400000 ms, one day after the epoch.
        return new java.sql.Date(date * 1000);
    }


    /**
     * Takes a month number relative to the current year, folds values outside 1 to 12 into another
     * year, and returns that month's first and last day, e.g. "Y-2-1llY-2-28", with month and day
     * not zero-padded.
     */
    public static String setMaxDay(int mMonth) {

        String day = null;
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // 获取当前年份

        if (mMonth < 1) {
            // Java division truncates toward zero, so subtracting 12 first makes 0 and -1 step
            // back one year and -12 two years; 0 maps to December and -1 to November.
            mYear = mYear + ((mMonth - 12) / 12) * 1;
            switch (Math.abs(mMonth % 12)) {
                case 0:
                    mMonth = 12;
                    break;
                case 1:
                    mMonth = 11;
                    break;
                case 2:
                    mMonth = 10;
                    break;
                case 3:
                    mMonth = 9;
                    break;
                case 4:
                    mMonth = 8;
                    break;
                case 5:
                    mMonth = 7;
                    break;
                case 6:
                    mMonth = 6;
                    break;
                case 7:
                    mMonth = 5;
                    break;
                case 8:
                    mMonth = 4;
                    break;
                case 9:
                    mMonth = 3;
                    break;
                case 10:
                    mMonth = 2;
                    break;
                case 11:
                    mMonth = 1;
                    break;
            }

        } else if (mMonth > 12) {
            // 13 gives January of the next year; 24 gives 23 / 12 = 1 extra year and remainder 0,
            // which becomes December.
            mYear = mYear + ((mMonth - 1) / 12) * 1;
            mMonth = mMonth % 12;
            if (mMonth == 0) {
                mMonth = 12;
            }
        }

        switch (mMonth) {
            case 1:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            case 2:
                // Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400,
                // gets February 29.
                if (mYear % 4 == 0 && mYear % 100 != 0|| mYear % 400 == 0) {
                    day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "29";
                } else {
                    day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "28";
                }
                break;
            case 3:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            case 4:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "30";
                break;
            case 5:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            case 6:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "30";
                break;
            case 7:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            case 8:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            case 9:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "30";
                break;
            case 10:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";

                break;
            case 11:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "30";
                break;
            case 12:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "31";
                break;
            default:
                day = mYear + "-" + mMonth + "-" + "1" + "ll" + mYear + "-" + mMonth + "-" + "30";
                break;
        }
        return day;
    }

    /**
     * Week numbering follows the default locale's first day of week and minimal days in the first
     * week.
     */
    public static int getWeekOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * @param time      : 秒 * 1000 计算
     * @param outFormate : "yyyy-MM-dd HH:mm:ss"
     *                   Long 型时间转换成 String
     */
    public static String long2String(long time, String outFormate) {

        SimpleDateFormat formatter = new SimpleDateFormat(outFormate);
        Date curDate = new Date(time * 1000);
        return formatter.format(curDate);
    }

    /**
     * Returns the Monday-to-Sunday range of the given week as "yyyy-MM-dd" strings joined by "ll",
     * counting week 2 from the first Monday after January 1.
     */
    @SuppressWarnings("deprecation")
    public static String getXDate(int year, long weeks) {
        long _week;
        long time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(year + "-1-1");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = date.getTime();
        //获取使用日期格式化的第一天是周几,周一值为1,周二为2,周三为3 ...
        //注意：周日的值为0

        _week = date.getDay();

        // 1月1日到下一个周一的天数
        int cnt;
        // Days from January 1 to the next Monday strictly after it: a Wednesday (3) gives 7 - 3 +
        // 1 = 5, a Sunday gives 1, a Monday gives 7.
        if (_week != 0) {
            cnt = (int) (7 - _week) + 1;
        } else {
            cnt = 1;
        }

        time += (long) (cnt * 24 * 3600000);

        long _start;
        long _end;
        // Seven days is 604,800,000 ms, still inside int range, so this int product does not
        // overflow.
        long _7day = 7 * 24 * 3600000;
        long _6day = 6 * 24 * 3600000;
        // 从第 2 周起按整周偏移
        long weekOffset = weeks - 2;
        // weeks 2 yields that first Monday; weeks 1 starts seven days earlier, which can fall in
        // the previous year.
        _start = time + _7day * weekOffset;
        _end = _start + _6day;
        //把毫秒数转换成时间格式
        date.setTime(_start);
        String sdate_start = sdf.format(date.getTime());
        //把毫秒数转换成时间格式
        date.setTime(_end);
        String sdate_end = sdf.format(date.getTime());
        return sdate_start + "ll" + sdate_end;
    }

    /**
     * Labels a timestamp in seconds as 今天, 昨天 or 前天 plus HH:mm when it is up to two calendar days
     * back, otherwise as a full yy年MM月dd日HH:mm date.
     */
    public static String long2Txt(long time) {
        String result = "";
        long currentTime = System.currentTimeMillis();
        // Measuring from 23:59:59 today makes whole-day division count calendar days, so yesterday
        // at 10:00 gives day 1, not 0.
        currentTime = string2Date(long2String((currentTime / 1000), "yyyy-MM-dd") + " 23:59:59", "yyyy-MM-dd HH:mm:ss").getTime();
        int day = (int) ((currentTime - time * 1000) / (24 * 60 * 60 * 1000));
        Date curDate = new Date(time * 1000);
        if (day <= 2) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String str = formatter.format(curDate);
            // A timestamp after today gives a negative day that matches no case, leaving the
            // result empty.
            switch (day) {
                case 0:
                    result = "今天" + str;
                    break;
                case 1:
                    result = "昨天" + str;
                    break;
                case 2:
                    result = "前天" + str;
                    break;
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yy年MM月dd日HH:mm");
            result = formatter.format(curDate);
        }
        return result;
    }

}
