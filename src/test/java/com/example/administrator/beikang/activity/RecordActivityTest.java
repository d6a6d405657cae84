/*
 * Checks the list of saved measurements and the single-record screen it opens. setUp stores two
 * UserMeasureData rows one day apart, with dates in seconds, 1700000000 and 1700086400, both with
 * axunge 21.5 and an empty wet value. The first test swipes a row to reveal its delete item. The
 * second taps a row and builds MyWeightActivity from the resulting intent, and the third opens
 * that screen with no intent.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.view.swipemenulistview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private Application app;
    private DbUtils db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        db = DbUtils.create(app);
        save("60.5", "20.1", "1700000000");
        save("61.0", "20.3", "1700086400");
    }

    private void save(String weight, String bmi, String date) throws Exception {
        UserMeasureData data = new UserMeasureData();
        data.setWeight(weight);
        data.setBmi(bmi);
        data.setDate(date);
        data.setAxunge("21.5");
        data.setWet("");
        db.save(data);
    }

    /**
     * Coordinates are relative to the list; the looper is idled after each event so work the list
     * posts finishes before the next event.
     */
    private static void touch(View list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingARecordLeftAndTappingDeleteRemovesIt() throws Exception {
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.login_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // The record dated 1700000000, weight 60.5, is the first row.
        assertEquals("60.5", ((TextView) list.getChildAt(0).findViewById(R.id.record_weight)).getText().toString());

        float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        // Starting 10 px in from the right edge puts the later tap where the delete item appears.
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Two moves, 40 then 150 px left, form the swipe, and lifting at x - 150 leaves the menu
        // open.
        touch(list, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 150, y);
        touch(list, MotionEvent.ACTION_UP, x - 150, y);
        touch(list, MotionEvent.ACTION_DOWN, x, y); // the delete item now shows at the row's right end
        touch(list, MotionEvent.ACTION_UP, x, y);

        List<UserMeasureData> rows = db.findAll(Selector.from(UserMeasureData.class));
        // Only the second record, 61.0, remains, both in the table and in the list.
        assertEquals(1, rows.size());
        assertEquals("61.0", rows.get(0).getWeight());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void tappingARecordShowsItWithTheUsersPhoto() throws Exception {
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(app);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8×8 PNG, Base64-encoded, is stored as photoUrl; the record screen must turn it into
        // the portrait checked at the end.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs.setPhotoUrl(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // With the unit 斤 the weight shows doubled: 60.5 becomes 121.0.
        prefs.setWeightUnit("斤");
        prefs.setSex("1");
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.login_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("121.0", ((TextView) list.getChildAt(0).findViewById(R.id.record_weight)).getText().toString());
        // Tapping the row starts MyWeightActivity, which is then built from that same intent.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        MyWeightActivity shown = Robolectric.buildActivity(MyWeightActivity.class, next).setup().get();
        assertEquals("121.0", ((TextView) shown.findViewById(R.id.text_weight)).getText().toString());
        assertEquals("21.5%", ((TextView) shown.findViewById(R.id.text_weight_axunge)).getText().toString());
        // The empty wet value shows as --.-, while axunge gets a % sign.
        assertEquals("--.-", ((TextView) shown.findViewById(R.id.text_weight_wet)).getText().toString());
        assertEquals("20.1", ((TextView) shown.findViewById(R.id.text_weight_bmi)).getText().toString());
        // Sex 1 in prefs shows as 男.
        assertEquals("男", ((TextView) shown.findViewById(R.id.text_user_sex)).getText().toString());
        // The stored date is in seconds, so the expected text is formatted from 1700000000000 ms
        // with the same pattern and the default time zone the test runs under.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1700000000000L)),
                ((TextView) shown.findViewById(R.id.text_myweight_date)).getText().toString());
        assertNotNull(((ImageView) shown.findViewById(R.id.portrait_image)).getDrawable());
    }

    @Test
    public void theRecordViewOpensBeforeAnythingIsMeasured() {
        SharePerfenceUtils.getInstance(app).setWeightUnit("斤");
        MyWeightActivity shown = Robolectric.buildActivity(MyWeightActivity.class).setup().get();
        // With no record passed in, the weight shows 0.0 even in 斤 and the date is empty.
        assertEquals("0.0", ((TextView) shown.findViewById(R.id.text_weight)).getText().toString());
        assertEquals("", ((TextView) shown.findViewById(R.id.text_myweight_date)).getText().toString());
    }
}
