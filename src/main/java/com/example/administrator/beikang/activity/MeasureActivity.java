/*
 * Runs the weighing screen. It finds a Bluetooth LE scale named "YunChen", turns the scale's
 * notification packets into weight and body-composition values, saves full records in the local
 * database and posts them when the stored user id is not "-1", and slides a marker toward the goal
 * weight. onCreate shows the goal and the latest record, then OpenBuild binds BLEService; once
 * bound, search_timer scans every 500 ms while scan_flag is set. A scan match starts
 * readNameThread, which waits for service discovery, finds the service and characteristic indexes,
 * subscribes through writeLlsAlertLevel1 and starts the SendsearchThread chain that writes
 * Variate.user_sendDivData about every 300 ms. Incoming bytes reach displayData through
 * bluetoothReceiver, and ConnectedHandler resets the link state, with flags such as connect_flag,
 * scan_flag and UploadState_fat shared by the main thread, the worker threads and the receivers.
 */
package com.example.administrator.beikang.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.MTBeacon;
import com.example.administrator.beikang.service.BLEService;
import com.example.administrator.beikang.util.DrawUtil;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StandardUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.MyFatListView;
import com.example.administrator.beikang.view.PopWindowWeightSelect;
import com.example.administrator.beikang.view.WeightStateView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

