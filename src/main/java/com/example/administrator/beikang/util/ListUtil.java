/*
 * Shared static picker data: labels for activity modes and weight decimals, plus builders that
 * refill the static height and weight lists and return them as string arrays.
 */
package com.example.administrator.beikang.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    public static ArrayList<String> list_date_years = new ArrayList<>();
    public static List<String> list_date_years1 = new ArrayList<>();
    public static List<String> list_date_day = new ArrayList<>();
    public static List<String> list_height = new ArrayList<>();
    public static List<String> list_weight = new ArrayList<>();
    public static List<String> list_mode = new ArrayList<>();
    public static String[] str_mode = {"静坐", "日常工作", "不常活动", "经常活动", "运动员"};
    /**
     * Tenths suffixes ".0" to ".9", to pair with a whole-number weight.
     */
    public static String[] str_weight = {".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"};

    public static String[] getList_date_heigh() {
        list_height.clear(); // 每次打开身高弹窗都重建, 不清空会重复追加
        // Inclusive bounds yield 101 entries, "110" through "210".
        for (int i = 110; i <= 210; i++) {
            list_height.add(i + "");
        }
        // toArray fills this exactly sized array, so the caller gets an array detached from the
        // shared list.
        String[] arr = new String[list_height.size()];
        return list_height.toArray(arr);
    }

    public static String[] getList_date_weigth() {
        list_weight.clear(); // 每次打开体重弹窗都重建, 不清空会重复追加
        // Inclusive bounds yield 171 entries, "30" through "200".
        for (int i = 30; i <= 200; i++) {
            list_weight.add(i + "");
        }
        String[] arr = new String[list_weight.size()];
        return list_weight.toArray(arr);
    }

}
