/*
 * Drives the hand-entry screen for a weight reading through its wheel popups and checks the
 * UserMeasureData row it saves. pick opens the popup behind a row, sets wheel indices and confirms
 * it, while drag sends real touch events so the wheels' own scrolling and wrapping run. Outcomes
 * are read from the database, from the toasts, and from whether the screen finishes.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AddDataActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The saved BMI below depends on this height: 100 kg over 1.70 m squared is 100 / 2.89 =
        // 34.6.
        SharePerfenceUtils.getInstance(app).setHeight("170"); // as the app's start writes it
    }

    /** Opens the popup behind the row, sets its wheels (index per wheel) and presses OK. */
    private void pick(AddDataActivity screen, int row, int... wheels) {
        screen.findViewById(row).performClick();
        // This takes the latest popup shown, so pick must come straight after the click that opens
        // it.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        int[] ids = {R.id.wheel_1, R.id.wheel_2};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) popup.findViewById(ids[i])).setCurrentItem(wheels[i]);
        }
        popup.findViewById(R.id.ok).performClick();
    }

    private List<UserMeasureData> rows() throws Exception {
        return DbUtils.create(app).findAll(Selector.from(UserMeasureData.class));
    }

    @Test
    public void savesAWeightAddedByHand() throws Exception {
        SharePerfenceUtils.getInstance(app).setWeightUnit("斤");
        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        pick(screen, R.id.ll_date); // the wheels open on the current minute
        // The first wheel starts at 30, so index 35 gives 65, and index 3 on the second wheel
        // gives .3.
        pick(screen, R.id.ll_weight, 65 - 30, 3);
        assertEquals("65.3", ((TextView) screen.findViewById(R.id.text_weight)).getText().toString());
        // Only the last pick is saved: 200 on the 斤 scale is stored as 100.0 kg.
        pick(screen, R.id.ll_weight, Integer.MAX_VALUE, 0); // wrapping back from 30 lands on 200
        screen.findViewById(R.id.login_ll_ok).performClick();

        assertTrue(screen.isFinishing());
        UserMeasureData row = rows().get(0);
        assertEquals("100.0", row.getWeight()); // 200 斤
        assertEquals("34.6", row.getBmi());
        long date = Long.parseLong(row.getDate());
        // The date is stored in whole seconds, rounded to the minute, and must lie within two
        // minutes of now.
        assertEquals(0, date % 60);
        assertTrue(System.currentTimeMillis() / 1000 - date < 120);
    }

    @Test
    public void refusesAnEmptyDateOrWeight() throws Exception {
        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        // The date is checked before the weight, so the weight message only appears once a date
        // has been picked.
        screen.findViewById(R.id.login_ll_ok).performClick();
        assertEquals("日期不能为空！", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.ll_date);
        screen.findViewById(R.id.login_ll_ok).performClick();
        assertEquals("体重不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void theDateWheelsOfferOnlyRealDaysHoursAndMinutes() throws Exception {
        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        TextView date = (TextView) screen.findViewById(R.id.text_date);
        screen.findViewById(R.id.ll_date).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView month = (WheelView) popup.findViewById(R.id.wheel_2);
        WheelView day = (WheelView) popup.findViewById(R.id.wheel_3);
        drag((WheelView) popup.findViewById(R.id.wheel_1), -1); // last year: all of it open
        // setCurrentItem parks each wheel beside its wrap point so that a one-item drag crosses
        // it: December moves on to January, and day index 29 moves on to the 31st.
        month.setCurrentItem(11);
        drag(month, 1); // on round to January
        day.setCurrentItem(29);
        drag(day, 1); // the 31st
        // April has no 31st, so the day wheel is expected to fall back to 30.
        drag(month, 3); // April has 30 days
        popup.findViewById(R.id.ok).performClick();
        String april30 = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-04-30 ";
        assertTrue(date.getText().toString().startsWith(april30));

        screen.findViewById(R.id.ll_date).performClick();
        popup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView hour = (WheelView) popup.findViewById(R.id.wheel_4);
        WheelView min = (WheelView) popup.findViewById(R.id.wheel_5);
        // Reopening the popup keeps the chosen day, and dragging back from hour 0 and minute 0
        // wraps to 23 and 59.
        hour.setCurrentItem(0);
        drag(hour, -1); // back round to the last hour
        min.setCurrentItem(0);
        drag(min, -1); // and the last minute
        popup.findViewById(R.id.ok).performClick();
        assertEquals(april30 + "23:59 ", date.getText().toString());
    }

    /** A finger drags the wheel slowly by whole items (positive: on to later items) and lets go. */
    static void drag(WheelView wheel, int items) {
        // A finger moving up advances the wheel. An item is taken as 40 dp, truncated to whole
        // pixels before scaling, so at density 1.5 two items are -2 * 60 = -120 px.
        float dy = -items * (int) (40 * wheel.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        // The move and release come 5000 ms after the press, which keeps the gesture slow.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
        // A second of idling lets the wheel's posted scrolling settle on an item before anything
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theWeightPopupClosesOnCancel() {
        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class).setup().get();
        screen.findViewById(R.id.ll_weight).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals("请选择", ((TextView) screen.findViewById(R.id.text_weight)).getText().toString());
    }
}
