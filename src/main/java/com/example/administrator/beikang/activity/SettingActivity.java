/*
 * Settings screen that shows the signed-in account, switches the step counter service on and off,
 * and links to the profile, password and protocol screens and to sign-out. onCreate inflates the
 * layout and calls findViews, which binds the views, makes this activity the click listener, opens
 * the xUtils database and fills the account label. onResume repeats the account check, so the
 * label and exit button reflect a login made on another screen. The step switch and the stored
 * step state move together: "0" means the service should run and "1" means it should not. Sign-out
 * rewrites the UserData table so that the row with u_id "-1" becomes the shown user.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.choiceview.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

public class SettingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout goBack;
    private TextView tvInfo;
    private TextView exit;
    private LinearLayout info, changePass, ll_protocol;
    /**
     * Database handle created in findViews; only the sign-out branch of onClick uses it.
     */
    private DbUtils db;
    private SwitchButton step;
    /**
     * Intent for StepCounterService, built once so that starting and stopping address the same
     * service.
     */
    private Intent Serintent;

    private void findViews() {
        goBack = (RelativeLayout) findViewById(R.id.goBack);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        info = (LinearLayout) findViewById(R.id.info);
        changePass = (LinearLayout) findViewById(R.id.changePass);
        ll_protocol=(LinearLayout)findViewById(R.id.ll_protocol);
        step = (SwitchButton) findViewById(R.id.step);
        exit = (TextView) findViewById(R.id.exit);
        exit.setOnClickListener(this);
        tvInfo.setOnClickListener(this);
        changePass.setOnClickListener(this);
        ll_protocol.setOnClickListener(this);
        info.setOnClickListener(this);
        goBack.setOnClickListener(this);
        db = DbUtils.create(this);
        // A null account and an empty account both count as signed out, which shows the default
        // text and hides the exit button. A non-empty stored account is decoded with
        // StringUtils.decode64String before it is displayed.
        if (SharePerfenceUtils.getInstance(getApplicationContext()).getAccount() != null) {
            if (SharePerfenceUtils.getInstance(getApplicationContext()).getAccount().length() > 0) {
                tvInfo.setText(StringUtils.decode64String(SharePerfenceUtils.getInstance(getApplicationContext()).getAccount()));
                exit.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setText(R.string.text_tvInfo_ok);
                exit.setVisibility(View.GONE);
            }
        } else {
            tvInfo.setText(R.string.text_tvInfo_ok);
            exit.setVisibility(View.GONE);
        }
        String stepState = SharePerfenceUtils.getInstance(getApplicationContext()).getStepState();
        Serintent = new Intent(getApplicationContext(), StepCounterService.class);
        // A stored "0" checks the switch and any other value leaves it unchecked. This runs before
        // the listener is attached, so restoring the state does not start or stop the service.
        if (stepState.equals("0")) {
            step.setChecked(true);
        } else {
            step.setChecked(false);
        }
        step.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // StepCounterService.FLAG is read as the service's running flag: startService
                    // is skipped when it is already set, and stopService only runs when it is set.
                    // The preference is written in either case.
                    if (!StepCounterService.FLAG) {
                        startService(Serintent);
                    }
                    SharePerfenceUtils.getInstance(getApplicationContext()).setStepState("0");
                } else {
                    if (StepCounterService.FLAG) {
                        stopService(Serintent);
                    }
                    SharePerfenceUtils.getInstance(getApplicationContext()).setStepState("1");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "");
        // Repeats the account check from findViews on every resume, so returning from
        // LoginActivity updates the label and the exit button's visibility.
        if (SharePerfenceUtils.getInstance(getApplicationContext()).getAccount() != null) {
            if (SharePerfenceUtils.getInstance(getApplicationContext()).getAccount().length() > 0) {
                tvInfo.setText(StringUtils.decode64String(SharePerfenceUtils.getInstance(getApplicationContext()).getAccount()));
                exit.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setText(R.string.text_tvInfo_ok);
                exit.setVisibility(View.GONE);
            }
        } else {
            tvInfo.setText(R.string.text_tvInfo_ok);
            exit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tv_info:
                // The exit button's visibility serves as the signed-in flag. The label only opens
                // LoginActivity when exit is hidden, which means no account is stored.
                if (exit.getVisibility() == View.GONE) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.info:
                Intent infoIntent = new Intent(getApplicationContext(), MyinfoActivity.class);
                startActivity(infoIntent);
                break;
            case R.id.changePass:
                Intent changePassIntent = new Intent(getApplicationContext(), ChangePassActivity.class);
                startActivity(changePassIntent);
                break;
            case R.id.ll_protocol:
                Intent protocolIntent = new Intent(getApplicationContext(), ProtocolActivity.class);
                startActivity(protocolIntent);
                break;
            case R.id.exit:
                tvInfo.setText(R.string.text_tvInfo_ok);
                // Sign-out clears the stored account and sets the user id to "-1", both in
                // preferences and on the in-memory user from Variate. It also resets the goal
                // weight to 0.
                SharePerfenceUtils.getInstance(getApplicationContext()).setAccount("");
                SharePerfenceUtils.getInstance(getApplicationContext()).setU_id("-1");
                Variate.getUser().setU_id("-1");
                Variate.getUser().setGm_id("-1");
                Variate.user_goal_weight = 0;
                try {
                    // Every UserData row gets show "1". Each update is keyed by the row's u_id, so
                    // rows that share a u_id are all rewritten.
                    List<UserData> userList = new ArrayList<UserData>();
                    userList = db.findAll(Selector.from(UserData.class));
                    if (userList.size() > 0) {
                        for (int j = 0; j < userList.size(); j++) {
                            userList.get(j).setShow("1");
                            db.update(userList.get(j), WhereBuilder.b("u_id", "=", userList.get(j).getU_id()));
                        }

                    }
                    // The first row with u_id "-1" is then set to show "0" and becomes Variate's
                    // current user, and its sex, height, wc and hc are copied into preferences as
                    // strings. If no such row exists, Variate keeps the user object edited above.
                    List<UserData> tlist = new ArrayList<UserData>();
                    tlist = db.findAll(Selector.from(UserData.class).where("u_id", "=", "-1"));
                    if (tlist.size() > 0) {
                        tlist.get(0).setShow("0");
                        db.update(tlist.get(0), WhereBuilder.b("u_id", "=", tlist.get(0).getU_id()));
                        Variate.setUser(tlist.get(0));
                        SharePerfenceUtils.getInstance(getApplicationContext()).setSex(tlist.get(0).getSex() + "");
                        SharePerfenceUtils.getInstance(getApplicationContext()).setHeight(tlist.get(0).getHeight() + "");
                        SharePerfenceUtils.getInstance(getApplicationContext()).setWc(tlist.get(0).getWc() + "");
                        SharePerfenceUtils.getInstance(getApplicationContext()).setHc(tlist.get(0).getHc() + "");
                        SharePerfenceUtils.getInstance(getApplicationContext()).setU_id(tlist.get(0).getU_id());
                    }
                } catch (DbException e) {
                    // A DbException stops the remaining database steps. The preference reset above
                    // has already happened, and the screen still closes.
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must run after setContentView, because findViews looks up views in the inflated layout.
        findViews();
    }

}
