/*
 * Application subclass that publishes itself through a static accessor, installs the crash handler
 * at startup, and keeps a list of registered activities that exit finishes before it ends the
 * process.
 */
package com.example.administrator.beikang.util;

import android.app.Activity;
import android.app.Application;

import com.example.administrator.beikang.handler.CrashHandler;

import java.util.LinkedList;

/**
 * Application  is a user measurement data applications.
 * <p>
 * <p>
 * 用户测量数据应用程序 Application
 */
public class HuiBaoApp extends Application {

    /**
     * Null until onCreate runs.
     */
    private static HuiBaoApp HuiDaApp;

    private LinkedList<Activity> activities = new LinkedList<Activity>();

    @Override//创建
    public void onCreate() {
        super.onCreate();
        HuiDaApp = this;
        CrashHandler.getInstance().init(this);
    }

    public static HuiBaoApp getInstance() {
        return HuiDaApp;
    }

    /**
     * 添加 Activiy
     *
     * @param activity
     */
    public void addActiivty(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束 Activity
     *
     * @param activity
     */
    public void finishActiivty(Activity activity) {
        // Removes the first matching entry; an activity that was never added is ignored.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 退出所有
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Ends the process after every registered activity has been asked to finish; the list
        // itself is not cleared.
        System.exit(0);
    }
}
