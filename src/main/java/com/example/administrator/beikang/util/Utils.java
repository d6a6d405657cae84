/*
 * App-wide helpers: builds the hex string sent to the scale from the current user's profile, reads
 * the device IMEI and SDK level, converts dp, logs, shows PopwindowToast prompts, reads the result
 * code from server JSON, and sizes a ListView to its items. setSendData writes its result into the
 * shared Variate.user_sendDivData, and getAndroidSDKVersion saves the SDK level in preferences as
 * a side effect.
 */
package com.example.administrator.beikang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.view.PopwindowToast;

/**
 * 公共工具
 */
public class Utils {

    private static final String TAG = "beikang";

    /**
     * 发给秤的用户数据：8301 + 性别(01 男/00 女) + 年龄 + 身高(cm)，小写两位十六进制
     */
    public static void setSendData() {
        UserData user = Variate.getUser();
        if (user == null) {
            return;
        }
        // Sex "1" or "男" counts as male; every other value, null included, sends 00.
        String sex = "1".equals(user.getSex()) || "男".equals(user.getSex()) ? "01" : "00";
        // A 30-year-old man 175 cm tall gives "8301011eaf": 01 for male, 1e for 30 and af for 175.
        Variate.user_sendDivData = "8301" + sex + toHexByte(user.getAge()) + toHexByte(user.getHeight());
    }

    private static String toHexByte(String value) {
        int v;
        try {
            // Parsing as double accepts "170.5" and truncates it to 170; null or non-numeric text
            // becomes 0.
            v = (int) Double.parseDouble(value);
        } catch (RuntimeException e) {
            v = 0;
        }
        // Clamping to 0 to 255 keeps the value to two hex digits: 300 sends ff and -5 sends 00.
        return String.format("%02x", Math.max(0, Math.min(255, v)));
    }

    /**
     * 手机 IMEI；没有权限或取不到时为 ""
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId needs the phone-state permission; without it a SecurityException is
            // thrown and "" is returned.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 系统 SDK 版本，同时存入 prefs "SDKVersion"（MeasureActivity 读取）
     */
    public static int getAndroidSDKVersion(Context context) {
        int version = Build.VERSION.SDK_INT;
        SharePerfenceUtils.getInstance(context).setSDKVersion(version + "");
        return version;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: at density 1.5, 10 dp gives 15 and 10.5
        // dp gives 16.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 弹出提示框，"确定" 时回调 listener
     */
    public static void makeToast(Activity activity, String str, View view, PopwindowToast.ChoiceListener listener) {
        PopwindowToast toast = new PopwindowToast(activity, view, listener);
        toast.setToastStr(str);
        toast.show();
    }

    /**
     * 服务器返回的 result（0 为成功）；没有或不是数字时为 -1
     */
    public static int getPostResCode(Context context, String jsonStr) {
        try {
            // Bad JSON, a missing result (parseInt of null) or non-numeric text all throw
            // RuntimeExceptions, and each yields -1.
            return Integer.parseInt(JSONObject.parseObject(jsonStr).getString("result"));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 按所有子项的高度设置 ListView 的高度（放在 ScrollView 里时用）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is built fresh without a convertView and measured with spec 0, which is
            // UNSPECIFIED, so it reports its natural size rather than one bounded by the list
            // width.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count - 1: three 50 px items with 2 px dividers
        // give 154 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
