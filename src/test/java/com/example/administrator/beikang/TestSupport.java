package com.example.administrator.beikang;

import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import java.io.IOException;
import java.lang.reflect.Field;

/** What the tests share: each test starts as a fresh process would. */
public final class TestSupport {

    private static BackendServer backend;

    private TestSupport() {
    }

    /**
     * Starts the replacement backend once per JVM on a free port and points HttpUrls.MAIN at it
     * (system property "beikang.server"); call it before any class that reads HttpUrls loads.
     * If the property is already set, that server is used and none is started.
     */
    public static synchronized String server() {
        if (backend == null && System.getProperty("beikang.server") == null) {
            try {
                backend = new BackendServer();
                System.setProperty("beikang.server", backend.start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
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
        if (backend != null) {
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
