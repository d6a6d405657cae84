/*
 * Robolectric tests for the measuring screen: each test starts MeasureActivity against a
 * BLEService bound in-process and a scale object that advertises, accepts a connection and sends
 * packets through the shadowed Bluetooth adapter. Helpers drive the main looper by hand, so real
 * sleeps let the service's threads run and idle calls deliver what they posted. Live weight,
 * record saving, upload to the backend, goal picking, list expansion, packet filtering, the reset
 * pause and the scan lifecycle are each checked through the views and the local database. setUp
 * rebuilds the process, user and service before every test.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.scale.ScaleStandIn;
import com.example.administrator.beikang.service.BLEService;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.MyFatListView;
import com.example.administrator.beikang.view.WeightStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {

    /**
     * Application context, used for broadcasts, strings and the database.
     */
    private Context app;
    /**
     * Adapter the service created in initBle; the scale advertises through it.
     */
    private BluetoothAdapter adapter;
    private ScaleStandIn scale;
    /**
     * Shared preferences; the screen reads the user id, session and SDK version from here.
     */
    private SharePerfenceUtils prefs;
    /**
     * The one service instance the activity binds to; tests read its connection state.
     */
    private BLEService svc;

    @Before
    public void setUp() {
        // Wipes static state, such as Variate's user and goal, so no test sees another's.
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePerfenceUtils.getInstance(app);
        // Preferences and Variate's user start with the same id "-1", so rows saved before login
        // match the user the screen shows.
        prefs.setU_id("-1");
        UserData user = new UserData();
        user.setU_id("-1");
        user.setGm_id("g1");
        user.setAge("34");
        user.setSex("1");
        user.setHeight("170");
        Variate.setUser(user);
        svc = Robolectric.setupService(BLEService.class);
        // Makes bindService from the activity hand back this same service, so the test and the
        // screen share one BLEService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), svc.onBind(new Intent()));
        svc.initBle();
        adapter = svc.mBluetoothAdapter;
        shadowOf(adapter).setEnabled(true);
        scale = new ScaleStandIn(adapter, ScaleStandIn.BODY_FAT);
    }

    private MeasureActivity start() throws InterruptedException {
        // windowFocusChanged(true) is sent after setup because the screen does part of its start
        // work only once it has focus.
        MeasureActivity a = Robolectric.buildActivity(MeasureActivity.class).setup().windowFocusChanged(true).get();
        idle();
        Thread.sleep(50);  // the screen fetches its adapter on a thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // first scan tick
        return a;
    }

    /** The scale is found and connected, and the app has written its user bytes. */
    private void connect() throws Exception {
        // Exactly one scan listener must see the advert, so the screen is scanning and registered
        // once only.
        assertEquals(1, scale.advertise());
        // Real time for the service thread to react to the advert before the GATT is polled.
        Thread.sleep(200);
        waitFor(() -> scale.gatt() != null);
        scale.acceptConnection();
        // The app must write these five bytes within 3 s of the link being accepted; no other
        // reading starts until it has.
        assertArrayEquals(new byte[]{(byte) 0x83, 1, 1, 0x22, (byte) 0xa0}, scale.awaitUserBytes(3000));
    }

    /**
     * Sends a reset so the link drops, then gives the service threads 400 ms and drains the main
     * looper, so nothing runs on into the next test.
     */
    private void endRun() throws InterruptedException {
        scale.sendReset();
        Thread.sleep(400);
        idle();
    }

    /**
     * Runs only tasks already due on the main looper; the clock stays put, unlike idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 150 times at 20 ms, about 3 s, idling the main looper each round so posted
     * callbacks can make the condition true; the last assertTrue fails the test if it never did.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 150 && !c.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.call());
    }

    /**
     * Every Data row in the database, for any user.
     */
    private List<Data> rows() throws Exception {
        return DbUtils.create(app).findAll(Selector.from(Data.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers an account on the replacement backend and keeps its session, as login does. */
    private String login() throws Exception {
        JSONObject data = new JSONObject();
        data.put("account", "a@b.cn");
        data.put("password", "e14fcd72fc01736928c70c08a0328de5");
        JSONObject req = new JSONObject();
        req.put("opcode", "Account-1");
        req.put("data", data);
        // Posts an Account-1 request to the backend's account URL, as the app's login does.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrls.ACCOUNT_OPT).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toJSONString().getBytes("UTF-8"));
        }
        JSONObject reply;
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            reply = JSONObject.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        String uid = reply.getJSONObject("data").getString("u_id");
        prefs.setSession(reply.getString("session"));
        prefs.setU_id(uid);
        // The id goes into both preferences and Variate's user, since the screen and the upload
        // read them from different places.
        Variate.getUser().setU_id(uid);
        return uid;
    }

    /**
     * Saves one reading for the current user at time 1000 with fixed figures, so the screen opens
     * with a last record and its list visible; only weight and water vary.
     */
    private void seed(String weight, String water) throws Exception {
        Data d = new Data();
        d.setU_id(Variate.getUser().getU_id());
        d.setWeight(weight);
        d.setWater(water);
        d.setFat("25.0");
        d.setMuscle("40.0");
        d.setBone("3.0");
        d.setBmr("1500");
        d.setVisceralfat("4");
        d.setBodyage("34");
        d.setHeight("170.0");
        d.setBmi("24.2");
        d.setIs_delete("0");
        d.setTime(1000);
        DbUtils.create(app).save(d);
    }

    @Test
    public void connectsToTheScaleAndShowsTheLiveWeight() throws Exception {
        MeasureActivity a = start();
        // A bond-state broadcast with no scale device must not start a connect; connect() below
        // still expects the first one.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)); // another device, no scale yet
        idle();
        connect();
        // The screen announces the link with a toast.
        assertEquals(app.getString(R.string.text_ble_text), ShadowToast.getTextOfLatestToast());

        assertTrue(scale.sendLive(67.0));
        assertEquals("67.0", text(a.getWindow().getDecorView(), R.id.text_scales_weight));
        // A live weight only updates the display; no row is saved until a record arrives.
        assertEquals(0, rows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another scan period the advert reaches no listener, so scanning stopped once
        // linked.
        assertEquals(0, scale.advertise());            // linked: no more scans, no second connect
        endRun();
    }

    @Test
    public void savesAFullRecordUploadsItAndListsTheBodyFigures() throws Exception {
        // Logs in first, so the upload carries a session and the row gets the backend's user id.
        String uid = login();
        MeasureActivity a = start();
        connect();
        assertTrue(scale.sendLive(67.0));
        assertTrue(scale.sendRecord(67.0, 25.0, 57.0, 40.0, 3.0, 1500, 3.5, 34, 170));

        List<Data> rows = rows();
        assertEquals(1, rows.size());
        Data d = rows.get(0);
        // Fields in order: user, weight, fat, water, muscle, bone, BMR, visceral fat (3.5 sent, 4
        // stored), body age, height, BMI, deletion flag, device info; BMI is 67.0 / 1.70² = 23.18,
        // shown as 23.2.
        assertEquals(uid + " 67.0 25.0 57.0 40.0 3.0 1500 4 34 170.0 23.2 0 c1",
                d.getU_id() + " " + d.getWeight() + " " + d.getFat() + " " + d.getWater() + " " + d.getMuscle()
                        + " " + d.getBone() + " " + d.getBmr() + " " + d.getVisceralfat() + " " + d.getBodyage()
                        + " " + d.getHeight() + " " + d.getBmi() + " " + d.getIs_delete() + " " + d.getDevice_info());
        View root = a.getWindow().getDecorView();
        assertEquals("23.2", text(root, R.id.text_scales_bmi));

        // uploaded as Measure-1; the reply marks the row uploaded
        waitFor(() -> "1".equals(rows().get(0).getType()));
        List<BackendServer.Rec> up = TestSupport.backend().records("weight");
        assertEquals(1, up.size());
        assertEquals("67.0", up.get(0).value.getString("weight"));

        // the body-composition list shows the record: row 2 is the fat
        MyFatListView fat = (MyFatListView) root.findViewById(R.id.myfat);
        assertEquals(View.VISIBLE, fat.getVisibility());
        ListView list = (ListView) fat.findViewById(R.id.my_listview);
        // Position 1 of the list adapter is the fat row; getView builds it without the list being
        // laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("25.0%", text(row, R.id.text_center));
        assertEquals(app.getString(R.string.text_measure_project_1), text(row, R.id.text_left));
        endRun();
    }

    @Test
    public void setsTheGoalWeightWithTheTwoWheels() throws Exception {
        String uid = login();
        // A goal row for user "5" must stay untouched when this user's goal is saved.
        GoalWeightData other = new GoalWeightData(); // another user's goal on this phone
        other.setType("0");
        other.setTarget("55.0");
        other.setU_id("5");
        DbUtils.create(app).save(other);
        // A last weight of 70.0 lets the screen show how far the goal is from it.
        seed("70.0", "57.0");
        MeasureActivity a = start();
        View root = a.getWindow().getDecorView();
        // Per the wheel items: whole item 38 is 30 + 38 = 68 and tenth item 7 gives .7, so the
        // goal is 68.7.
        pickGoal(root, 38, 7); // "30" + 38 = "68", ".7"
        assertEquals(68.7, Variate.user_goal_weight, 0);
        // Reopening with no turn must show the stored 68.7 on the wheels, or OK would save
        // something else.
        pickGoal(root, -1, -1); // reopened as stored, OK without turning

        assertEquals(68.7, Variate.user_goal_weight, 0);
        assertEquals("68.7kg", text(root, R.id.text_goal_weight));
        // Distance left is 70.0 − 68.7 = 1.3 kg.
        assertEquals(app.getString(R.string.text_measure_li_goal) + "1.3kg", text(root, R.id.text_runing));
        // State "1" is set after the goal upload is answered.
        waitFor(() -> "1".equals(goal(uid).getState()));
        assertEquals("68.7", TestSupport.backend().records("goal").get(0).value.getString("target"));
        // goal() also asserts this user has one row only, so saving twice updated it in place.
        assertEquals("68.7 0 " + uid, goal(uid).getTarget() + " " + goal(uid).getType() + " " + goal(uid).getU_id());
        assertEquals("55.0", goal("5").getTarget());
    }

    /** Opens the goal picker, turns its wheels to these items (-1: left as opened) and presses OK. */
    private static void pickGoal(View root, int whole, int tenth) {
        root.findViewById(R.id.text_goal_weight).performClick();
        // The wheels live in the latest popup window the click opened.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With -1 neither wheel is turned; the tenth wheel is turned only along with the whole
        // one.
        if (whole >= 0) {
            turn(wheels.findViewById(R.id.num), whole);
            turn(wheels.findViewById(R.id.num_1), tenth);
        }
        wheels.findViewById(R.id.ok).performClick();
    }

    private GoalWeightData goal(String uid) throws Exception {
        // Exactly one goal row per user id, else the assertion fails.
        List<GoalWeightData> all = DbUtils.create(app).findAll(Selector.from(GoalWeightData.class).where("u_id", "=", uid));
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The user turns a wheel until the item-th entry sits in the middle, and lets go. */
    private static void turn(View wheel, int item) {
        // The wheel's inner ListView is found by id; its scroll listener maps position to value.
        ListView lv = (ListView) wheel.findViewById(R.id.listview);
        AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
        // Reports the item as the first visible one with seven rows in view, as a finished fling
        // would.
        l.onScroll(lv, item, 7, lv.getCount());
        // The idle state is what makes the wheel settle and take its value.
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void expandsAndCollapsesTheBodyCompositionList() throws Exception {
        seed("70.0", "57.0");
        MeasureActivity a = start();
        MyFatListView fat = (MyFatListView) a.findViewById(R.id.myfat);
        assertEquals(View.VISIBLE, fat.getVisibility());
        // Height of the collapsed list; the close animation must bring it back to this.
        int collapsed = fat.getLayoutParams().height;
        View housing = fat.findViewById(R.id.ll_housing);

        // an upward swipe over the collapsed list opens it
        housing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        housing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        assertTrue(fat.getLayoutParams().height > collapsed);
        assertEquals(View.GONE, housing.getVisibility());

        // the arrow closes it again
        fat.findViewById(R.id.ll_show).performClick();
        assertEquals(View.VISIBLE, housing.getVisibility());
        // The collapse is animated; one second of looper time lets it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(collapsed, fat.getLayoutParams().height);

        // a row opens and closes its range
        ListView list = (ListView) fat.findViewById(R.id.my_listview);
        // Row 1, the fat row, is built on its own; clicks toggle its range panel.
        View row = list.getAdapter().getView(1, null, list);
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_state).getVisibility());
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ll_state).getVisibility());
    }

    /** A notification as BLEService hands it to the screen. */
    private void packet(int... bytes) {
        // Each int is cut to its low 8 bits, so 0xc1 becomes the signed byte -63 as a device sends
        // it.
        byte[] p = new byte[bytes.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) bytes[i];
        }
        // Same action and extra the service broadcasts, so the screen's receiver handles it as
        // real data; idle delivers it.
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_CHANGE").putExtra("value", p));
        idle();
    }

    private static int[] record(int visceral, int length) {
        // Arrays.copyOf cuts the packet short when length is below 20 and pads with zeros when
        // above.
        int[] p = {0xc1, 0x01, 0x1a, 0x2c, 0x00, 0xfa, 0, 0, 0x02, 0x3a, 0x01, 0x90, 0x00, 0x1e, 0x05, 0xdc, visceral, 0x22, 0xaa, 0};
        return Arrays.copyOf(p, length);
    }

    @Test
    public void livePacketsShowShortOnesAreIgnoredAndOneRecordIsSavedPerWeighing() throws Exception {
        MeasureActivity a = start();
        View root = a.getWindow().getDecorView();
        // A record before any live weight is dropped, so no row can be saved from a packet seen
        // out of order.
        packet(record(0x23, 20));                      // no live weight yet: not armed
        packet(0xc1, 0x00, 0x1a);                      // too short for a live weight
        packet(0xc1, 0x00);                            // too short to read at all
        // The weight display still shows its starting "0.0".
        assertEquals("0.0", text(root, R.id.text_scales_weight));
        assertEquals(0, rows().size());

        // A 20-byte live packet with all other bytes zero, which the screen is expected to show as
        // 67.0.
        int[] live = new int[20];
        live[0] = 0xc1;
        live[2] = 0x1a;
        live[3] = 0x2c;
        packet(live);
        assertEquals("67.0", text(root, R.id.text_scales_weight));
        // A record one byte short is dropped even once armed.
        packet(record(0x23, 19));                      // a record one byte short
        assertEquals(0, rows().size());

        // without visceral fat the record goes to the BMI gauge, not the list
        packet(record(0, 20));
        // The same record twice still gives one row: saving disarms until the next weighing.
        packet(record(0, 20));
        assertEquals(1, rows().size());
        // With visceral fat zero the body-composition list stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.myfat).getVisibility());
        WeightStateView gauge = (WeightStateView) root.findViewById(R.id.weightStateView);
        // The gauge's value field is read by reflection and must hold the record's BMI.
        Field value = WeightStateView.class.getDeclaredField("value");
        value.setAccessible(true);
        assertEquals(23.2, value.getDouble(gauge), 0);
    }

    @Test
    public void aResetPacketDropsTheLinkAndIgnoresTheScaleFor800ms() throws Exception {
        // SDK version "33" in preferences selects the screen's path for newer Android versions.
        prefs.setSDKVersion("33");                     // the path of phones above Android 5
        start();
        connect();
        assertTrue(scale.sendReset());
        // The reset packet alone must drop the link.
        assertTrue(!svc.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // scanning again
        // Within 500 ms of looper time the screen scans again and sees the advert.
        assertEquals(1, scale.advertise());
        Thread.sleep(300);
        // Still one connection: an advert inside the 800 ms after the reset does not lead to a
        // connect.
        assertEquals(1, scale.connections());

        Thread.sleep(600);
        // After the further wait the window is over, so this advert brings a second connection.
        assertEquals(1, scale.advertise());
        waitFor(() -> scale.connections() == 2);
        scale.acceptConnection();
        assertNotNull(scale.awaitUserBytes(3000));
        endRun();
    }

    @Test
    public void scansOnceBluetoothIsTurnedOnThroughThePromptAndStopsWhenLeft() throws Exception {
        shadowOf(adapter).setEnabled(false);
        ActivityController<MeasureActivity> screen = Robolectric.buildActivity(MeasureActivity.class).setup();
        idle();
        // With Bluetooth off, the screen asks the user to turn it on.
        ShadowActivity.IntentForResult ask = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(adapter).setEnabled(true);            // the user turns it on; as a tab no result comes back
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scan starts on its next tick from the adapter state alone, with no onActivityResult,
        // and registers one callback.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // Pause, stop and destroy must stop the scan and unbind the service.
        screen.pause().stop().destroy();               // leaving the screen ends the scans and the binding
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(shadowOf((Application) app).getBoundServiceConnections().isEmpty());
    }
}
