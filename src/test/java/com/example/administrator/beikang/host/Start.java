/*
 * Runs the app's start-up inside Robolectric as a single JUnit test, and main runs it from the
 * command line. run launches the manifest's launcher activity. It then follows the chain of
 * started activities for at most six screens, idling the main looper after each one. startServices
 * drains the queue of services the app has started and runs each of them. show collects the
 * visible texts depth-first through texts and draws the decor view into a PNG.
 */
package com.example.administrator.beikang.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.service.BLEService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as its host: as Android does, the Application first, then the
 * launcher activity from the manifest, with the replacement backend on this machine. It follows
 * the activities and services the app starts itself, prints the name and visible texts of each
 * screen and saves its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Exits with 0 only if every test passed; otherwise it prints each failure's stack trace
     * first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("backend: " + TestSupport.server());
        Application app = RuntimeEnvironment.getApplication();
        // bindService reaches the app's own bound service, as on a device
        BLEService ble = Robolectric.setupService(BLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                ble.onBind(null));
        // The manifest's launch intent; a null intent skips the loop and no screen is shown.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends at six screens, or sooner when a screen starts no further activity.
        for (int n = 1; next != null && n <= 6; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs main-thread work posted up to 2.5 s ahead, such as a timed move to the next
            // screen, while the screen is up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            startServices(app);
            show(n, screen);
            // Takes only the oldest queued launch; any later launches stay in the queue.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void startServices(Application app) throws Exception {
        // Services started by a service's startCommand join the same queue, so this loop also runs
        // them. Each service gets one start with flags 0 and startId 1.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            Robolectric.buildService(Class.forName(s.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), s).create().startCommand(0, 1);
            System.out.println("service: " + s.getComponent().getShortClassName());
        }
        // Runs the work the services posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("screen " + n + ": " + screen.getClass().getSimpleName() + " " + texts);
        // Bitmap.createBitmap rejects a zero width or height, so a view with no layout gets a 1×1
        // bitmap.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file name is the screen number, a dash and the activity's simple name, so n=2 gives
        // "2-<SimpleName>.png".
        File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void texts(View v, List<String> out) {
        // A view that is not shown is skipped with all its children, so hidden subtrees add no
        // texts.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews are left out. Texts are added in depth-first child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
