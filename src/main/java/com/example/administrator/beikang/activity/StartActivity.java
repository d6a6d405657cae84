/*
 * Splash screen. On create it makes sure an app id is stored, turns Bluetooth on if it is off, and
 * checks whether any UserData row exists. Two seconds later it opens MyinfoActivity when no row
 * was found, or MainActivity otherwise, and then finishes itself. The database lookup sits inside
 * the API level 18 check, so on older devices the user stays null and the profile screen always
 * opens.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.beikang.R;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

/**
 * 启动屏
 */
public class StartActivity extends Activity {

    private DbUtils db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        db = DbUtils.create(this);
        // Stays null if the lookup throws or the SDK check fails; either case routes to
        // MyinfoActivity.
        UserData u = null;
        getAppid();
        if (Build.VERSION.SDK_INT >= 18) {
            // 初始化蓝牙适配器
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // Enabling is requested only when an adapter exists and is currently off.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            try {
                u = db.findFirst(Selector.from(UserData.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local so that the delayed Runnable can read it.
        final UserData finalU = u;

        // The Runnable runs on this thread's looper after 2000 ms. Calling finish() keeps the
        // splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalU == null) {
                    Intent intent = new Intent(StartActivity.this, MyinfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 2000);
        Utils.getAndroidSDKVersion(getApplicationContext());
    }

    // 生成并保存app_id
    private void getAppid() {
        // The id is built only when none is stored, so it stays the same across launches. It joins
        // the IMEI, the Wi-Fi MAC address and the current time in milliseconds, using the prefixes
        // "IMEI_", "_MAC_" and "_SYST_".
        String appid = SharePerfenceUtils.getInstance(this).getApp_id();
        if (appid == null || appid.length() == 0) {
            SharePerfenceUtils.getInstance(this).setApp_id(
                    "IMEI_" + Utils.getIMEI(this) + "_MAC_" + getLocalMacAddress() + "_SYST_"
                            + System.currentTimeMillis());
        }

    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info.
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
}
