package com.example.administrator.beikang.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

/** Rows the analysis tests make: the user (as MainActivity takes it), readings and step hours. */
final class AnalysisRows {
    private AnalysisRows() {
    }

    static DbUtils db() {
        return DbUtils.create(RuntimeEnvironment.getApplication());
    }

    /** A UserData row with show "0", made Variate's user (and prefs u_id) the way MainActivity.getUserData does. */
    static UserData user(String uId) throws Exception {
        UserData u = new UserData();
        u.setU_id(uId);
        u.setGm_id("1500000000");
        u.setShow("0");
        u.setAge("30");
        u.setSex("0");
        u.setHeight("170");
        db().save(u);
        Variate.setUser((UserData) db().findFirst(Selector.from(UserData.class).where("show", "=", "0")));
        SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication()).setU_id(uId);
        return Variate.getUser();
    }

    /** Noon of the day daysAgo days before today. */
    static Calendar day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c;
    }

    /** A scale reading as MeasureActivity saves it (time in seconds), weight only. */
    static Data weight(int daysAgo, String weight, String isDelete) throws Exception {
        Calendar c = day(daysAgo);
        Data d = new Data();
        d.setU_id(Variate.getUser().getU_id());
        d.setGm_id(Variate.getUser().getGm_id());
        d.setWeight(weight);
        d.setFat("0");
        d.setTime(c.getTimeInMillis() / 1000);
        d.setM_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime()));
        d.setIs_delete(isDelete);
        d.setType("0");
        db().save(d);
        return d;
    }

    /** One hour of steps as the step counter stores it. */
    static void steps(int daysAgo, int hour, int count, String isDelete) throws Exception {
        Calendar c = day(daysAgo);
        StepTimeHourEntity s = new StepTimeHourEntity();
        s.setU_id(Variate.getUser().getU_id());
        s.setDate(new SimpleDateFormat("yyyy MM dd", Locale.US).format(c.getTime()));
        s.setHour(hour);
        s.setStep_count(count);
        s.setM_time(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + String.format(Locale.US, " %02d:00:00", hour));
        s.setType("0");
        s.setIs_delete(isDelete);
        db().save(s);
    }

    /** The first n titles (pages 2 on; pages 0-1 are blank), as far as the pager has made them. */
    static String titles(ViewPager pager, int n) {
        String[] t = new String[n];
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof Integer && (Integer) tag >= 2 && (Integer) tag < n + 2) {
                t[(Integer) tag - 2] = ((TextView) pager.getChildAt(i)).getText().toString();
            }
        }
        return Arrays.toString(t);
    }
}
