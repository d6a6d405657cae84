/*
 * Runs the splash screen and MainActivity under Robolectric with BLEService bound in-process.
 * splashRoute lets the splash's delayed start fire and returns the Intent it launched, and main
 * builds MainActivity from that Intent, so the stored user and sign-in state decide both the route
 * and the main screen's behaviour. The hosted tab activities are read through the private manager
 * field. Started services are drained from the application shadow, and System.exit is caught with
 * a temporary SecurityManager.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.service.BLEService;
import com.example.administrator.beikang.service.LoginService;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;

/** The splash's two routes and the main screen: its four tabs, the tab buttons, the login prompt, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Any bindService call for BLEService gets the binder of a Robolectric-built service, so
        // the binding the screens make is answered within the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                Robolectric.setupService(BLEService.class).onBind(null));
    }

    private Intent splashRoute() {
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing has started by 1900 ms but the route is taken by 2100 ms, which pins the splash
        // delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // The returned Intent is the one main builds MainActivity from, extras included.
        return shadowOf(splash).getNextStartedActivity();
    }

    private MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static LocalActivityManager tabs(MainActivity main) throws Exception {
        // Reads the private field by reflection, so renaming it in MainActivity breaks every test
        // that uses this helper.
        Field f = MainActivity.class.getDeclaredField("manager");
        f.setAccessible(true);
        return (LocalActivityManager) f.get(main);
    }

    @Test
    public void withNoStoredUserTheSplashOpensProfileEntry() {
        assertEquals(MyinfoActivity.class.getName(), splashRoute().getComponent().getClassName());
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT),
                SharePerfenceUtils.getInstance(app).getSDKVersion());
        // On first run the splash is expected to store the SDK version and an app id prefixed
        // IMEI_.
        assertTrue(SharePerfenceUtils.getInstance(app).getApp_id().startsWith("IMEI_"));
    }

    @Test
    public void aStoredSignedInUserGetsTheMainScreenWithItsFourTabsAndTheSync() throws Exception {
        // Signed in, with step state 0 and a shown user for that u_id, the splash takes the stored
        // user to MainActivity.
        TestSupport.signedIn("ann@example.com", "secret1");
        SharePerfenceUtils.getInstance(app).setStepState("0");
        UserData user = new UserData();
        user.setU_id(SharePerfenceUtils.getInstance(app).getU_id());
        user.setShow("0");
        user.setSex("1");
        user.setAge("34");
        user.setHeight("170");
        user.setWc("80");
        user.setHc("90");
        DbUtils.create(app).save(user);
        Intent route = splashRoute();
        assertEquals(MainActivity.class.getName(), route.getComponent().getClassName());

        MainActivity main = main(route);
        assertEquals("83010122aa", com.example.administrator.beikang.util.Variate.user_sendDivData);
        LocalActivityManager tabs = tabs(main);
        // Tab ids A, B, C and lower-case d each host their own activity.
        assertTrue(tabs.getActivity("A") instanceof MeasureActivity);
        assertTrue(tabs.getActivity("B") instanceof PedometerActivity);
        assertTrue(tabs.getActivity("C") instanceof AnalyzeActivity);
        assertTrue(tabs.getActivity("d") instanceof MyHomePageActivity);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter().getCount());
        List<String> started = new ArrayList<>();
        // Drains every start the application shadow recorded and keeps only the simple class name;
        // containsAll lets further services run beyond these eight.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            started.add(s.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertTrue(started.toString(), started.containsAll(java.util.Arrays.asList("LoginService",
                "DataStepUploadSerice", "DownloadStepData", "DataUploadSerice", "DownloadWeightData",
                "DataGoalUploadSerice", "DownloadGoalData", "StepCounterService")));
        // Because the user is signed in, no login prompt dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTabButtonShowsItsTab() {
        MainActivity main = main(new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
        main.findViewById(R.id.pedometerSee).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The tapped tab's icon turns to its selected drawable, and the measure icon to its
        // unselected one.
        assertEquals(R.drawable.guo_menu_foot_selected,
                shadowOf(((ImageView) main.findViewById(R.id.pedometerIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.guo_menu_weight_unselected,
                shadowOf(((ImageView) main.findViewById(R.id.measureIcon)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.squreSee).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void signedOutTheLoginPromptOpensLoginActivity() {
        // A u_id of -1 is the signed-out state that makes MainActivity show the login prompt.
        SharePerfenceUtils.getInstance(app).setU_id("-1");
        MainActivity main = main(new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Choosing to sign in also dismisses the dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondBackWithinThreeSecondsExits() {
        MainActivity main = main(new Intent());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only arms the exit and leaves the screen running.
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The temporary manager allows every permission, so the test can still run and restore it,
        // but it turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back did not call System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run without the intercepting manager.
            System.setSecurityManager(before);
        }
        // finish is called before System.exit, since the exception stops the handler at the exit
        // call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateBroadcastSavesAScreenshotAndWithoutACardNothingBreaks() {
        MainActivity main = main(new Intent());
        // With storage mounted, the broadcast writes a non-empty PNG and stores its path in the
        // preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.sendBroadcast(new Intent(MainActivity.UPDATE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String saved = SharePerfenceUtils.getInstance(app).getScreenshot();
        assertTrue(saved, saved.endsWith("/Demo/ScreenImages/Screen_1.png") && new File(saved).length() > 0);

        // With storage unmounted, the same broadcast must be handled without finishing the screen
        // or throwing out of the looper.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.sendBroadcast(new Intent(MainActivity.UPDATE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }
}