/**
 * 测量
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MeasureActivity extends Activity implements View.OnClickListener{
    /**
     * Local database that holds the Data measurement rows and the GoalWeightData goal rows read
     * and written by this screen.
     */
    private DbUtils db;
    /**
     * Screen height in pixels from the default display, read in onCreate and used by
     * onWindowFocusChanged to size the fat list.
     */
    private int wm_height;
    private TextView textTop;//顶部标题
    private Handler mHandler;

    private TextView textGoalWeightName;//目标体重 名称
    private TextView textGoalWeight;//目标体重 kg
    private TextView textRuning;//目标体重 跳动
    private View viewGoal1;//目标体重 线 1
    private View viewGoal2;//目标体重 线 2

    private ImageView imageCircle;//称重 圆圈
    private TextView textScalesHint;//称重在上方的提示文字
    private TextView textScalesWeight;//称重的体重
    private TextView textScalesWeightunit;//称重的kg
    private LinearLayout llScales;//称重 布局

    private TextView textScalesBmi;//称重 BMI 提示
    private WeightStateView weightStateView;//称重 bmi状态
    private MyFatListView myfat;//称重的脂肪水分
    /**
     * DEFAULT and MYWEIGHT are the two values setMyVisible can store in state; onTouchEvent
     * compares state with MYWEIGHT.
     */
    private final int DEFAULT = 0;//默认输入
    private final int MYWEIGHT = 1;//体重输入框

    /**
     * Left wheel of the goal picker, "30" to "200"; the right wheel list below holds ".0" to ".9".
     * initHeightArrayList fills both.
     */
    private ArrayList<String> height_arrayList = new ArrayList<>();
    private ArrayList<String> height_arrayList_right = new ArrayList<>();


    /**
     * Height in pixels handed to the fat list after the window gains focus; it stays 0 until then.
     */
    private int myFatHeight = 0;//脂肪 主容器 高
    /**
     * One Data object reused for every full scale record: displayData overwrites its fields, saves
     * it and hands it to the fat list, so the list shows the same object that the next record will
     * change.
     */
    private Data data = new Data();
    /**
     * Goal weight in kg used for the marker and the distance label; 0.0 means no goal, and then
     * the marker stays at the left edge.
     */
    private double my_GoalWeight;//目标体重
    private long currentTimeMillis = System.currentTimeMillis() / 1000;
    private int wm_width;
    /**
     * List passed to the HTTP post; UploadGoalData and UploadData both replace it with a new list
     * before posting.
     */
    private ArrayList<Object> goalWeightData = new ArrayList<>();
    /**
     * Characteristic that receives the outgoing command bytes on each send; ConnectedHandler turns
     * its notifications off and clears it.
     */
    private BluetoothGattCharacteristic MyBluetoothGattCharacteristic;//定时 发送

    private BLEService mBLEService;
    /**
     * Receive characteristic subscribed by writeLlsAlertLevel1; it is kept so the next
     * subscription and ConnectedHandler can turn its notifications off.
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
    private BLEService.LocalBinder binder;
    private Context context;
    /**
     * Keeps the search_timer loop rescheduling itself; CloseBuild and onDestroy set it false,
     * while OpenThreadBuild and each readNameThread pass set it true.
     */
    private boolean isCloseBuild = true;
    /**
     * Characteristic chosen for sending; SendsearchThread clears it and picks it again on every
     * cycle, Sendsearch_timer picks it only while it is null.
     */
    private BluetoothGattCharacteristic Sendcharacteristic;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * True while scanning is wanted: onLeScan clears it after the first match and the disconnect
     * broadcast sets it again, so search_timer resumes scanning after the link drops.
     */
    private boolean scan_flag = true;
    private List<MTBeacon> scan_devices = new ArrayList<>();
    private List<MTBeacon> scan_devices_dis = new ArrayList<>();

    private BluetoothDevice Mydevice;
    private Intent intent;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Command bytes that setbyte builds from Variate.user_sendDivData just before each write.
     */
    byte[] user_sendDivData;
    /**
     * Set true by the services-discovered broadcast and by ConnectedHandler; readNameThread clears
     * it and polls it to learn when the connection is ready.
     */
    private boolean connect_flag = false;//连接标识
    private boolean bind_flag = false;
    /**
     * These are defaults. readNameThread and ConnectionStateReceiver overwrite them for the device
     * actually connected.
     */
    private int uuidLocation = 2;//蓝牙 服务位置
    private int uuidSendLocation = 6;//发送服务的位置
    /**
     * Both indexes count within the characteristic list of the service at uuidLocation;
     * readNameThread sets them to 9 before its search, so 9 stays when a UUID is not found.
     */
    private int uuidReceiveLocation = 6;//接收服务的uuid
    /**
     * Raw live weight in hundredths of a kg, taken from str positions 3 and 4 of a c1 00 packet.
     */
    private int strTemp;
    private BroadcastReceiver bluetoothReceiver;//综合 广播

    /**
     * True once OpenBuild has registered the receivers; onDestroy unregisters them only while it
     * is true and then clears it, so they are unregistered at most once.
     */
    private boolean ReceiverState = true;//注册广播状态

    private String height;
    /**
     * Both formats keep one decimal digit, so a weight of 65.38 is shown as "65.4".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private DecimalFormat df_weight = new DecimalFormat("0.0");

    /**
     * Scratch string reused for each decoded packet field; it ends up holding the last formatted
     * value.
     */
    private String res;
    private String value;
    /**
     * Body-composition values as display strings; displayData fills them from one full packet and
     * copies them into data.
     */
    private String Axunge;
    private String Wet;
    private String Muscle;
    private String Heat;
    private String Bone;
    private String Viscera;
    private String bodyage;
    private String Bmi;


    /**
     * Only index 0 is filled, with the formatted weight, which the BMI calculation reads back.
     */
    private String[] onReceiv; //接收蓝牙数组
    private boolean UploadState = false;//上传脂肪的标识
    private int UploadValue = 0;//标识，上传一次一次
    /**
     * Toast text shown when the API level is below 18 and the Bluetooth LE path is not used.
     */
    private String show = "不支持蓝牙4.0";
    /**
     * Last state passed to setMyVisible; onTouchEvent logs it.
     */
    private int state;
    private double floatweight;//体重 除100 之前

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure);
        // Adds this activity to the list kept by the HuiBaoApp instance.
        HuiBaoApp.getInstance().addActiivty(this);
        db = DbUtils.create(this);
        mHandler = new Handler();
        context = MeasureActivity.this;


        // 获取屏幕的宽度
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels; the width sets the marker track and the widths of the fat list
        // and the BMI gauge.
        wm_width = wm.getDefaultDisplay().getWidth();
        wm_height = wm.getDefaultDisplay().getHeight();
        Variate.analyze_project_count = 0;
        findViews();

        // OpenBuild runs before the stored SDK version is read below, so during this first call
        // SDKVersion still holds its initial 20 and both receivers are registered inside it.
        OpenBuild();

        // An empty stored string keeps the value 20; a value above 20 makes onLeScan register the
        // receivers again and makes readNameThread call conectBle itself. A string that is not a
        // number throws here.
        if (SharePerfenceUtils.getInstance(context).getSDKVersion().length() != 0) {
            SDKVersion = Integer.parseInt(SharePerfenceUtils.getInstance(context).getSDKVersion());
        }
    }


    private void findViews() {

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        textTop = (TextView) findViewById(R.id.text_top);//顶部标题

        textGoalWeightName = (TextView) findViewById(R.id.text_goal_weight_name);//目标体重 名称
        textGoalWeight = (TextView) findViewById(R.id.text_goal_weight);//目标体重 kg
        textRuning = (TextView) findViewById(R.id.text_runing);//目标体重 跳动
        viewGoal1 = findViewById(R.id.view_goal_1);//目标体重 线 1
        viewGoal2 = findViewById(R.id.view_goal_2);//目标体重 线 2
        imageCircle = (ImageView) findViewById(R.id.image_circle);//称重 圆圈
        textScalesHint = (TextView) findViewById(R.id.text_scales_hint);//称重在上方的提示文字
        textScalesWeight = (TextView) findViewById(R.id.text_scales_weight);//称重的体重
        textScalesWeightunit = (TextView) findViewById(R.id.text_scales_weightunit);//称重的kg
        llScales = (LinearLayout) findViewById(R.id.ll_scales);//称重 布局
        textScalesBmi = (TextView) findViewById(R.id.text_scales_bmi);//称重 BMI 提示
        weightStateView = (WeightStateView) findViewById(R.id.weightStateView);//称重 bmi状态
        myfat = (MyFatListView) findViewById(R.id.myfat);//称重的脂肪水分

        // Fills the picker lists; the lists only grow, so calling this again would add every entry
        // a second time.
        initHeightArrayList();
        // Tapping the distance label queues a message to ConnectedHandler, which turns off
        // notifications and resets the connection state.
        textRuning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectedHandler.sendEmptyMessage(0);
            }
        });

        Log.e("user_goal_weight=", "" + Variate.user_goal_weight);
        // When no goal is held in memory, the user's type "0" goal row is loaded, its target is
        // stored in preferences and parsed into Variate; a target that is not a number throws
        // here.
        if (Variate.user_goal_weight == 0.00) {
            GoalWeightData glwd = new GoalWeightData();
            try {
                glwd = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
            } catch (DbException ex) {
                ex.printStackTrace();
            }
            if (glwd != null) {
                SharePerfenceUtils.getInstance(getApplicationContext()).setGoalWeight(glwd.getTarget());
                Variate.user_goal_weight = Double.parseDouble(glwd.getTarget());
            }
        }

        // Only goals above 1 kg are shown; otherwise the label keeps the text from the layout.
        if (Variate.user_goal_weight > 1) {
            Double temp = 0.0;
            int goalWholeOffset = (int) Variate.user_goal_weight - 29;
            temp = Double.parseDouble(((int) Variate.user_goal_weight) + ".0");
            int goalTempOffset = (int) ((Variate.user_goal_weight - temp) * 10) + 1;

            my_GoalWeight = Variate.user_goal_weight;
            textGoalWeight.setText(Variate.user_goal_weight + "kg");
        }
        // The fat list is laid out 60 dp narrower than the screen.
        int fatWidth = wm_width - Utils.dip2px(getApplicationContext(), 60);
        myfat.init(fatWidth);
        myfat.setData(data);
        textGoalWeight.setOnClickListener(this);
        textTop.setOnClickListener(this);
        // Shows the latest stored record and moves the marker for it, so the goal must be settled
        // before this call.
        setRecentData();
    }

    /**
     * Reloads the goal and the latest record. Unlike findViews, a goal of 1 kg or less sets
     * my_GoalWeight to 0.0, shows the select_ch string on the goal label and "0.0" as BMI.
     */
    public void onScreen() {
        if (Variate.user_goal_weight == 0.00) {
            GoalWeightData glwd = new GoalWeightData();
            try {
                glwd = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
            } catch (DbException ex) {
                ex.printStackTrace();
            }
            if (glwd != null) {
                SharePerfenceUtils.getInstance(getApplicationContext()).setGoalWeight(glwd.getTarget());
                Variate.user_goal_weight = Double.parseDouble(glwd.getTarget());
            }
        }

        if (Variate.user_goal_weight > 1) {
            Double temp = 0.0;
            temp = Double.parseDouble(((int) Variate.user_goal_weight) + ".0");
            my_GoalWeight = Variate.user_goal_weight;
            textGoalWeight.setText(Variate.user_goal_weight + "kg");
        } else {
            my_GoalWeight = 0.0;
            textGoalWeight.setText(getString(R.string.select_ch));
            textScalesBmi.setText("0.0");
        }
        setRecentData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain, when the window's visible frame is known, so the fat list
        // height follows the status bar.
        if (hasFocus) {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            // Space left for the fat list: screen height minus the top of the visible frame minus
            // 100 dp. On a 1920 px screen with a 72 px status bar at density 3 this gives 1920 −
            // 72 − 300 = 1548.
            int temp_height = wm_height - outRect.top - Utils.dip2px(getApplicationContext(), 100);
            myFatHeight = temp_height;
            myfat.setMeasureHeight(temp_height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_goal_weight:
                // Opens the two-wheel picker anchored on the goal label.
                PopWindowWeightSelect popWindow = new PopWindowWeightSelect(getApplicationContext(), v);
                popWindow.setNumArray(height_arrayList);
                popWindow.setNumArray2(height_arrayList_right);
                if (Variate.user_goal_weight > 1) {
                    // The wheels start at the current goal: 65.3 gives "65" and ".3", because
                    // (65.3 − 65) × 10 is 2.9999… and Math.round brings it to 3.
                    popWindow.setOldANum("" + (int) Variate.user_goal_weight);
                    Double temp = 0.0;
                    temp = Double.parseDouble(((int) Variate.user_goal_weight) + ".0");
                    int strLeftid = (int) Math.round((Variate.user_goal_weight - temp) * 10);
                    popWindow.setOldANum2("." + strLeftid);
                } else {
                    // With no goal the picker starts at 60; the right wheel gets "0", without the
                    // dot its items carry.
                    popWindow.setOldANum("60");
                    popWindow.setOldANum2("0");
                }
                popWindow.setNumberSelectListener(new PopWindowWeightSelect.NumberSelectListener() {
                    @Override
                    public void onSelect(String num, String num2) {
                        // Decimal values of 30 or more are shifted down by 30 before they become
                        // the digit. For example num "65" and num2 "32" give 65.2. The wheel gives
                        // ".0" to ".9", so its dot is dropped first: "65" and ".5" give 65.5.
                        num2 = num2.replace(".", "");
                        if (Integer.parseInt(num2.trim()) >= 30) {
                            my_GoalWeight = Double.parseDouble(num + "." + (Integer.parseInt(num2) - 30));
                        } else {
                            my_GoalWeight = Double.parseDouble(num + "." + (num2));
                        }
                        textGoalWeight.setText(my_GoalWeight + "kg");
                        Log.e("user_goal_weight111=", "" + Variate.user_goal_weight);
                        // The new goal goes to Variate, preferences and the database, so findViews
                        // and onScreen read it back later.
                        Variate.user_goal_weight = my_GoalWeight;
                        SharePerfenceUtils.getInstance(getApplicationContext()).setGoalWeight("" + my_GoalWeight);
                        GoalWeightData gw = new GoalWeightData();
                        try {
                            gw = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
                        } catch (DbException ex) {
                            ex.printStackTrace();
                        }
                        // A new row gets its m_time now; an existing row keeps its m_time, which
                        // the upload callback uses to find the row again.
                        if (gw == null) {
                            gw = new GoalWeightData();
                            gw.setM_time(TimeUtil.long2String(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
                        }
                        gw.setIs_delete("0");
                        gw.setType("0");
                        gw.setState("0");
                        gw.setTarget(my_GoalWeight + "");
                        gw.setU_id(Variate.getUser().getU_id());
                        // Keeps one type "0" goal row for the user and uploads it when a user id
                        // is stored.
                        savaGoalWeightData(gw);
                        String tempWeight = textScalesWeight.getText().toString();
                        // The marker moves at once only when a positive weight is shown; the shown
                        // text must parse as a number.
                        if (tempWeight.length() > 0 && Double.parseDouble(tempWeight) > 0) {
                            setTextScalesWeightQuick(Double.parseDouble(tempWeight));
                        }

                    }
                });
                popWindow.show();
                break;

        }
    }


    /**
     * 设置严重 称重
     *
     * @param weight
     */
    private void setTextScalesWeightQuick(Double weight) {
        // Works out how far the marker travels from a start weight toward the goal, then slides it
        // there in 1 s. Below the goal the start is the lowest stored weight (gaining), at or
        // above it the highest (losing); with no stored rows the start is 0.
        double old_weight = 0.0;
        boolean addState = true;
        if (my_GoalWeight > 0.0) {
            if (weight < my_GoalWeight) {// 增加状态
                //最低值
                try {
                    // The loop keeps the smallest weight over all rows, so the start does not
                    // depend on the order the query returns.
                    List<Data> u = db.findAll(Selector.from(Data.class).where("u_id", "=", Variate.getUser().getU_id()).orderBy("weight", false)); //false为降序
                    if (u != null && u.size() > 0) {
                        old_weight = Double.parseDouble(u.get(0).getWeight());
                        for (int i = 0; i < u.size(); i++) {
                            if (old_weight > Double.parseDouble(u.get(i).getWeight())) {
                                old_weight = Double.parseDouble(u.get(i).getWeight());
                            }
                        }
                    }
                } catch (DbException ex) {
                    ex.printStackTrace();
                }
                addState = true;
            } else if (weight >= my_GoalWeight) {//减轻状态
                //最大值
                try {
                    // The same kind of scan keeps the largest stored weight as the start when
                    // losing toward the goal.
                    List<Data> u = db.findAll(Selector.from(Data.class).where("u_id", "=", Variate.getUser().getU_id()).orderBy("weight", true));
                    if (u != null && u.size() > 0) {
                        old_weight = Double.parseDouble(u.get(0).getWeight());
                        for (int i = 0; i < u.size(); i++) {
                            if (old_weight < Double.parseDouble(u.get(i).getWeight())) {
                                old_weight = Double.parseDouble(u.get(i).getWeight());
                            }
                        }
                    }
                } catch (DbException ex) {
                    ex.printStackTrace();
                }
                addState = false;
            }
        } else {
            // Without a goal, maxV below becomes 0, which pins the marker at the left edge.
            my_GoalWeight = 0.0;
        }
        double minV = old_weight;
        double maxV = my_GoalWeight;
        Log.e("minV=", "" + minV + "  maxV=" + maxV + "  my_GoalWeight=" + my_GoalWeight + "  addState" + addState);
        // A new low while gaining, or a new high while losing, moves the start to the current
        // weight, so the progress reads 0.
        if (addState) {
            if (weight < minV) {
                minV = weight;
            }
        } else {
            if (weight > minV) {
                minV = weight;
            }
        }
        Log.e("minV=", "" + minV + "  maxV=" + maxV + "  my_GoalWeight=" + my_GoalWeight + " ");

        // value is the kg already covered from the start; location scales it by track pixels per
        // kg of the whole start-to-goal range.
        float value = Float.parseFloat("" + Math.abs(weight - minV));
        //每一个像素表示多少公斤
        double distance = (int) DrawUtil.dp2px(getApplicationContext(), 30);
        // The track is the screen width less a 30 dp margin on each side.
        float running_width = wm_width - (int) distance * 2;
        // Example, losing: goal 60, weight 65, highest stored 70, track 900 px. value is 5 and the
        // range 60 − 70 is −10, so location is 5 × 900 / −10 = −450, which abs turns into 450,
        // halfway along.
        float location = (float) (value * (((wm_width - (int) distance * 2)) / (maxV - minV)));
        if (!addState) {
            location = Math.abs(location);
        }
        //需要偏移多少像素

        Log.e("value=", "" + value + "  wm_width=" + wm_width + "     running_width=" + running_width + "    location=" + location + "     Math.abs(maxV - minV)=" + (maxV - minV) + "   my_GoalWeight" + my_GoalWeight + "  weight=" + weight + "  user_weigh=" + old_weight);

        // The position is held to the track: 0 when there is no goal, and running_width at most.
        if (location < 0 || maxV == 0) {
            location = 0;
        } else if (location > running_width) {
            location = running_width;
        }

        // The label gives the distance left after the text_measure_li_goal string, e.g. |60 − 65|
        // shown as "5.0kg".
        textRuning.setText(getResources().getString(R.string.text_measure_li_goal) + df_weight.format(Math.abs(maxV - weight)) + "kg");
        textRuning.setVisibility(View.VISIBLE);
        // The marker is put back at the left edge before each slide. slideviewQuick moves the view for
        // good by endX, so without this the moves would add up.
        int top = viewGoal2.getTop();
        int width = viewGoal2.getWidth();
        int height = viewGoal2.getHeight();
        viewGoal2.layout(0, top, width, top + height);
        slideviewQuick(viewGoal2, 0, location);
    }

    /**
     * 设置严重 称重
     *
     * @param weight
     */
    private void setTextScalesWeight(Double weight) {
        // Same calculation as setTextScalesWeightQuick. It is used after a fresh full record, with a 5
        // s slide and a fixed "距目标还有" label, and it does not show textRuning until the slide ends.
        double old_weight = 0.0;
        boolean addState = true;
        if (my_GoalWeight > 0.0) {
            if (weight < my_GoalWeight) {// 增加状态
                //最低值
                try {
                    List<Data> u = db.findAll(Selector.from(Data.class).where("u_id", "=", Variate.getUser().getU_id()).orderBy("weight", false)); //false为降序
                    if (u != null && u.size() > 0) {
                        old_weight = Double.parseDouble(u.get(0).getWeight());
                        for (int i = 0; i < u.size(); i++) {
                            if (old_weight > Double.parseDouble(u.get(i).getWeight())) {
                                old_weight = Double.parseDouble(u.get(i).getWeight());
                            }
                        }
                    }
                } catch (DbException ex) {
                    ex.printStackTrace();
                }
                addState = true;
            } else if (weight >= my_GoalWeight) {//减轻状态
                //最大值
                try {
                    List<Data> u = db.findAll(Selector.from(Data.class).where("u_id", "=", Variate.getUser().getU_id()).orderBy("weight", true));
                    if (u != null && u.size() > 0) {
                        old_weight = Double.parseDouble(u.get(0).getWeight());
                        for (int i = 0; i < u.size(); i++) {
                            if (old_weight < Double.parseDouble(u.get(i).getWeight())) {
                                old_weight = Double.parseDouble(u.get(i).getWeight());
                            }
                        }
                    }
                } catch (DbException ex) {
                    ex.printStackTrace();
                }
                addState = false;
            }
        } else {
            my_GoalWeight = 0.0;
        }
        double minV = old_weight;
        double maxV = my_GoalWeight;
        Log.e("minV=", "" + minV + "  maxV=" + maxV + "  my_GoalWeight=" + my_GoalWeight + " ");
        if (addState) {
            if (weight < minV) {
                minV = weight;
            }
        } else {
            if (weight > minV) {
                minV = weight;
            }
        }
        Log.e("minV=", "" + minV + "  maxV=" + maxV + "  my_GoalWeight=" + my_GoalWeight + " ");

        float value = Float.parseFloat("" + Math.abs(weight - minV));
        //每一个像素表示多少公斤
        double distance = (int) DrawUtil.dp2px(getApplicationContext(), 30);
        float running_width = wm_width - (int) distance * 2;
        float location = (float) (value * (((wm_width - (int) distance * 2)) / (maxV - minV)));
        if (!addState) {
            location = Math.abs(location);
        }
        //需要偏移多少像素

        Log.e("value=", "" + value + "  wm_width=" + wm_width + "     running_width=" + running_width + "    location=" + location + "     Math.abs(maxV - minV)=" + (maxV - minV) + "   my_GoalWeight" + my_GoalWeight + "  weight=" + weight + "  user_weigh=" + old_weight);

        if (location < 0 || maxV == 0) {
            location = 0;
        } else if (location > running_width) {
            location = running_width;
        }

        // The label uses fixed Chinese text here rather than the string resource used by the quick
        // version.
        textRuning.setText("距目标还有" + df_weight.format(Math.abs(maxV - weight)) + "kg");
        int top = viewGoal2.getTop();
        int width = viewGoal2.getWidth();
        int height = viewGoal2.getHeight();
        viewGoal2.layout(0, top, width, top + height);
        // The 5 s slide shows textRuning from its end listener.
        slideview(viewGoal2, 0, location);
    }

    /**
     * Inserts the record when no row has the same time and u_id, else updates the row whose time
     * matches, then posts it unless the stored user id is "-1". A DbException skips the upload.
     */
    private void SavaData(Data data) {
        try {
            Data u = db.findFirst(Selector.from(Data.class).where("time", "=", data.getTime()).and("u_id", "=", Variate.getUser().getU_id()));
            if (u == null) {
                db.save(data);
            } else {
                db.update(data, WhereBuilder.b("time", "=", data.getTime()));
            }
            Log.e("getU_id=", SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
            if (!SharePerfenceUtils.getInstance(getApplicationContext()).getU_id().equals("-1")) {
                UploadData(data);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * TranslateAnimation only moves what is drawn, so at the end the listener moves the real
     * layout by endX − startX and clears the animation, leaving the view where it was drawn;
     * starting at left 0 with endX 450 leaves its left edge at 450.
     */
    private void slideview(final View view, final float startX, final float endX) {
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(5000);//设置动画持续时间
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                int left = view.getLeft() + (int) (endX - startX);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);
                textRuning.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Same as slideview with a 1 s duration; it is used when the screen or the goal is redrawn
     * rather than after a new record.
     */
    private void slideviewQuick(final View view, final float startX, final float endX) {
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(1000);//设置动画持续时间
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                int left = view.getLeft() + (int) (endX - startX);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);
                textRuning.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Shows the first record of the user, ordered by time, that is not deleted and whose weight is
     * not "0".
     */
    private void setRecentData() {
        Data tempData = null;
        try {
            tempData = db.findFirst(Selector.from(Data.class).where("is_delete", "=", "0").and("weight", "<>", "0").and("u_id", "=", Variate.getUser().getU_id()).orderBy("time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (tempData != null) {
            // A record with a nonzero water value carries body-composition fields and goes to the
            // fat list; otherwise only the weight and the BMI are shown.
            if (Double.parseDouble(tempData.getWater()) != 0) {
                myfat.setData(tempData);
                textScalesWeight.setText(tempData.getWeight());
                if (myfat.getVisibility() != View.VISIBLE) {
                    setMyFatVisible(myfat);
                }
            } else {
                textScalesWeight.setText(tempData.getWeight());
                // The BMI gauge is 40 dp narrower than the screen and marks the 18.5 to 28.0 band.
                int fatWidth = wm_width - Utils.dip2px(getApplicationContext(), 40);
                StandardUtils.Standard standard = new StandardUtils.Standard();
                standard.setMin(18.5);
                standard.setMax(28.0);
                weightStateView.setValue(fatWidth, Double.parseDouble(tempData.getBmi()), standard, "kg");
                textScalesBmi.setText(tempData.getBmi());
            }
            setTextScalesWeightQuick(Double.parseDouble(tempData.getWeight()));
        } else {
            // With no record the screen shows "0.0", hides the fat list and puts the marker at the
            // left edge, since a weight of 0 covers no distance.
            if (textScalesWeight != null) {
                textScalesWeight.setText("0.0");
            }
            if (myfat != null && myfat.getVisibility() != View.GONE) {
                setMyInvisible(myfat);
            }
            setTextScalesWeightQuick(0.0);
            textScalesBmi.setText("");
        }
    }


    /**
     * 初始化OPtion数组
     */
    public void initHeightArrayList() {

        // 171 entries, "30" to "200", for whole kilograms.
        for (int i = 30; i <= 200; i++) {
            String str = "" + i + "";
            height_arrayList.add(str);
        }
        // Ten entries, ".0" to ".9", matching the single decimal the goal keeps.
        for (int i = 0; i <= 9; i++) {
            String str = "." + i + "";
            height_arrayList_right.add(str);
        }
    }

    /**
     * 脂肪的显示
     *
     * @param view
     */
    public void setMyFatVisible(View view) {
        // Plays the slide-in animation and shows the view; floatweight is only printed.
        System.out.println("fatview      :"+floatweight);
        Animation animation = AnimationUtils.loadAnimation(MeasureActivity.this, R.anim.fenxiang_weiyi_input);
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置控件显示，修改当前状态
     *
     * @param view
     * @param state 0是input，1是myweight
     */
    public void setMyVisible(View view, int state) {
        // Stores the state first, then shows the view with the same slide-in animation as
        // setMyFatVisible.
        this.state = state;
        Animation animation = AnimationUtils.loadAnimation(MeasureActivity.this, R.anim.fenxiang_weiyi_input);
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     *
     * @param view
     */
    public void setMyInvisible(View view) {
        // The view becomes GONE in the same call that attaches the slide-out animation.
        Animation animation = AnimationUtils.loadAnimation(MeasureActivity.this, R.anim.fenxiang_weiyi_output);
        view.setAnimation(animation);
        view.setVisibility(View.GONE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.e("state=", "" + state);
        if (state == MYWEIGHT) {
        }
        return super.onTouchEvent(event);
    }


    /**
     * Inserts the goal when the user has no type "0" row, else updates the row matching type and
     * u_id, then uploads unless the stored user id is "-1".
     */
    private void savaGoalWeightData(GoalWeightData gw) {
        try {
            GoalWeightData u = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
            if (u == null) {
                db.save(gw);
            } else {
                db.update(gw, WhereBuilder.b("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
            }
            if (!SharePerfenceUtils.getInstance(getApplicationContext()).getU_id().equals("-1")) {
                UploadGoalData(gw);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //上传目标数据
    private void UploadGoalData(GoalWeightData tempData) {
        // Posts the goal as a one-item list under the "Target-1" keys.
        goalWeightData = new ArrayList<>();
        goalWeightData.add(tempData);
        if (goalWeightData != null) {
            Log.e("jsonStr=", "111111");
            if (goalWeightData.size() > 0) {
                Log.e("jsonStr=", "22222");
                NetOperacationUtils.httpPostObjectWithArray(this, HttpUrls.TARGET_OPT, "Target-1",
                        "Target-1", goalWeightData, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                String jsonStr = new String(bytes);
                                JSONObject object = JSONObject.parseObject(jsonStr);
                                Log.e("jsonStr=", jsonStr);
                                // The body is parsed as JSON and its result field as an integer; 0
                                // marks each posted goal as sent (state "1"), updating only the
                                // state column of the row with the same m_time. Any other value
                                // leaves the rows unchanged.
                                switch (Integer.parseInt(object.getString("result"))) {
                                    case 0:
                                        try {
                                            for (int i1 = 0; i1 < goalWeightData.size(); i1++) {
                                                GoalWeightData data = (GoalWeightData) goalWeightData.get(i1);
                                                data.setState("1");
                                                data.setU_id(Variate.getUser().getU_id());
                                                db.update(goalWeightData.get(i1), WhereBuilder.b("m_time", "=", data.getM_time()), "state");
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                // A failure is only logged, so the row keeps state "0".
                                Utils.LogE("onFailure:" + i);
                            }
                        });
            }
        }
    }

    private RelativeLayout rl_main;
    private boolean isStop = true;
    private boolean isPause = false;
    int connectNum = 0;

    //启动服务
    public void OpenBuild() {

        // Binds BLEService only while no service is held, so a call after binding does nothing.
        // Connect runs first so the scan callback exists before the service connection can start
        // scanning.
        intent = new Intent(getApplicationContext(), BLEService.class);
        if (mBLEService == null) {
            Connect();

            Log.e("mBLEService", "1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getApplicationContext().getApplicationContext().bindService(intent,
                        connection, Context.BIND_AUTO_CREATE);
                // At SDKVersion 20 or below the receivers are registered here; above 20 onLeScan
                // registers them when the scale is found.
                if (SDKVersion <= 20) {
                    // 注册广播1
                    setConnectionStateReceiver();
                    // 注册广播2
                    setDataReceiver();
                }
                // Marks the receivers for unregistering in onDestroy.
                ReceiverState = true;
            }
        }
    }

    public void CloseBuild() {
        Log.e("CloseBuild", "");
        // Needs a bound service; it stops scanning, drops the link and ends the search_timer loop
        // at its next tick.
        mBLEService.stopscanBle(mLeScanCallback);
        mBLEService.disConectBle();
        isCloseBuild = false;
    }

    public void OpenThreadBuild() {
        Log.e("CloseBuild", "");
        // Restarts the search_timer loop one second later, only when the service is bound.
        if (mBLEService != null) {
            isCloseBuild = true;
            scanBle();
        }
    }

    /**
     * 扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    // 连接蓝牙部分
    private void Connect() {
        // Builds the scan callback; below API 18 only the toast is shown and mLeScanCallback stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

            // The adapter is fetched on a worker thread and stored in mBluetoothAdapter, which
            // onLeScan uses to stop the scan.
            new Thread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                }
            }).start();
            // 扫描蓝牙设备
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Only devices named exactly "YunChen" are taken, and only while Bldevives is
                    // true; displayData clears it for 800 ms after a c1 03 packet.
                    if (device.getName() != null && device.getName().equals("YunChen")) {
                        Log.e("device,Bldevives=", "" + Bldevives);
                        if (Bldevives) {

                            Log.e("device,name", device.getName() + "   device.toString()=" + device.toString() +
                                    "   device.getUuids()=" + device.getUuids() +
                                    "   device.getBluetoothClass()=" + device.getBluetoothClass() +
                                    "   device.hashCode()=" + device.hashCode() +
                                    "   device.getBondState()=" + device.getBondState() +
                                    "   ");
                            Mydevice = device;
                            if (Mydevice != null) {
                                connect_flag = true;

                                // Above SDK 20 the receivers are unregistered and registered again
                                // and readNameThread calls conectBle; at 20 or below the
                                // connection starts here.
                                if (SDKVersion > 20) {
                                    unregisterReceiver(connectionStateReceiver);
                                    unregisterReceiver(bluetoothReceiver);
                                    //注册广播 蓝牙设备连接
                                    setConnectionStateReceiver();
                                    // 注册广播 数据收发
                                    setDataReceiver();
                                } else {//连接设备
                                    mBLEService.conectBle(Mydevice);
                                }
                                Log.e("device11111", device.getAddress());
                                // readNameThread waits for service discovery and then sets up
                                // receiving and sending.
                                new readNameThread().start();
                                // Scanning stops after the first match, and the search_timer loop
                                // starts it again only once the link is lost (scan_flag).
                                scan_flag = false;
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }
                        }
                    }

                }
            };
        } else {
            Toast.makeText(getApplicationContext(), show, Toast.LENGTH_SHORT).show();
        }
    }


    //关于服务的部分
    private void writeLlsAlertLevel1(int iAlertLevel) {
        // Subscribes to the receive characteristic at uuidReceiveLocation in the service at
        // uuidLocation. A readable one is read first (the value is only logged), after turning
        // off a characteristic that was subscribed before.
        Log.e("bb", "   characteristic" + mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() + "     uuidReceiveLocation=" + uuidReceiveLocation);
        if (mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() >= uuidReceiveLocation) {
            BluetoothGattCharacteristic characteristic = mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().get(uuidReceiveLocation);
            int charaProp = characteristic.getProperties();
            Log.e("bb", characteristic.getProperties() + "   characteristic" + characteristic.getUuid());
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                if (mBluetoothGattCharacteristic != null) {
                    mBLEService.mBluetoothGatt.setCharacteristicNotification(
                            mBluetoothGattCharacteristic, false);
                    mBluetoothGattCharacteristic = null;
                }
                if (mBLEService.mBluetoothGatt != null) {
                    mBLEService.mBluetoothGatt.readCharacteristic(characteristic);
                }
            }
            if (characteristic != null) {
                mBluetoothGattCharacteristic = characteristic;

                // setCharacteristicNotification only lets this side deliver notifications; writing
                // ENABLE_NOTIFICATION_VALUE to the 0x2902 Client Characteristic Configuration
                // descriptor asks the device to send them.
                mBLEService.mBluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic,
                        true);
                if (mBluetoothGattCharacteristic != null && mBluetoothGattCharacteristic.getProperties() > 0) {

                    BluetoothGattDescriptor descriptor = mBluetoothGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        boolean descriptorBolean = false;
                        if (mBLEService != null && mBLEService.mBluetoothGatt != null)
                            descriptorBolean = mBLEService.mBluetoothGatt.writeDescriptor(descriptor);

                        Log.e("bb", descriptor.toString() + "   descriptor    descriptorBolean=" + descriptorBolean + "  descriptor=" + descriptor.getUuid());
                    }
                }
                // Arms displayData to record the next full c1 01 packet.
                UploadState_fat = true;
            }
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        // Once the service is bound, the user is asked to turn Bluetooth on if it is off, and
        // the scan loop starts; each tick scans only while Bluetooth is on.
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                binder = (BLEService.LocalBinder) service;
                Log.e("mBLEService", "mBLEService");
                mBLEService = binder.getService(); //获取服务地址
                // When initBle returns false nothing else happens and no scan starts.
                if (mBLEService.initBle()) {
                    if (!mBLEService.mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                    // As a tab this screen gets no result: the scan loop waits for Bluetooth.
                    scanBle();
                }
            } else {
                Toast.makeText(getApplicationContext(), show, Toast.LENGTH_SHORT).show();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 扫描设备
     */
    private void scanBle() {
        // Only schedules the first search_timer tick after 1 s; later ticks follow every 500 ms
        // while isCloseBuild holds.
        search_timer.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Starts at 20 and may be replaced in onCreate by the stored value; it decides where the
     * receivers are registered and which code calls conectBle.
     */
    private int SDKVersion = 20;
    private Handler ConnectedHandler = new Handler(new Handler.Callback() {
        // 收到消息后断开连接并重置状态
        @Override
        public boolean handleMessage(Message msg) {
            // Notifications are turned off on both the receive and the send characteristic before
            // the references are dropped.
            if (mBluetoothGattCharacteristic != null) {
                mBLEService.mBluetoothGatt.setCharacteristicNotification(
                        mBluetoothGattCharacteristic, false);
            }
            if (MyBluetoothGattCharacteristic != null) {
                mBLEService.mBluetoothGatt.setCharacteristicNotification(
                        MyBluetoothGattCharacteristic, false);
            }
            // The link is dropped only above SDK 20 and only if connected; at 20 or below only the
            // local state is reset.
            if (SDKVersion > 20) {
                if (mBLEService.isConnected()) {
                    mBLEService.disConectBle();
                }
            }

            MyBluetoothGattCharacteristic = null;

            Sendcharacteristic = null;
            Mydevice = null;
            // connect_flag is set true so a waiting readNameThread leaves its loop.
            connect_flag = true;
            // Stops the SendsearchThread chain at its next check.
            bl_Sendsearch_timer = false;
            // Empties the per-service lists so the next readNameThread fills them from scratch.
            if (mGattCharacteristics != null) {
                mGattCharacteristics.clear();
            }
            mBluetoothGattCharacteristic = null;
            return false;
        }
    });

    //延迟1秒后重新打开蓝牙
    private Handler enableHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sleeps 1 s on the thread that handles the message, then calls OpenBuild, which binds
            // only if mBLEService is still null.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            OpenBuild();

            return false;
        }
    });

    // 轮询判断时间
    private Handler Sendsearch_timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does one send per message, only while bl_Sendsearch_timer is true: it picks the send
            // characteristic once, turns its notifications on and writes the command bytes to it.
            if (bl_Sendsearch_timer) {
                Utils.LogE("bl_Sendsearch_timer=" + bl_Sendsearch_timer);

                if (mBLEService.mBluetoothAdapter.isEnabled() && mBLEService.mBluetoothGatt != null && mBLEService.mBluetoothGatt.getServices() != null) {
                    if (Sendcharacteristic == null && mBLEService.mBluetoothGatt != null && mBLEService.mBluetoothGatt.getServices().size() > uuidLocation
                            && mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() != 0
                            && mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() >= uuidSendLocation) {
                        Sendcharacteristic = mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().get(uuidSendLocation);
                        int charaProp = Sendcharacteristic.getProperties();
                        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {  // 发送数据 是一种特征赋值
                            MyBluetoothGattCharacteristic = Sendcharacteristic;
                            // 启用蓝牙模块向设备端特征写入功能  然后可以收到 发送返回的数据
                            mBLEService.mBluetoothGatt.setCharacteristicNotification(Sendcharacteristic, true);
                        }

                    }
                    user_sendDivData = setbyte(Variate.user_sendDivData);
                    if (MyBluetoothGattCharacteristic != null) {
                        MyBluetoothGattCharacteristic.setValue(user_sendDivData);
                        if (mBLEService.mBluetoothGatt != null)
                            mBLEService.mBluetoothGatt.writeCharacteristic(MyBluetoothGattCharacteristic);
                    }
                }
            }
        }
    };

    /**
     * Gate for periodic sending: the connected broadcast sets it; the disconnected broadcast,
     * ConnectedHandler and the timer task clear it.
     */
    private boolean bl_Sendsearch_timer = true;
    /**
     * While false, onLeScan ignores matching devices.
     */
    private boolean Bldevives = true;

    //发送接收数据的部分
    private class SendsearchThread extends java.lang.Thread {
        /**
         * Each run sleeps 300 ms and, if still connected, starts the next run before sending, so
         * sends repeat about every 300 ms until bl_Sendsearch_timer is false or the link drops.
         */
        public void run() {
            super.run();
            Utils.LogE("bl_Sendsearch_timer=" + bl_Sendsearch_timer);
            if (bl_Sendsearch_timer) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mBLEService.isConnected()) {
                    new SendsearchThread().start();
                    if (mBLEService.mBluetoothAdapter.isEnabled() && mBLEService.mBluetoothGatt != null && mBLEService.mBluetoothGatt.getServices() != null) {
                        // The send characteristic is looked up again on every cycle, so index
                        // changes from readNameThread take effect at the next send.
                        Sendcharacteristic = null;
                        if (mBLEService.mBluetoothGatt != null && mBLEService.mBluetoothGatt.getServices().size() >= uuidLocation
                                && mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size()
                                != 0 && mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() > uuidSendLocation) {
                            Sendcharacteristic = mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().get(uuidSendLocation);
                            // The characteristic at uuidSendLocation is used only if it carries
                            // SEND_UUID. Otherwise the one at index 1 is used.
                            if (!Sendcharacteristic.getUuid().equals(BLEService.SEND_UUID) && mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().size() > 1) {
                                Sendcharacteristic = mBLEService.mBluetoothGatt.getServices().get(uuidLocation).getCharacteristics().get(1);
                            }
                            int charaProp = Sendcharacteristic.getProperties();
                            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {  // 发送数据 是一种特征赋值
                                MyBluetoothGattCharacteristic = Sendcharacteristic;
                                // 启用蓝牙模块向设备端特征写入功能  然后可以收到 发送返回的数据
                                mBLEService.mBluetoothGatt.setCharacteristicNotification(Sendcharacteristic, true);
                            }
                        }
                        // An empty Variate.user_sendDivData gives null from setbyte.
                        user_sendDivData = setbyte(Variate.user_sendDivData);
                        if (MyBluetoothGattCharacteristic != null) {
                            MyBluetoothGattCharacteristic.setValue(user_sendDivData);
                            if (mBLEService.mBluetoothGatt != null)
                                mBLEService.mBluetoothGatt.writeCharacteristic(MyBluetoothGattCharacteristic);
                        }
                    }
                }
            }
        }
    }

    // 广播 进行 描述符读取
    private ConnectionStateReceiver connectionStateReceiver = null;

    /**
     * 注册 蓝牙连接广播
     */
    private void setConnectionStateReceiver() {
        // Connection-state actions. ACTION_STATE_CONNECTED is also in setDataReceiver, so
        // both receivers get it.
        IntentFilter intentFilter = new IntentFilter("com.example.bluetooth.le.ACTION_READ_Descriptor_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_ServicesDiscovered_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_STATE_CONNECTED");
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//监听配对状态变化
        connectionStateReceiver = new ConnectionStateReceiver();
        registerReceiver(connectionStateReceiver, intentFilter);
    }

    /**
     * 发送，接受信息
     */
    private void setDataReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.example.bluetooth.le.ACTION_DATA_CHANGE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_READ_OVER");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI_READ");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_STATE_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_STATE_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WRITE_OVER");
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The bytes are turned into the spaced hex form, such as " c1 00 19 8a", that
                // displayData splits.
                if ("com.example.bluetooth.le.ACTION_DATA_CHANGE".equals(action)) {//接收数据,向设备端写入信息，需要写入16进制字符； 接收是数字字符
                    Log.e("value1111111111", byteToString(intent.getByteArrayExtra(
                            "value")));
                    displayData(byteToString(intent.getByteArrayExtra(
                            "value")).toString());

                } else if ("com.example.bluetooth.le.ACTION_READ_OVER".equals(action)) {
                    Log.e("value", byteToString(intent.getByteArrayExtra(
                            "value")));
                } else if ("com.example.bluetooth.le.ACTION_STATE_CONNECTED".equals(action)) {
                    // Connected: sending may start again.
                    bind_flag = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.text_ble_text), Toast.LENGTH_SHORT).show();
                    bl_Sendsearch_timer = true;
                }
                // Disconnected: checked apart from the chain above; it stops sending and lets
                // search_timer scan again.
                if ("com.example.bluetooth.le.ACTION_STATE_DISCONNECTED".equals(action)) {
                    bl_Sendsearch_timer = false;
                    scan_flag = true;
                }
                if ("com.example.bluetooth.le.ACTION_WRITE_OVER".equals(action)) {
                }

            }
        };
        registerReceiver(bluetoothReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reset is queued on the main looper, so it runs after onDestroy returns.
        ConnectedHandler.sendEmptyMessage(0);
        if (ReceiverState) {
            ReceiverState = false;
            unregisterReceiver(bluetoothReceiver);
            unregisterReceiver(connectionStateReceiver);
        }
        // The scan loop stops, and the service is unbound through the application context it was
        // bound with.
        isCloseBuild = false;
        search_timer.removeMessages(0);
        if (mBLEService != null) {
            mBLEService.stopscanBle(mLeScanCallback);
        }
        getApplicationContext().unbindService(connection);
    }

    /**
     * 记时器
     */
    private static int delay = 1000; // 1s
    private static int period = 1;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private void startTimer() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                // Sleeps in 3 s steps for as long as isPause is true, then shuts the link down
                // once.
                @Override
                public void run() {
                    do {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                    } while (isPause);

                    stopTimer();

                    bl_Sendsearch_timer = false;
                    if (mBLEService.isConnected()) {
                        mBLEService.disConectBle();

                        // The service reference is taken again from the binder after the
                        // disconnect.
                        mBLEService = null;

                        mBLEService = binder.getService();  //获取服务地址

                    }
                    if (mLeScanCallback != null) {
                        mBLEService.stopscanBle(mLeScanCallback);
                    }
                    mBLEService.mBluetoothGatt.disconnect();

                    Sendcharacteristic = null;
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Cancels and drops both objects so startTimer builds new ones, since a cancelled TimerTask
     * cannot be scheduled again.
     */
    private void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Handles three packet kinds by their first two bytes: c1 03 resets the link, c1 00 shows the
     * live weight, and c1 01 is a full record that is decoded, saved, uploaded and shown once each
     * time UploadState_fat is armed.
     */
    private void displayData(String autoValue) {
        System.out.println("data      :" + autoValue + "   " + autoValue.length());
        // Each byte takes three characters (a space and two hex digits). So more than 8 characters
        // means at least 3 bytes, which is enough to read packet[1] and packet[2] below.
        if (autoValue != null && autoValue.length() > 8) {
            // The string starts with a space, so packet[0] is empty, packet[1] is the first byte,
            // packet[2] the second and so on.
            String[] packet = autoValue.split(" ");
            if (packet[1].equals("c1") && packet[2].equals("03")) {
                // connectNum counts c1 03 packets since the last c1 00; only the first sends the
                // reset, and Bldevives blocks scan matches for the next 800 ms.
                connectNum++;
                Bldevives = false;
                if (connectNum == 1) {
                    ConnectedHandler.sendEmptyMessage(0);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                            Bldevives = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (packet[1].equals("c1") && packet[2].equals("00") && autoValue.length() >= 60) {//只需要稳定的体重值
                // A live weight needs at least 20 bytes, which take 60 characters; it also resets
                // connectNum.
                connectNum = 0;
                // str positions 3 and 4 form a big-endian count of 0.01 kg: "19" and "8a" give
                // 0x198a = 6538, shown as 65.38 formatted to "65.4".
                strTemp = Integer.parseInt(packet[3] + packet[4], 16);
                floatweight = Float.valueOf(strTemp).floatValue();
                res = "" + df_weight.format(Double.parseDouble("" + floatweight) / 100);
                textScalesWeight.setText(res);
                // A nonzero live weight arms UploadState_fat so the following c1 01 packet is
                // recorded.
                if(floatweight!=0.0){
                    UploadState_fat=true;
                }
                System.out.println("floatweight      :" + res);
            } else if (packet[1].equals("c1") && packet[2].equals("01") && autoValue.length() >= 60) {//只需要稳定的体重值


                String[] str = autoValue.split(" ");
                // A full record is taken only while UploadState_fat is armed; later c1 01 packets
                // are ignored until it is armed again.
                if (packet[1].equals("c1") && packet[2].equals("01") && UploadState_fat) {

                    for (int i = 0; i < str.length; i++) {
                        System.out.println(i + " ====" + str[i]);

                    }
                    res = "" + Integer.parseInt(str[3] + str[4], 16);
                    floatweight = Float.valueOf(res).floatValue();
                    res = "" + df_weight.format(Double.parseDouble("" + floatweight) / 100);
                    textScalesWeight.setText(res);

                    // The weight is enlarged and the circle highlighted; 4 s later handler message
                    // 1 restores size 55 and the normal circle.
                    textScalesWeight.setTextSize(70);
                    imageCircle.setBackgroundResource(R.drawable.guo_measure_weight_circle_2);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(1);
                        }
                    }).start();

                    onReceiv = new String[8];
                    onReceiv[0] = res;//体重

                    // Two-byte values are big-endian: fat from str[5] and str[6], water 9–10,
                    // muscle 11–12 and bone 13–14 in tenths ("01" "2c" is 300, shown "30.0"), heat
                    // 15–16 as a whole number. str[17] is visceral fat divided by 10 and rounded
                    // up (0x5a = 90 gives 9), str[18] body age, str[19] height.
                    res = "" + Integer.parseInt(str[5] + str[6], 16);
                    Axunge = "" + df.format(Double.parseDouble("" + res) / 10);

                    res = "" + Integer.parseInt(str[9] + str[10], 16);
                    Wet = "" + df.format(Double.parseDouble("" + res) / 10);


                    res = "" + Integer.parseInt(str[11] + str[12], 16);
                    Muscle = "" + df.format(Double.parseDouble("" + res) / 10);

                    res = "" + Integer.parseInt(str[15] + str[16], 16);
                    Heat = "" + res;

                    res = "" + Integer.parseInt(str[13] + str[14], 16);
                    Bone = "" + df.format(Double.parseDouble("" + res) / 10);


                    res = "" + Integer.parseInt(str[17], 16);
                    Viscera = "" + (int) (Math.ceil(Double.parseDouble("" + res) / 10));
                    res = "" + Integer.parseInt(str[18], 16);
                    bodyage = "" + (int) (Math.ceil(Double.parseDouble("" + res)));
                    res = "" + Integer.parseInt(str[19], 16);
                    height = "" + Double.parseDouble("" + res);

                    // Only a nonzero weight is recorded; it disarms UploadState_fat so one
                    // weighing is saved once.
                    if (Integer.parseInt(str[3] + str[4], 16) != 0) {
                        UploadState_fat=false;
                        System.out.println("floatweight_floatweight      :" + floatweight);
                        System.out.println("floatweight_Axunge      :" + Axunge);
                        System.out.println("floatweight_Wet      :" + Wet);
                        System.out.println("floatweight_Muscle      :" + Muscle);
                        System.out.println("floatweight_Heat      :" + Heat);
                        System.out.println("floatweight_Bone      :" + Bone);
                        System.out.println("floatweight_Viscera     :" + Viscera);
                        System.out.println("floatweight_body    :" + bodyage);
                        System.out.println("floatweight_height     :" + height);

                        Long currentTimeMillis = System.currentTimeMillis() / 1000;
                        // BMI uses the user's height in cm turned into metres, or 1.7 m without a
                        // user: 65.4 kg at 170 cm gives 65.4 / 2.89 = 22.63, shown as "22.6".
                        double heightMetres = 1.7;//身高
                        if (Variate.getUser() != null) {
                            heightMetres = Double.parseDouble(Variate.getUser().getHeight()) / 100;
                        }
                        double weightKg = Double.parseDouble(onReceiv[0]);//体重
                        double bmi = weightKg / (heightMetres * heightMetres);
                        res = "" + bmi;
                        Bmi = "" + df.format(bmi);
                        data.setGm_id(Variate.getUser().getGm_id());
                        // The stored weight is the one-decimal text on screen, not the raw count.
                        Float douWeight = Float.valueOf(textScalesWeight.getText().toString());
                        data.setU_id(Variate.getUser().getU_id());
                        data.setWeight(douWeight + "");
                        // The time in seconds is also the key SavaData and UploadData use to find
                        // the row.
                        data.setTime(System.currentTimeMillis() / 1000);
                        data.setFat(Axunge);//脂肪
                        data.setWater(Wet);//水分
                        data.setMuscle(Muscle);//肌肉
                        data.setBmr(Heat);//热量
                        data.setBone(Bone);//骨骼肌
                        data.setVisceralfat(Viscera);//内脏脂肪
                        data.setBodyage(bodyage);//身体年纪
                        data.setHeight(height);//身高
                        data.setIs_delete("0");//删除标识
                        data.setType("0");
                        data.setBmi("" + Bmi);
                        data.setM_time(TimeUtil.long2String(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
                        // packet[1] is the packet type byte ("c1"), stored as the device info.
                        data.setDevice_info(packet[1]);

                        textScalesBmi.setText(Bmi);
                        SavaData(data);
                        // A nonzero visceral byte marks a body-composition result: the fat list is
                        // shown and the marker slides over 5 s; otherwise only the BMI gauge is
                        // shown and the fat list is hidden.
                        if (Integer.parseInt(str[17], 16) != 0 && Integer.parseInt(str[3] + str[4], 16) != 0) {
                            myfat.setData(data);
                            setMyFatVisible(myfat);
                            setTextScalesWeight(floatweight / 100);

                        } else {
                            StandardUtils.Standard standard = new StandardUtils.Standard();
                            standard.setMin(18.5);
                            standard.setMax(28.0);

                            weightStateView.setValue(Double.parseDouble(Bmi), standard, "bmi");
                            setMyInvisible(myfat);
                        }

                    }
                }
            }
        }
    }

    /**
     * Records of the latest measurement upload; the success callback walks this field when the
     * response arrives.
     */
    private List<Data> tempFatData = new ArrayList<>();

    /**
     * Posts one record under the "Measure-1" keys; on result 0 it sets type "1" and updates only
     * the type column of the row with the same time. It also replaces goalWeightData with a list
     * holding the same record.
     */
    private void UploadData(Data tempData) {
        tempFatData = new ArrayList<>();
        tempFatData.add(tempData);
        if (tempFatData != null) {
            if (tempFatData.size() > 0) {
                goalWeightData = new ArrayList<>();
                goalWeightData.addAll(tempFatData);
                NetOperacationUtils.httpPostObjectWithArray(getApplicationContext(), HttpUrls.MEASURE_OPT,
                        "Measure-1",
                        "Measure-1", goalWeightData, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                String jsonStr = new String(bytes);
                                JSONObject object = JSONObject.parseObject(jsonStr);
                                Log.e("jsonStr=", jsonStr);
                                switch (Integer.parseInt(object.getString("result"))) {
                                    case 0:
                                        try {
                                            for (int i1 = 0; i1 < tempFatData.size(); i1++) {
                                                tempFatData.get(i1).setType("1");
                                                tempFatData.get(i1).setU_id(Variate.getUser().getU_id());
                                                db.update(tempFatData.get(i1), WhereBuilder.b("time", "=", tempFatData.get(i1).getTime()), "type");
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                // A failure is only logged, so the record keeps type "0".
                                Log.e("jsonStr=", "" + i);
                            }
                        });
            }
        }
    }


    /**
     * byte转换string
     *
     * @param tmp_byte
     * @return
     */
    private String byteToString(byte[] tmp_byte) {
        // Each byte becomes a space and two lowercase hex digits: {0xC1, 0x03} gives " c1 03". The
        // lowercase form is what displayData compares with "c1", and the padding turns 0x0A into
        // "0a".
        String tmp = "";
        String hex;
        for (int i = 0; i < tmp_byte.length; i++) {
            hex = Integer.toHexString(tmp_byte[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            tmp += " ";
            tmp += hex;
        }
        return tmp;
    }

    /**
     * string转换byte
     *
     * @param hex
     * @return
     */
    private byte[] setbyte(String hex) {
        // Packs a hex string two characters per byte, high nibble first: for "c1", 'c' gives 12 ×
        // 16 = 0xC0 and '1' is then OR-ed in, giving 0xC1. An odd length leaves the last byte with
        // only its high nibble, so "abc" gives {0xAB, 0xC0}; an empty string gives null.
        byte[] write_msg_byte;
        if (hex.length() == 0) {
            write_msg_byte = null;
            return write_msg_byte;
        }
        byte[] tmp_byte = hex.getBytes();
        write_msg_byte = new byte[tmp_byte.length / 2 + tmp_byte.length % 2];
        for (int i = 0; i < tmp_byte.length; i++) {
            if (tmp_byte[i] <= '9' && tmp_byte[i] >= '0') {
                if (i % 2 == 0) {
                    write_msg_byte[i / 2] = (byte) (((tmp_byte[i] - '0') * 16) & 0xFF);
                } else {
                    write_msg_byte[i / 2] |= (byte) ((tmp_byte[i] - '0') & 0xFF);
                }
            } else {
                if (i % 2 == 0) {
                    write_msg_byte[i / 2] = (byte) (((tmp_byte[i] - 'a' + 10) * 16) & 0xFF);
                } else {
                    write_msg_byte[i / 2] |= (byte) ((tmp_byte[i] - 'a' + 10) & 0xFF);
                }
            }
        }

        return write_msg_byte;
    }

    /**
     * byte数组转换16进制字符串
     *
     * @param data
     * @param pos
     * @param length
     * @return
     */
    public static final String toHex(byte[] data, int pos, int length) {
        // Writes the bytes from pos up to length − 1 as uppercase two-digit hex, with a space
        // after each one that is not the array's last byte: {0x0A, 0xFF} with 0 and 2 gives "0A
        // FF".
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = pos; i < length; i++) {
            if ((data[i] & 0xff) < 0x10) buf.append("0");
            buf.append(Long.toString(data[i] & 0xff, 16));
            if (i < data.length - 1) buf.append(" ");
        }
        return buf.toString().toUpperCase();
    }


    /**
     * 接受连接广播 部分
     */
    private class ConnectionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_READ_Descriptor_OVER".equals(action)) {
                // A descriptor read reporting value 0 sets read_name_flag.
                if (intent.getIntExtra("value", -1) == 0) {
                    read_name_flag = true;//读取到
                }

            } else if ("com.example.bluetooth.le.ACTION_ServicesDiscovered_OVER".equals(action)) {  //  Gatt服务 完成发现
                // Service discovery finished: the send index goes back to 0 and connect_flag ends
                // readNameThread's wait.
                uuidSendLocation = 0;
                connect_flag = true;
            } else if ("com.example.bluetooth.le.ACTION_STATE_CONNECTED".equals(action)) { //蓝牙设备  与本机 连接
                uuidSendLocation = 0;
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) { //蓝牙 配对 与未配对
                // bind_flag is set only while the found device is still bonding.
                if (Mydevice != null && BluetoothDevice.BOND_BONDED != Mydevice.getBondState() && BluetoothDevice.BOND_BONDING == Mydevice.getBondState()) {
                    //正在配对
                    bind_flag = true;
                    System.out.println("正在配对");
                }
            } else if ("com.example.bluetooth.le.ACTION_OVER".equals(action)) {

            }

        }

    }

    private boolean read_name_flag = false;
    /**
     * Characteristic lists of each non-empty service, appended by readNameThread on each
     * successful search and cleared by ConnectedHandler.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();


    /**
     * 连接设备并查找服务
     */
    private class readNameThread extends java.lang.Thread {
        /**
         * Waits for a connection, finds where the service and its send and receive characteristics
         * sit, then subscribes and starts sending, or starts a new readNameThread to try again.
         */
        public void run() {
            super.run();
            Log.e("services.size-->", "000000 connect_flag=" + connect_flag);
            try {
                // Each pass clears connect_flag, connects above SDK 20, and polls up to 50 × 100
                // ms = 5 s; passes repeat until the services-discovered broadcast or
                // ConnectedHandler sets connect_flag.
                do {
                    isCloseBuild = true;
                    connect_flag = false;//重置连接标识

                    if (SDKVersion > 20) {
                        mBLEService.conectBle(Mydevice);
                    }

                    //没有连接成功 休息0.1s，最多50次
                    for (int j = 0; j < 50 && !connect_flag; j++) {
                        sleep(100);
                        Log.e("services.size-->", "jjjjjjjjj j=" + j);
                    }
                } while (!connect_flag);//连接成功后退出
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("services.size-->" + "111111");
            read_name_flag = false;//默认没读到
            // Without a service or a GATT object the thread ends with connect_flag cleared.
            if(mBLEService==null){
                connect_flag=false;
                return;
            }
            if(mBLEService.mBluetoothGatt==null){
                connect_flag=false;
                return;
            }
            List<BluetoothGattService> services = mBLEService.mBluetoothGatt.getServices();//查找服务
            System.out.println("services.size-->" + "22222222");
            if (services.size() == 0) {//未发现 目标服务
                System.out.println("services.size-->" + "3333333" + "   (Mydevice.getBondState()=");
                // Only a bonded device with no services is reset.
                if (Mydevice != null && Mydevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    //断开连接
                    ConnectedHandler.sendEmptyMessage(0);
                }

            } else {//发现本设备 目标服务
                // uuidloca counts every service, empty ones too, so uuidLocation is the index in
                // getServices(): with services of 3, 0 and 5 characteristics and the third
                // matching SERVIE_UUID, uuidLocation becomes 2.
                int uuidloca = 0;//uuid的位置
                uuidSendLocation = 9;
                uuidReceiveLocation = 9;

                if (services.size() > 0) {
                    for (BluetoothGattService service : services) {//循环所有服务
                        List<BluetoothGattCharacteristic> gattcharacteristics = new ArrayList<>();
                        gattcharacteristics.addAll(service.getCharacteristics());
                        if (gattcharacteristics.size() == 0) {
                            uuidloca++;
                            continue;
                        }
                        if (service.getUuid().equals(BLEService.SERVIE_UUID)) {
                            uuidLocation = uuidloca;//蓝牙 服务位置
                        }
                        uuidloca++;
                        // charaIndex restarts for each service and a later match overwrites an
                        // earlier one, so the indexes come from the last service holding those
                        // UUIDs.
                        int charaIndex = 0;
                        //服务的二维数组
                        ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
                        if (gattcharacteristics != null && gattcharacteristics.size() > 0) {
                            for (BluetoothGattCharacteristic gattCharacteristic : gattcharacteristics) {
                                charas.add(gattCharacteristic);
                                if (gattCharacteristic.getUuid().equals(BLEService.SEND_UUID)) {
                                    uuidSendLocation = charaIndex;
                                }
                                if (gattCharacteristic.getUuid().equals(BLEService.RECEIVE_UUID)) {
                                    uuidReceiveLocation = charaIndex;
                                }

                                charaIndex++;
                            }
                            //每个服务的 数组
                            mGattCharacteristics.add(charas);
                        }
                    }
                }
                if (mBLEService != null && mBLEService.mBluetoothGatt != null) {
                    List<BluetoothGattService> TempServices = new ArrayList<>();
                    TempServices.addAll(mBLEService.mBluetoothGatt.getServices());
                    if (TempServices != null) {
                        // Subscribing and sending need the chosen service to exist and to have
                        // more than one characteristic; otherwise a new readNameThread starts
                        // over.
                        if (TempServices.size() > uuidLocation) {
                            if (TempServices.get(uuidLocation).getCharacteristics().size() > 1) {
                                writeLlsAlertLevel1(0);
                                new SendsearchThread().start();
                            }  //读取并写入数据
                            else {
                                Log.e("....readNameThread11", "" + services.size());
                                new readNameThread().start();
                            }
                        } else {
                            Log.e("....readNameThread22", "" + services.size());
                            new readNameThread().start();
                        }
                    }
                }
            }
        }
    }

    private int scan_timer_select = 0;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1, sent 4 s after a full record, restores the normal weight size and circle.
            switch (msg.what) {
                case 1:
                    textScalesWeight.setTextSize(55);
                    imageCircle.setBackgroundResource(R.drawable.guo_measure_weight_circle);
                    break;
            }
            return false;
        }
    });

    //搜索的 handler轮询，每0.5秒扫描一次
    private Handler search_timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each tick first schedules the next one, so the loop lasts while isCloseBuild is
            // true; a scan starts only while scan_flag is set and Bluetooth is on, which needs
            // mBLEService bound.
            if (isCloseBuild) {
                search_timer.sendEmptyMessageDelayed(0, 500);
                if (scan_flag) {
                    if (mBLEService.mBluetoothAdapter.isEnabled()) {
                        mBLEService.scanBle(mLeScanCallback);
                    }
                }
            }
        }
    };
    /**
     * Armed by a nonzero live weight and by writeLlsAlertLevel1; cleared when a full record is
     * saved.
     */
    private boolean UploadState_fat = false;
    private boolean UploadState_weight = false;


}
