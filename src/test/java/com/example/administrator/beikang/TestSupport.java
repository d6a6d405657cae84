package com.example.administrator.beikang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.service.Tools;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.example.administrator.beikang.util.Variate;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: each test starts as a fresh process would. */
public final class TestSupport {

    private static BackendServer backend;

    private TestSupport() {
    }

    private static boolean elsewhere;

    /**
     * Starts the replacement backend once, at the address the system property "beikang.server"
     * names (HttpUrls.MAIN reads it; the build sets it to a free port), or on a free port that it
     * then names there. When that address is taken, the server already answering there is used.
     */
    public static synchronized String server() {
        if (backend == null && !elsewhere) {
            String url = System.getProperty("beikang.server");
            try {
                BackendServer b = new BackendServer();
                System.setProperty("beikang.server", b.start(url == null ? 0 : URI.create(url).getPort()));
                backend = b;
            } catch (IOException e) {
                elsewhere = true;
            }
        }
        return System.getProperty("beikang.server");
    }

    /** The backend server() started, to read what it holds (null when the property named another). */
    public static BackendServer backend() {
        server();
        return backend;
    }

    /**
     * Clears the app's singletons that would otherwise outlive one test's Application. First the
     * previous test's busy worker threads (chart queries) end and their late messages run, while
     * that test's user is still set, as they would before a process ends.
     */
    public static void freshProcess() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE) {
                try {
                    t.join(1000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        setStatic(SharePerfenceUtils.class, "sharePerfenceUtils", null);
        Variate.setUser(null);
        Variate.user_goal_weight = 0;
        Variate.analyze_project_count = 0;
        Variate.user_sendDivData = "83010122a0";
        Tools.mBLEService = null;
        StepCounterService.FLAG = false;
        if (server() != null && backend != null) {
            backend.reset();
        }
    }

    /** Runs the main looper (where loopj replies land) until done holds; fails after 5 s. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** An account registered on the backend (Account-1, as RegisterActivity sends it); returns its data {session, u_id}. */
    public static JSONObject account(String email, String pass) {
        JSONObject data = new JSONObject(), req = new JSONObject();
        data.put("account", StringUtils.encode64String(email));
        data.put("password", StringUtils.getMD5(pass));
        req.put("opcode", "Account-1");
        req.put("data", data);
        return backend().handle(req).getJSONObject("data");
    }

    /** A registered account, signed in in this app's prefs as RegisterActivity leaves them; returns u_id. */
    public static String signedIn(String email, String pass) {
        JSONObject data = account(email, pass);
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSession(data.getString("session"));
        prefs.setU_id(data.getString("u_id"));
        prefs.setAccount(StringUtils.encode64String(email));
        prefs.setPassword(StringUtils.getMD5(pass));
        prefs.setIsLogin("1");
        return data.getString("u_id");
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
