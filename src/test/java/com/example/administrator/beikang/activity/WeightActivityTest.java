package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.scale.ScaleStandIn;
import com.example.administrator.beikang.service.BLEService;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

@RunWith(RobolectricTestRunner.class)
public class WeightActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits (bounded) until n of WeightActivity's readNameThreads sleep in their wait for the link. */
    private static void awaitWaiting(int n) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            int waiting = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getSimpleName().equals("readNameThread") && t.getState() == Thread.State.TIMED_WAITING) {
                    waiting++;
                }
            }
            if (waiting >= n) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** The user as the app's start writes it, Bluetooth on, BLEService ready to bind; then the screen. */
    private ActivityController<WeightActivity> start() {
        ActivityController<WeightActivity> screen = start("30").setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The same with a user of this age; the screen is not created yet. */
    private ActivityController<WeightActivity> start(String age) {
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(app);
        prefs.setSex("1");
        prefs.setAge(age);
        prefs.setHeight("164.0");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLEService svc = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), svc.onBind(null));
        return Robolectric.buildActivity(WeightActivity.class);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<UserMeasureData> rows() throws Exception {
        return DbUtils.create(app).findAll(Selector.from(UserMeasureData.class));
    }

    @Test
    public void weighsOnTheElectronicScaleAndSavesEachResult() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(BluetoothAdapter.getDefaultAdapter(), ScaleStandIn.LEGACY);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ActivityController<WeightActivity> screen = start();
        looper.idleFor(Duration.ofSeconds(5)); // the scan timer's second tick starts the scan
        // a nameless device seen twice, and another device's bond change, before the scale is found
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:00:00:00:00:09");
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(other, -70, new byte[0]);
            cb.onLeScan(other, -70, new byte[0]);
        }
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        looper.idle();
        scale.advertise();
        assertEquals(0, scale.connections());
        scale.advertise();
        assertEquals(1, scale.connections());

        // The screen's wait threads: one from the connect, one more on ACTION_STATE_CONNECTED.
        // As on a device, the services are discovered after that second one has begun its wait.
        awaitWaiting(1);
        shadowOf(scale.gatt()).notifyConnection(scale.device.getAddress());
        looper.runOneTask();
        looper.runOneTask();
        awaitWaiting(2);
        looper.idle();
        boolean subscribed = false;
        for (int i = 0; i < 100 && !subscribed; i++) {
            Thread.sleep(20);
            subscribed = scale.sendLive(61.5);
        }
        assertTrue(subscribed);
        assertEquals("61.5", text(screen.get(), R.id.text_weight));
        // the user frame goes to characteristic 0 of the fifth service (the CCCD write follows it)
        assertArrayEquals(new byte[]{(byte) 0x83, 0x01, 0x01, 0x1e, 0x40},
                scale.gatt().getServices().get(4).getCharacteristics().get(0).getValue());

        assertTrue(scale.sendRecord(62.0, 20.5, 55.1, 40.2, 2.9, 1480, 0, 30, 170));
        // ll_add opens the manual entry; back on this screen it still weighs
        screen.get().findViewById(R.id.ll_add).performClick();
        assertEquals(AddDataActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().restart().resume();
        assertTrue(scale.sendRecord(62.0, 20.5, 55.1, 40.2, 2.9, 1480, 0, 30, 170));
        assertEquals(2, rows().size());
        UserMeasureData row = rows().get(0);
        assertEquals("62.0", row.getWeight());
        assertEquals("20.5", row.getAxunge());
        assertEquals("55.1", row.getWet());
        assertEquals("40.2", row.getMuscle());
        assertEquals("1480", row.getHeat());
        assertEquals("2.9", row.getBone());
        assertEquals("23.1", row.getBmi());
        screen.pause().stop().destroy();
    }

    @Test
    public void showsJinAsDoubledKilogramsAndStoresKilograms() throws Exception {
        SharePerfenceUtils.getInstance(app).setWeightUnit("斤");
        WeightActivity screen = start().get();
        assertEquals("0.0斤", text(screen, R.id.text_goal_weight)); // no goal yet
        // a result frame (62.0 kg) as BLEService hands it on
        byte[] frame = {0x02, 0x6c, 0x02, 0x00, (byte) 0xcd, 0x00, 0x27, 0x02, (byte) 0x92, 0x01, (byte) 0xc8, 0x05, 0x1d};
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_CHANGE").putExtra("value", Arrays.copyOf(frame, 12)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows().size());                // one byte short: not a result
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_CHANGE").putExtra("value", frame));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("124.0", text(screen, R.id.text_weight));
        assertEquals("62.0", rows().get(0).getWeight());
        assertEquals("23.1", rows().get(0).getBmi()); // from the kilograms
        SharePerfenceUtils.getInstance(app).setHeightUnit("inch");
        SharePerfenceUtils.getInstance(app).setHeight("64.5"); // 163.8 cm
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_CHANGE").putExtra("value", frame));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23.1", rows().get(1).getBmi());
    }

    @Test
    public void aChildWithBluetoothOffPausesBeforeTheBindAndTurnsItOnThroughThePrompt() throws Exception {
        ActivityController<WeightActivity> screen = start("9").create().start().resume();
        screen.pause().resume();                       // before the service is bound (setup would bind it)
        Thread.sleep(50);                              // the screen's enable() has run; Bluetooth still off
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen.get()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        // the user frame: male, age 9 as 09, 64 in
        Field frame = WeightActivity.class.getDeclaredField("mStrSendData");
        frame.setAccessible(true);
        assertEquals("8301010940", frame.get(screen.get()));
        screen.pause().stop().destroy();
    }
}
