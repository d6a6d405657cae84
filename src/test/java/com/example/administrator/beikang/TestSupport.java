package com.example.administrator.beikang;

import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.service.Tools;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;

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

    /** Clears the app's singletons that would otherwise outlive one test's Application. */
    public static void freshProcess() {
        setStatic(SharePerfenceUtils.class, "sharePerfenceUtils", null);
        Variate.setUser(null);
        Variate.user_goal_weight = 0;
        Variate.analyze_project_count = 0;
        Variate.user_sendDivData = "83010122a0";
        Tools.mBLEService = null;
        if (server() != null && backend != null) {
            backend.reset();
        }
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
