package com.tendcloud.tenddata;

import android.app.Activity;

/**
 * Stand-in for the TalkingData analytics SDK (no registry serves it): the members the app calls,
 * reporting nothing. Crash reports go through the app's own CrashHandler.
 */
public class TCAgent {

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onResume(Activity activity) {
    }
}
