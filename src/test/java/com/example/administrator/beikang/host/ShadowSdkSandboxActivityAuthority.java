package com.example.administrator.beikang.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for LocalActivityManager (MainActivity's tabs): Robolectric 4.18.1 leaves
 * ActivityThread's system context null on SDK 35, and the sandbox check that every activity launch
 * makes then fails. No intent of this app is an SDK-sandbox activity, as on a device.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
