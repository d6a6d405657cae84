/*
 * Drives the profile screen under Robolectric and checks where a saved profile ends up: the
 * UserData table, the shared preferences, the string held in Variate, the backend stub and the
 * next screen. setUp gives each test a fresh process state through TestSupport, so rows, prefs and
 * backend calls start empty. The pick helper stands in for a user turning the age or height
 * wheels. The tests cover a first profile, an edited profile, incomplete input and the pickers'
 * own popups.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.PopWindowDate;
import com.example.administrator.beikang.view.PopWindowSelectHeight;
import com.example.administrator.beikang.view.PopWindowSelectMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class MyinfoActivityTest {

    private Application app;
    private SharePerfenceUtils prefs;

    @Before
    public void setUp() {
        // Cleared state must come first, because the assertions below count rows and backend calls
        // from zero.
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePerfenceUtils.getInstance(app);
    }

    /** Opens a picker row, turns its wheels to the given items and presses its OK. */
    private static void pick(MyinfoActivity a, int row, int picker, int... items) {
        a.findViewById(row).performClick();
        View p = a.findViewById(picker);
        // Item indexes go to wheel_1, wheel_2 and wheel_3 in order, so at most three items can be
        // passed; the height picker uses two and the date picker three.
        int[] wheels = {R.id.wheel_1, R.id.wheel_2, R.id.wheel_3};
        for (int i = 0; i < items.length; i++) {
            ((WheelView) p.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        // Pressing OK after setting the wheels is the step the tests rely on to hand the picked
        // value back to the row.
        p.findViewById(R.id.ok).performClick();
    }

    @Test
    public void firstProfileIsSavedSentToTheScaleUploadedAndGoesOnToTheMainScreen() throws Exception {
        MyinfoActivity a = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
        // With no user stored yet, opening the screen starts StepCounterService; the edit test
        // checks the opposite case.
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        a.findViewById(R.id.ll_sex).performClick();
        // The sex choice comes from a popup, and tapping sex_nv is what later shows as sex 0 in
        // the saved row.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sex_nv).performClick();
        // Year index 40 gives 1990, so the year wheel starts at 1950; month and day index 0 give
        // January and the 1st, read back as the birthday 1990-1-1.
        pick(a, R.id.ll_age, R.id.mydate, 1990 - 1950, 0, 0);
        // Index 150 gives 180 on the whole-centimetre wheel, and index 5 on the second wheel adds
        // .5, giving the height 180.5.
        pick(a, R.id.ll_height, R.id.myheight, 180 - 30, 5);
        a.findViewById(R.id.login_ll_ok).performClick();

        // Expected age is whole days since 1990-01-01 divided by 365 with integer division, e.g.
        // 12784 days gives 35; taking it from the clock keeps the test valid in later years.
        int age = (int) ((System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse("1990-1-1").getTime()) / 86400000L) / 365;
        List<UserData> rows = DbUtils.create(app).findAll(Selector.from(UserData.class));
        assertEquals(1, rows.size());
        UserData u = rows.get(0);
        // u_id -1 marks a profile saved without sign-in; waist and hip stay 0 since they were not
        // picked, and show is 0.
        assertEquals("-1|0|" + age + "|180.5|0|0|1990-1-1|0", u.getU_id() + "|" + u.getSex() + "|" + u.getAge() + "|"
                + u.getHeight() + "|" + u.getWc() + "|" + u.getHc() + "|" + u.getBirthday() + "|" + u.getShow());
        assertEquals("-1|0|" + age + "|180.5|0|0", prefs.getU_id() + "|" + prefs.getSex() + "|" + prefs.getAge() + "|"
                + prefs.getHeight() + "|" + prefs.getWc() + "|" + prefs.getHc());
        // The age goes in as two lowercase hex digits, so age 35 gives 83010023b4; the same string
        // must be held in Variate and on the row.
        String bytes = String.format("830100%02xb4", age);
        assertEquals(bytes, Variate.user_sendDivData);
        assertEquals(bytes, u.getSendDivData());
        assertEquals("0", Variate.getUser().getSex()); // the upload's label stays off the user

        // A first profile continues to MainActivity and closes this screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The upload runs off the main thread, so the test waits for the backend to record the
        // call before counting exactly one.
        TestSupport.await(() -> TestSupport.backend().calls().contains("User-1")); // sent although nobody is logged in; refused
        assertEquals(1, TestSupport.backend().calls().size());
    }

    @Test
    public void editedProfileUpdatesTheRowAndReachesTheBackend() throws Exception {
        // The stored profile and Variate.setUser make this an edit: the screen opens on existing
        // values, so only the height is changed below.
        UserData old = new UserData();
        old.setU_id(TestSupport.signedIn("li@example.com", "secret1"));
        old.setGm_id("1500000000");
        old.setShow("0");
        old.setSex("1");
        old.setAge("30");
        old.setBirthday("1995-3-4");
        old.setHeight("170.0");
        old.setWc("80.0");
        old.setHc("0");
        DbUtils.create(app).save(old);
        Variate.setUser(old);

        MyinfoActivity a = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
        // With a user already present, the step service is not started.
        assertNull(shadowOf(app).getNextStartedService());
        // Index 145 gives 175 and the tenths wheel at 0 gives 175.0.
        pick(a, R.id.ll_height, R.id.myheight, 175 - 30, 0);
        a.findViewById(R.id.login_ll_ok).performClick();

        List<UserData> rows = DbUtils.create(app).findAll(Selector.from(UserData.class));
        assertEquals(1, rows.size());
        // Still one row, updated in place, and the fields not touched keep their stored values.
        assertEquals("175.0|80.0|1|30|1995-3-4", rows.get(0).getHeight() + "|" + rows.get(0).getWc() + "|"
                + rows.get(0).getSex() + "|" + rows.get(0).getAge() + "|" + rows.get(0).getBirthday());
        assertEquals("175.0", prefs.getHeight());
        assertTrue(a.isFinishing());
        // Editing closes the screen without opening MainActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        TestSupport.await(() -> TestSupport.backend().calls().contains("User-1"));
        JSONObject user = TestSupport.backend().user("li@example.com");
        // The backend receives sex as the label 男 for the stored 1, with height and waist as
        // saved.
        assertEquals("175.0|男|80.0", user.getString("height") + "|" + user.getString("sex") + "|" + user.getString("wc"));
    }

    @Test
    public void missingAgeHeightOrSexIsRefusedWithItsToast() throws Exception {
        MyinfoActivity a = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
        View ok = a.findViewById(R.id.login_ll_ok);
        // OK is pressed after each field is filled, so each toast names the first field still
        // missing: nothing set, then age only, then age and height with sex unset.
        ok.performClick();
        assertEquals(a.getString(R.string.my_show1_ch), ShadowToast.getTextOfLatestToast());
        // Index 40 is 1990 and, below, index 140 is a height of 170, as in the first test.
        pick(a, R.id.ll_age, R.id.mydate, 40, 0, 0);
        ok.performClick();
        assertEquals(a.getString(R.string.my_show2_ch), ShadowToast.getTextOfLatestToast());
        pick(a, R.id.ll_height, R.id.myheight, 140, 0);
        ok.performClick();
        assertEquals(a.getString(R.string.my_show3_ch), ShadowToast.getTextOfLatestToast());

        // A refused save leaves no trace: the screen stays open, nothing is stored, the height
        // pref stays empty and no backend call is made.
        assertFalse(a.isFinishing());
        assertEquals(0, DbUtils.create(app).findAll(Selector.from(UserData.class)).size());
        assertEquals("", prefs.getHeight());
        assertEquals(0, TestSupport.backend().calls().size());
    }

    @Test
    public void theProfilePopupsCloseOnCancelAndReportTheDateShown() throws Exception {
        MyinfoActivity a = Robolectric.buildActivity(MyinfoActivity.class).setup().get();
        View anchor = a.findViewById(R.id.ll_age);
        // The height and mode popups are shown directly, not from the screen's rows, to check that
        // cancel dismisses each.
        new PopWindowSelectHeight(a, anchor).show();
        PopupWindow height = shadowOf(app).getLatestPopupWindow();
        height.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(height.isShowing());
        new PopWindowSelectMode(a, anchor).show();
        PopupWindow mode = shadowOf(app).getLatestPopupWindow();
        mode.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(mode.isShowing());

        final StringBuilder picked = new StringBuilder();
        PopWindowDate date = new PopWindowDate(a, anchor);
        // The first listener ends with a space so the two reported dates can be told apart in one
        // string.
        date.setDateSelectListener((y, m, d, h, min) -> picked.append(y + "-" + m + "-" + d + " "));
        date.show();
        View wheels = date.getWindow().getContentView();
        wheels.findViewById(R.id.ok).performClick(); // as opened: today
        date = new PopWindowDate(a, anchor);
        date.setDateSelectListener((y, m, d, h, min) -> picked.append(y + "-" + m + "-" + d));
        date.show();
        wheels = date.getWindow().getContentView();
        // The year is dragged one step back, the month set to index 0, then the year dragged
        // forward again; the expected second date is 1 January of the current year.
        AddDataActivityTest.drag((WheelView) wheels.findViewById(R.id.year), -1);
        ((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(0);
        AddDataActivityTest.drag((WheelView) wheels.findViewById(R.id.year), 1); // this year's January
        wheels.findViewById(R.id.ok).performClick();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; the expected string is today followed by
        // this year's first of January.
        assertEquals(year + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " " + year + "-1-1", picked.toString());
    }
}
