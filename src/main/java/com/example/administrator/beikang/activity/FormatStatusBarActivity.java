/*
 * Base activity whose onCreate first runs the framework setup, then tints the window's status bar
 * with the app's green color.
 */
package com.example.administrator.beikang.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beikang.R;

/**
 * 带 Fragment 的页面的基类：状态栏涂成应用的绿色
 */
public class FormatStatusBarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the status bar their
        // theme gives them.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.green_txt_icon_color));
        }
    }
}
