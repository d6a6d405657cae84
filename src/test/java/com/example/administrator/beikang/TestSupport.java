package com.example.administrator.beikang;

import com.example.administrator.beikang.util.SharePerfenceUtils;

import java.lang.reflect.Field;

/** What the tests share: each test starts as a fresh process would. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the app's singletons that would otherwise outlive one test's Application. */
    public static void freshProcess() {
        setStatic(SharePerfenceUtils.class, "sharePerfenceUtils", null);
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
