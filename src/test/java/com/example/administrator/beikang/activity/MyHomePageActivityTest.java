/*
 * Robolectric tests for the home page tab: each test saves step counts and readings for user "7"
 * in the local database, opens MyHomePageActivity and waits until it has loaded its day into
 * Variate. The tests check the day's step figures, last weight, body-figure list and risk count,
 * the panel for a day without data, switching day tabs, opening settings and the share flow.
 * Sharing is checked through the records the backend keeps and the log lines each share platform
 * writes.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.MeasureNorm;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;

/** Tab 3: one day's summary among the last seven, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class MyHomePageActivityTest {

    /**
     * Local database shared by the tests and the screen.
     */
    private DbUtils db;
    /**
     * Local midnight of today in seconds, the unit Data time uses.
     */
    private long today;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        db = DbUtils.create(RuntimeEnvironment.getApplication());
        UserData user = new UserData();
        user.setU_id("7");
        user.setShow("0");
        user.setAge("30");
        user.setSex("1");
        // show "0" marks the user the app loads as current.
        db.save(user);
        // as MainActivity does
        Variate.setUser(db.findFirst(Selector.from(UserData.class).where("show", "=", "0")));
        // Calendar is cleared to 00:00:00.000 today, so offsets like today + 8 * 3600 land at
        // fixed hours of today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis() / 1000;
    }

    @Test
    public void todayShowsStepsRisksAndWeight() throws Exception {
        // Two hours of steps sum to 3000 + 1321 = 4321.
        steps(today, 8, 3000);
        steps(today, 9, 1321);
        // Two readings today; the later one at 08:00 must win, so 70.0 and 22.9 are shown.
        measure(today + 7 * 3600, "72.0", "23.5");
        measure(today + 8 * 3600, "70.0", "22.9");
        MyHomePageActivity a = open();

        assertEquals("4321", text(a, R.id.text_steps_num));
        assertEquals("10000", text(a, R.id.text_steps_sum));
        // 4321 of the 10000 goal is 43.21%, shown as 44%.
        assertEquals("44%", text(a, R.id.text_steps_percentage));
        assertEquals("2.6", text(a, R.id.text_steps_km_data));
        assertEquals("72", text(a, R.id.text_steps_time_data));
        assertEquals("172", text(a, R.id.text_steps_kcal_data));
        assertEquals("70.0", text(a, R.id.text_weight));
        assertEquals("22.9", text(a, R.id.text_weight_bmi));
        int risks = 0;
        // Counts the seven figures of the latest reading whose rating is not 1, using the same
        // MeasureNorm calls with age 30 and sex 1; the label must show that count before its hint.
        for (int rate : new int[]{MeasureNorm.NormBMI(22.9), MeasureNorm.NormFat(30, 1, 25.0), MeasureNorm.NormWet(30, 1, 50),
                MeasureNorm.NormMUSCL(1, 35), MeasureNorm.NormBONE(30, 1, 3.0), MeasureNorm.NormKCAL(30, 1, 1600),
                MeasureNorm.NormVISCERA(11)}) {
            risks += rate != 1 ? 1 : 0;
        }
        assertEquals(risks + a.getString(R.string.text_fat_hint_2_text), text(a, R.id.text_fat_risk));
        ListView list = (ListView) a.findViewById(R.id.list_fat);
        // The body-figure list has eight rows; row 1 is fat.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("25.0%", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_center)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        // The share button in the title shows only when the day has data.
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_left).getVisibility());
        String[] week = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        // Today's tab label is the resource named for today's weekday, SUN for Calendar's 1
        // through SAT for 7.
        int day = a.getResources().getIdentifier(week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], "string", a.getPackageName());
        assertEquals(a.getString(day), text(a, R.id.text_time_week_7));
    }

    @Test
    public void dayWithoutDataShowsThePanelAndAnotherTabLoadsItsDay() throws Exception {
        // The only reading is at 01:00 yesterday, so today opens empty.
        measure(today - 86400 + 3600, "70.0", "22.9");
        MyHomePageActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_Steps).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_weight).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_fat).getVisibility());
        // INVISIBLE, not GONE, keeps the title layout while hiding sharing.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.text_left).getVisibility());

        // The sixth day tab must load the day holding yesterday's reading, shown when its weight
        // panel appears.
        a.findViewById(R.id.ll_time_6).performClick();
        TestSupport.await(() -> a.findViewById(R.id.ll_weight).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("70.0", text(a, R.id.text_weight));
    }

    @Test
    public void settingsOpenFromTheTitle() {
        MyHomePageActivity a = open();
        a.findViewById(R.id.text_right).performClick();
        // The title's right text starts SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheDayAndHandsTheLinkToThePlatforms() throws Exception {
        steps(today, 8, 4321);
        measure(today + 8 * 3600, "70.0", "22.9");
        MyHomePageActivity a = open();
        a.findViewById(R.id.text_left).performClick();
        // The popup appears only after the share was posted and answered, so its presence marks
        // the backend step done.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        // The backend keeps one share per key; the test reads the only one sent.
        JSONObject share = TestSupport.backend().shares().values().iterator().next();
        assertEquals("4321", share.getJSONObject("step").getString("stepCount"));
        assertEquals("70.0", share.getJSONObject("weight").getString("weightCount"));
        assertEquals("25.0%", share.getJSONObject("fat").getString("fatCount"));
        assertEquals(a.getString(R.string.text_body_age_hint_2), share.getJSONObject("fat").getString("bodyageEval"));
        // The link handed to the platforms must contain this path with the share's key.
        String url = "share/" + TestSupport.backend().shares().keySet().iterator().next();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clears earlier log lines so index 0 is the line from these clicks.
        ShadowLog.clear();
        popup.getContentView().findViewById(R.id.ll_share_Wechat).performClick();
        popup.getContentView().findViewById(R.id.ll_share_TencentWeibo).performClick();
        String wechat = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The WeChat line must carry share type 4 and a URL holding the share link.
        assertTrue(wechat, wechat.startsWith("Wechat ") && wechat.contains("shareType=4") && wechat.contains("url=") && wechat.contains(url));
        assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.contains(url));
        // The end button closes the popup.
        popup.getContentView().findViewById(R.id.end).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void aReadingWithoutBodyFiguresIsSharedWithoutTheFatSection() throws Exception {
        steps(today, 8, 4321);
        measure(today + 8 * 3600, "70.0", "22.9");
        Data noFigures = new Data();
        noFigures.setFat("0.0"); // as MeasureActivity saves a weight-only reading
        // Sets fat to "0.0" on all of user 7's rows, updating only that column.
        db.update(noFigures, WhereBuilder.b("u_id", "=", "7"), "fat");
        MyHomePageActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.ll_fat).getVisibility());
        a.findViewById(R.id.text_left).performClick();
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        JSONObject share = TestSupport.backend().shares().values().iterator().next();
        assertEquals("70.0", share.getJSONObject("weight").getString("weightCount"));
        // The fat section is still present but has no fatCount.
        assertNull(share.getJSONObject("fat").getString("fatCount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReadingWithoutVisceralFatRatesItNormalNotAsTheBmr() throws Exception {
        MyHomePageActivity a = open();
        Data d = new Data();
        d.setWeight("70.0");
        d.setBmi("22.9");
        d.setFat("25.0");
        d.setWater("50");
        d.setMuscle("35");
        d.setBone("3.0");
        d.setBmr("500"); // low
        d.setVisceralfat("");
        d.setBodyage("32");
        d.setHeight("175");
        // setStandard is called directly so a reading with an empty visceral fat can be rated
        // without loading a day.
        a.setStandard(d);
        java.lang.reflect.Field states = MyHomePageActivity.class.getDeclaredField("listFatState");
        states.setAccessible(true);
        // Index 5 must hold the BMR rating for 500 and index 6 the visceral rating "1"; the empty
        // visceral value must not take the BMR's.
        assertEquals(MeasureNorm.NormKCAL(30, 1, 500) + "|1", ((java.util.List<String>) states.get(a)).get(5)
                + "|" + ((java.util.List<String>) states.get(a)).get(6));
    }

    private MyHomePageActivity open() {
        // Variate.analyze_homepage_date is set once the screen has loaded its day; tests wait on
        // it before reading views.
        MyHomePageActivity a = Robolectric.setupActivity(MyHomePageActivity.class);
        TestSupport.await(() -> Variate.analyze_homepage_date != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void steps(long day, int hour, int count) throws Exception {
        StepTimeHourEntity e = new StepTimeHourEntity();
        // Steps are keyed by a "yyyy MM dd" date string and an hour, not a timestamp.
        e.setDate(TimeUtil.long2String(day, "yyyy MM dd"));
        e.setHour(hour);
        e.setStep_count(count);
        e.setIs_delete("0");
        e.setU_id("7");
        db.save(e);
    }

    /**
     * Fixed figures for user "7"; visceral fat 11 and BMR 1600 feed the risk count.
     */
    private void measure(long time, String weight, String bmi) throws Exception {
        Data d = new Data();
        d.setTime(time);
        d.setWeight(weight);
        d.setBmi(bmi);
        d.setFat("25.0");
        d.setWater("50");
        d.setMuscle("35");
        d.setBone("3.0");
        d.setBmr("1600");
        d.setVisceralfat("11");
        d.setBodyage("32");
        d.setHeight("175");
        d.setIs_delete("0");
        d.setU_id("7");
        db.save(d);
    }

    @Test
    public void theWeightScaleLabelsUseTheTextColour() {
        MyHomePageActivity a = open();
        // textPain is the gauge's label Paint, read by reflection.
        Paint labels = ReflectionHelpers.getField(a.findViewById(R.id.weightStateView), "textPain");
        assertEquals(a.getResources().getColor(R.color.black_2_color), labels.getColor());
    }
}
