package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

/**
 * Stand-in for the Tencent QQ open SDK (the QQ service can't be had here): shareToQQ takes the
 * parameters the app builds, logs them under the tag "Tencent" and answers the listener as a
 * finished share of them.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        TreeMap<String, Object> shared = new TreeMap<String, Object>();
        for (String key : params.keySet()) {
            shared.put(key, params.get(key));
        }
        Log.i("Tencent", appId + " " + shared);
        listener.onComplete(shared);
    }
}
