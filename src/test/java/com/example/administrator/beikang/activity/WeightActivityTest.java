package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

@RunWith(RobolectricTestRunner.class)
public class WeightActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void weighsOnTheElectronicScaleAndSavesEachResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(app);
        prefs.setSex("男"); // age and height as the app's start writes them
        prefs.setAge("30");
        prefs.setHeight("170");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BLEService svc = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), svc.onBind(null));
        ScaleStandIn scale = new ScaleStandIn(adapter, ScaleStandIn.LEGACY);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        ActivityController<WeightActivity> screen = Robolectric.buildActivity(WeightActivity.class).setup();
        looper.idleFor(Duration.ofSeconds(5)); // the scan timer's second tick starts the scan
        scale.advertise();
        assertEquals(0, scale.connections());
        scale.advertise();
        assertEquals(1, scale.connections());

        // The screen's wait threads: one from the connect, one more on ACTION_STATE_CONNECTED;
        // the scale's services are discovered only after that second one has begun its wait.
        Thread.sleep(150);
        shadowOf(scale.gatt()).notifyConnection(scale.device.getAddress());
        looper.runOneTask();
        looper.runOneTask();
        Thread.sleep(150);
        looper.idle();
        boolean subscribed = false;
        for (int i = 0; i < 100 && !subscribed; i++) {
            Thread.sleep(20);
            subscribed = scale.sendLive(61.5);
        }
        assertTrue(subscribed);
        TextView weight = (TextView) screen.get().findViewById(R.id.text_weight);
        assertEquals("61.5", weight.getText().toString());
        // the user frame goes to characteristic 0 of the fifth service (the CCCD write follows it)
        assertArrayEquals(new byte[]{(byte) 0x83, 0x01, 0x01, 0x1e, 0x42},
                scale.gatt().getServices().get(4).getCharacteristics().get(0).getValue());

        assertTrue(scale.sendRecord(62.0, 20.5, 55.1, 40.2, 2.9, 1480, 0, 30, 170));
        // ll_add opens the manual entry; back on this screen it still weighs
        screen.get().findViewById(R.id.ll_add).performClick();
        assertEquals(AddDataActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().restart().resume();
        assertTrue(scale.sendRecord(62.0, 20.5, 55.1, 40.2, 2.9, 1480, 0, 30, 170));
        List<UserMeasureData> rows = DbUtils.create(app).findAll(Selector.from(UserMeasureData.class));
        assertEquals(2, rows.size());
        UserMeasureData row = rows.get(0);
        assertEquals("62.0", row.getWeight());
        assertEquals("20.5", row.getAxunge());
        assertEquals("55.1", row.getWet());
        assertEquals("40.2", row.getMuscle());
        assertEquals("1480", row.getHeat());
        assertEquals("2.9", row.getBone());
        assertEquals("21.5", row.getBmi());
        screen.pause().stop().destroy();
    }
}
