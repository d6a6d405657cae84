/*
 * Runs the step-counter service under Robolectric with its clock replaced by a settable static
 * time. It feeds the service step-counter sensor events through the shadow sensor manager, then
 * reads back the hourly rows the service wrote through DbUtils. Each event comes after Pinned.time
 * is set, so the assertions depend on this order: setUp, service start, then counter() calls.
 * Destroying the service at the end checks that it clears its running flag and unregisters from
 * the sensor.
 */
package com.example.administrator.beikang.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

/** The hourly buckets: one row per user, date and hour; a new hour or day starts a new row. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterServiceTest {

    /** The service with its clock pinned. */
    public static class Pinned extends StepCounterService {
        /**
         * Static so counter() can set it without a reference to the service instance Robolectric
         * builds; it holds epoch milliseconds as parsed by TimeUtil.getStringToLong3.
         */
        static long time;

        @Override
        long now() {
            return time;
        }
    }

    private ShadowSensorManager sm;
    private Sensor counter;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The step-counter sensor is registered on the shadow manager before the service starts,
        // since the test expects the service to attach its listener to it on start.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sm.addSensor(counter);
    }

    /**
     * Sets the pinned clock first and only then sends the event, so the service sees the new time
     * when it handles the value. The event timestamp stays 1 on every call, so the hours in the
     * expected rows can only come from Pinned.time.
     */
    private void counter(float value, String time) {
        Pinned.time = TimeUtil.getStringToLong3(time);
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{value}).setTimestamp(1).build());
    }

    @Test
    public void aNewHourStartsANewRowAndANewDayStartsFromZero() throws Exception {
        // no user yet: the rows take the stored u_id
        ServiceController<Pinned> c = Robolectric.buildService(Pinned.class).create().startCommand(0, 1);
        assertTrue(StepCounterService.FLAG);
        counter(5000, "2024-03-07 23:10:00"); // the first value is the baseline
        counter(5030, "2024-03-07 23:20:00");
        counter(5042, "2024-03-07 23:59:00");
        counter(5043, "2024-03-08 00:01:00");
        counter(7, "2024-03-08 01:00:00"); // after a reboot the counter starts again

        // Ascending id gives insertion order, so want[i] matches the i-th row written.
        List<StepTimeHourEntity> rows = DbUtils.create(RuntimeEnvironment.getApplication())
                .findAll(Selector.from(StepTimeHourEntity.class).orderBy("id", false));
        // Hour 23 gets 5030 − 5000 = 30 plus 5042 − 5030 = 12, so 42. The value 5043 just after
        // midnight lands in the new day's hour 0 as 5043 − 5042 = 1. After the counter drops to 7,
        // the whole 7 is counted in hour 1.
        assertEquals(3, rows.size());
        String[] want = {"2024 03 07|23|42|2024-03-07 23:00:00", "2024 03 08|0|1|2024-03-08 00:00:00",
                "2024 03 08|1|7|2024-03-08 01:00:00"};
        for (int i = 0; i < 3; i++) {
            StepTimeHourEntity r = rows.get(i);
            assertEquals(want[i], r.getDate() + "|" + r.getHour() + "|" + r.getStep_count() + "|" + r.getM_time());
            // The empty last field means u_id is an empty string: a null would print as "null".
            assertEquals("0|0|", r.getType() + "|" + r.getIs_delete() + "|" + r.getU_id());
        }
        c.destroy();
        // Destroy must clear the static flag and remove the sensor listener.
        assertFalse(StepCounterService.FLAG);
        assertTrue(sm.getListeners().isEmpty());
    }
}
