/*
 * Checks the pedometer screen against a simulated step counter and the daily step target. setUp
 * gives each test a fresh process state and a current user u1, which is why the stored hourly row
 * carries u1. The first test feeds readings through a StepCounterService started by hand and reads
 * the figures and the 24-bar chart. The other two open the target popup, scroll its wheel list by
 * calling the list's scroll listener directly, and check what is stored, shown, uploaded or
 * reported.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.BarChartView;
import com.example.administrator.beikang.view.WheelViewForMine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

/** The pedometer tab: today's steps from the step service, and the daily target. */
@RunWith(RobolectricTestRunner.class)
public class PedometerActivityTest {

    private Context app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        UserData user = new UserData();
        user.setU_id("u1");
        Variate.setUser(user);
    }

    /**
     * Reads a TextView's text as a string; the tests join several into one |-separated string so
     * one assert compares them all.
     */
    private String text(PedometerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsFromTheSensorShowAsTodaysFiguresAndHourlyBars() throws Exception {
        ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager has no step counter unless one is added, so it is
        // registered here before the service starts.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sm.addSensor(counter);
        Robolectric.buildService(StepCounterService.class).create().startCommand(0, 1);
        SharePerfenceUtils.getInstance(app).setWeight("60.5"); // as RecordActivity leaves a record's weight
        PedometerActivity a = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        // 4456 minus the first reading of 1000 gives the 3456 steps shown, so the first value acts
        // as the starting count.
        for (float value : new float[]{1000, 4456}) {
            sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[]{value}).setTimestamp(1).build());
        }
        // Idling the main looper lets posted updates reach the screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<StepTimeHourEntity> rows = DbUtils.create(app).findAll(Selector.from(StepTimeHourEntity.class));
        // Both readings land in a single hourly row.
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).getU_id());
        // Minutes, distance and power follow from the 3456 steps and the 60.5 weight set above;
        // the target shows 10000 with no goal stored.
        assertEquals("3456|57|2.1|138|目标：10000", text(a, R.id.tv_step) + "|" + text(a, R.id.tv_minutes) + "|"
                + text(a, R.id.tv_distance) + "|" + text(a, R.id.tv_power) + "|" + text(a, R.id.tv_target));
        BarChartView chart = (BarChartView) a.findViewById(R.id.biao);
        // One bar per hour of the day, indexed by the row's hour, and that bar holds all 3456
        // steps.
        assertEquals(24, chart.getData().size());
        assertEquals(3456, (int) chart.getData().get(rows.get(0).getHour()));
        // For this data the y-axis labels are 2000 and 4000.
        assertEquals("[2000, 4000]", chart.getyValue().toString());
    }

    @Test
    public void theTargetPickedInThePopupIsStoredAndUploaded() throws Exception {
        // A signed-in user with an older goal of 8000; its id replaces u1 so the goal row matches
        // the current user.
        String u_id = TestSupport.signedIn("step@example.com", "p");
        Variate.getUser().setU_id(u_id);
        GoalWeightData old = new GoalWeightData();
        old.setType("1");
        old.setTarget("8000");
        old.setU_id(u_id);
        old.setM_time("1700000000");
        DbUtils.create(app).save(old);
        GoalWeightData local = new GoalWeightData(); // the local profile's own target
        local.setType("1");
        local.setTarget("10000");
        local.setU_id("-1");
        DbUtils.create(app).save(local);
        PedometerActivity a = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        assertEquals("目标：8000", text(a, R.id.tv_target)); // no target in prefs: the user's goal row

        a.findViewById(R.id.tv_target).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // the wheel's list scrolls to row 20 and comes to rest: 2000 + 20 * 500 in the middle
        ListView wheel = (ListView) content.findViewById(R.id.listview);
        // The wheel's own scroll listener is fetched by reflection and called with first visible
        // row 20 and 7 rows visible, then told the scroll has stopped.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(wheel, "mOnScrollListener");
        scroll.onScroll(wheel, 20, 7, wheel.getCount());
        scroll.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        content.findViewById(R.id.ok).performClick();

        // The pick is written to prefs and redrawn on the screen.
        assertEquals("12000", SharePerfenceUtils.getInstance(app).getStepTarget());
        assertEquals("目标：12000", text(a, R.id.tv_target));
        List<GoalWeightData> goals = DbUtils.create(app).findAll(Selector.from(GoalWeightData.class).orderBy("u_id", true));
        // Still two rows: the user's row is updated rather than a new one added, and the local -1
        // row keeps 10000.
        assertEquals(2, goals.size());
        // unsent ("0") until the backend's reply marks it, so a failed upload is sent by the next sync
        assertEquals("12000|0|" + u_id, goals.get(0).getTarget() + "|" + goals.get(0).getState() + "|" + goals.get(0).getU_id());
        assertEquals("10000", goals.get(1).getTarget());
        final BackendServer backend = TestSupport.backend();
        // The upload is asynchronous, so the test waits for a goal record before reading it; its
        // type stays 1, as the row was stored.
        TestSupport.await(() -> !backend.records("goal").isEmpty());
        assertEquals("12000", backend.records("goal").get(0).value.getString("target"));
        assertEquals("1", backend.records("goal").get(0).value.getString("type"));
    }

    @Test
    public void theTargetWheelReportsTheRowItShows() throws Exception {
        // No goal is stored here, yet the same scroll position still gives 12000, since the value
        // follows from the row index: 2000 + 20 × 500.
        PedometerActivity a = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        a.findViewById(R.id.tv_target).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final String[] stop = new String[1];
        ((WheelViewForMine) content.findViewById(R.id.num)).addStopListener((choice, text) -> stop[0] = choice + " " + text);
        ListView wheel = (ListView) content.findViewById(R.id.listview);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(wheel, "mOnScrollListener");
        scroll.onScroll(wheel, 20, 7, wheel.getCount());
        scroll.onScroll(wheel, 19, 7, wheel.getCount()); // drawn back a little: it settles on row 20 again
        scroll.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("20 12000", stop[0]);
    }
}
