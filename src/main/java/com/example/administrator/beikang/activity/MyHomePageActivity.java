/*
 * Shows one user's daily health summary for a chosen day in the last week: step totals, a weight
 * and BMI gauge, and a body composition list with a count of out-of-range indicators, all read
 * from a local xUtils database. onCreate builds seven local-midnight dates in listTime, draws the
 * day tabs and posts message 1 so the handler calls setData for today. Each tab click updates
 * finalNum and posts the same message for its day. setData fills the three sections, counts how
 * many have data, and calls setStandard to rate each body composition value into listFatState,
 * which the adapter and the share upload both read by position. The share button sends the shown
 * day's figures to the server, and a reply with result code 0 carries a link that opens a share
 * window.
 */
package com.example.administrator.beikang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.Adpter.FatAdapter;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.StepTempEntity;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.entity.send.SendShareDataEntity;
import com.example.administrator.beikang.entity.send.SendShareFatEntity;
import com.example.administrator.beikang.entity.send.SendShareImageEntity;
import com.example.administrator.beikang.entity.send.SendShareStepEntity;
import com.example.administrator.beikang.entity.send.SendShareWeightEntity;
import com.example.administrator.beikang.util.CalendarUtil;
import com.example.administrator.beikang.util.FileOperationUtil;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.ImageUtils;
import com.example.administrator.beikang.util.MeasureNorm;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StandardUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.FatStateView;
import com.example.administrator.beikang.view.PopWindowShare;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.table.DbModel;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

/**
 * Acts as the click listener for the seven day tabs; the two title-bar buttons get their own
 * listeners in findViews.
 */
public class MyHomePageActivity extends Activity implements View.OnClickListener {
    /**
     * Text colour of the week and day labels of every tab that is not selected; setTopClickTime
     * resets all fourteen labels to it before it marks one tab with timeClickColor.
     */
    private int timeNoClickColor = Color.parseColor("#000000");
    private int timeClickColor = Color.parseColor("#06AE10");

    /**
     * Read once in onCreate; setData derives the weight gauge width from wm_width.
     */
    private int wm_width, wm_height;// 屏幕的宽度、高度

    /**
     * Today's local midnight in seconds since the epoch, made by formatting the current time as
     * yyyy-MM-dd and parsing it back, which drops the time of day.
     */
    private Long Long_today = 0l;
    /**
     * Filled by setTopTime with seven dates, oldest first: index 0 is six days before today and
     * index 6 is today. Tab n (1 to 7) shows index n - 1.
     */
    private List<Date> listTime = new ArrayList<Date>();//时间集合，七天
    /**
     * One state code per indicator, written by setStandard in the order BMI, fat, water, muscle,
     * bone, BMR, visceral fat, body age, then a BMI worked out from height. getLevelText reads
     * "0", "1" and any other code as low, normal and high. Updata reads positions 0 to 7 by
     * number, so the order must not change.
     */
    private List<String> listFatState = new ArrayList<String>();//BMI及身体成分各项指标的状态
    /**
     * Display names in the same order as the first eight entries of listFatState, taken from
     * resource projects 1, 3, 4, 2, 5, 6, 7, 8.
     */
    private List<String> listFatNameState = new ArrayList<String>();//中英文状态Name
    /**
     * Number of indicators whose state is not 1. Each setStandard call recomputes it from zero,
     * and it appears in the fat header and in the share data.
     */
    private int riskFatSum = 0;//风险指标个数

    /**
     * Empty record given to the adapter at construction; setData later hands the adapter the day's
     * fat reading instead.
     */
    private Data FatData = new Data();//脂肪

    /**
     * BMI bands handed to weightStateView: 18.5 lower, 25.0 middle, 28.0 upper, set once in
     * onCreate.
     */
    private StandardUtils.Standard standard = null;

    private TextView textTop;//标题最上面

    private TextView textRight, textLeft;

    /**
     * Bars under the seven day tabs; only the bar under the selected tab is VISIBLE.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;

    private LinearLayout llTime1;
    private TextView textTimeWeek1;
    private TextView textTimeCalendar1;

    private LinearLayout llTime2;
    private TextView textTimeWeek2;
    private TextView textTimeCalendar2;

    private LinearLayout llTime3;
    private TextView textTimeWeek3;
    private TextView textTimeCalendar3;

    private LinearLayout llTime4;
    private TextView textTimeWeek4;
    private TextView textTimeCalendar4;

    private LinearLayout llTime5;
    private TextView textTimeWeek5;
    private TextView textTimeCalendar5;

    private LinearLayout llTime6;
    private TextView textTimeWeek6;
    private TextView textTimeCalendar6;

    private LinearLayout llTime7;
    private TextView textTimeWeek7;
    private TextView textTimeCalendar7;

    private LinearLayout llSteps;//运动
    private TextView textStepsNum;//步数
    private TextView textStepsNumUnit;//步数单位
    private TextView textStepsPercentage;//百分比
    private TextView textStepsSum;//步数总数

    private TextView textStepsKmData;//运动距离
    private TextView textStepsKmUnit;//运动单位
    private TextView textStepsTimeData;//运动时间
    private TextView textStepsTimeUnit;//运动时间单位
    private TextView textStepsKcalData;//热量消耗
    private TextView textStepsKaclUnit;//热量消耗单位

    private LinearLayout llWeight;//体重
    private TextView textWeightToday;
    private TextView textWeight;
    private TextView textWeightUnit;
    private TextView textWeightBmi;
    private FatStateView weightStateView;

    private LinearLayout llFat;//脂肪
    private TextView textFatRiskHint;
    private TextView textFatRisk;
    private TextView textFatRiskHint2;

    private LinearLayout ll_no_data;
    private TextView text_no_data;

    private ListView listFat;//脂肪
    private FatAdapter adapter;

    private ScrollView sv_center;

    private ProgressDialog mProgressDialog;

    private DbUtils db;

    /**
     * Index into listTime of the day to load. It is written before message 1 is sent and read when
     * the handler runs, so the last value written wins. Example: tapping the third tab sets 2,
     * which loads the date two days after the oldest.
     */
    private int finalNum = 0;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper. Worker threads only send messages, and all view work in setData stays on the UI
     * thread. Message 1 loads listTime[finalNum]; message 2 reloads the date last shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData(listTime.get(finalNum));
                    break;
                case 2:
                    // Null until setData first runs, because onCreate clears it, so message 2 does
                    // nothing before the first load.
                    if (Variate.analyze_homepage_date != null) {
                        setData(Variate.analyze_homepage_date);
                    }
                    break;
            }
        }
    };
    private List<StepTempEntity> stepList = new ArrayList<StepTempEntity>();
    /**
     * Step figures of the shown day, set by setData and reused by Updata when sharing. stepNum is
     * the day's summed step count and stepTime is stepNum / 60. distance is in km at 0.6 m per
     * step, rounded to one decimal. power is 4% of stepNum, and progress is the percentage of
     * stepTarget rounded up.
     */
    private int stepNum = 0;
    private int stepTime = 0;
    private float stepLength = 50;
    private float distance = 0;
    private int power = 0;
    private int progress = 0;
    /**
     * Daily step goal from preferences. onCreate falls back to 1 when the stored string is empty,
     * while setData falls back to 10000 before it computes progress. A stored value that is not a
     * number makes Integer.parseInt throw.
     */
    private int stepTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. listFatNameState and the adapter exist before findViews, setTopTime
        // fills listTime before any tab reads it, and finalNum is 6 before message 1 is posted, so
        // the first load shows today on tab 7. Clearing Variate.analyze_homepage_date first keeps
        // message 2 from reloading a date set before this activity's first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhomepage);
        HuiBaoApp.getInstance().addActiivty(this);

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm_width = wm.getDefaultDisplay().getWidth();
        wm_height = wm.getDefaultDisplay().getHeight();
        Variate.analyze_homepage_date = null;

        // Read here only to seed stepTarget; setData reads the preference again and uses 10000
        // rather than 1 when it is empty.
        String targetStr = SharePerfenceUtils.getInstance(getApplicationContext()).getStepTarget();
        if (targetStr.length() != 0) {
            stepTarget = Integer.parseInt(targetStr);
        } else {
            stepTarget = 1;
        }

        //得到当前的日期
        java.util.Date temp_date = TimeUtil.string2Date(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString(), "yyyy-MM-dd");

        // Dividing by 1000 gives seconds; setTopTime and setData work in seconds and multiply by
        // 1000 only to build Date objects.
        Long_today = temp_date.getTime() / 1000;

        if (standard == null) {
            standard = new StandardUtils.Standard();
            standard.setMin(18.5);
            standard.setMax(28.0);
            standard.setMiddle(25.0);
        }

        // One database handle for the activity, used by every query in setData.
        db = DbUtils.create(this);
        //状态
        listFatNameState.add(getResources().getString(R.string.text_project_1_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_3_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_4_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_2_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_5_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_6_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_7_ch));
        listFatNameState.add(getResources().getString(R.string.text_project_8_ch));
        // The name list is passed for both list arguments; setData later hands the adapter
        // listFatState and the fat record.
        adapter = new FatAdapter(getApplicationContext(), listFatNameState, listFatNameState, FatData);

        findViews();
        setTopTime();
        // No divider between indicator rows.
        listFat.setDividerHeight(0);
        listFat.setAdapter(adapter);

        setTopClickTime(7);
        finalNum = 6;
        // The first load goes through the handler instead of a direct call, so setData runs in a
        // later main-loop pass, after onCreate has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    public void onScreen() {
        // Reloads the shown day about 400 ms later through message 2, but only when that day is
        // today (listTime index 6), compared by the Date string form. Expects
        // Variate.analyze_homepage_date to have been set by setData. The sleep runs on a worker
        // thread, so the caller is not blocked.
        if (Variate.analyze_homepage_date.toString() != null && listTime != null && listTime.size() > 5) {
            if (Variate.analyze_homepage_date.toString().equals(listTime.get(6).toString())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }
    }

    private void findViews() {
        // Binds every view of the layout, so it must run before setTopTime, setTopClickTime or
        // setData touch any label.
        textTop = (TextView) findViewById(R.id.text_top);

        textRight = (TextView) findViewById(R.id.text_right);
        textLeft = (TextView) findViewById(R.id.text_left);

        llTime1 = (LinearLayout) findViewById(R.id.ll_time_1);
        sv_center = (ScrollView) findViewById(R.id.sv_center);
        textTimeWeek1 = (TextView) findViewById(R.id.text_time_week_1);
        textTimeCalendar1 = (TextView) findViewById(R.id.text_time_calendar_1);
        view1 = findViewById(R.id.view_1);

        llTime2 = (LinearLayout) findViewById(R.id.ll_time_2);
        textTimeWeek2 = (TextView) findViewById(R.id.text_time_week_2);
        textTimeCalendar2 = (TextView) findViewById(R.id.text_time_calendar_2);
        view2 = findViewById(R.id.view_2);

        llTime3 = (LinearLayout) findViewById(R.id.ll_time_3);
        textTimeWeek3 = (TextView) findViewById(R.id.text_time_week_3);
        textTimeCalendar3 = (TextView) findViewById(R.id.text_time_calendar_3);
        view3 = findViewById(R.id.view_3);

        llTime4 = (LinearLayout) findViewById(R.id.ll_time_4);
        textTimeWeek4 = (TextView) findViewById(R.id.text_time_week_4);
        textTimeCalendar4 = (TextView) findViewById(R.id.text_time_calendar_4);
        view4 = findViewById(R.id.view_4);

        llTime5 = (LinearLayout) findViewById(R.id.ll_time_5);
        textTimeWeek5 = (TextView) findViewById(R.id.text_time_week_5);
        textTimeCalendar5 = (TextView) findViewById(R.id.text_time_calendar_5);
        view5 = findViewById(R.id.view_5);

        llTime6 = (LinearLayout) findViewById(R.id.ll_time_6);
        textTimeWeek6 = (TextView) findViewById(R.id.text_time_week_6);
        textTimeCalendar6 = (TextView) findViewById(R.id.text_time_calendar_6);
        view6 = findViewById(R.id.view_6);

        llTime7 = (LinearLayout) findViewById(R.id.ll_time_7);
        textTimeWeek7 = (TextView) findViewById(R.id.text_time_week_7);
        textTimeCalendar7 = (TextView) findViewById(R.id.text_time_calendar_7);
        view7 = findViewById(R.id.view_7);

        llSteps = (LinearLayout) findViewById(R.id.ll_Steps);
        textStepsNum = (TextView) findViewById(R.id.text_steps_num);
        textStepsNumUnit = (TextView) findViewById(R.id.text_steps_num_unit);
        textStepsPercentage = (TextView) findViewById(R.id.text_steps_percentage);
        textStepsSum = (TextView) findViewById(R.id.text_steps_sum);
        textStepsKmData = (TextView) findViewById(R.id.text_steps_km_data);
        textStepsKmUnit = (TextView) findViewById(R.id.text_steps_km_unit);
        textStepsTimeData = (TextView) findViewById(R.id.text_steps_time_data);
        textStepsTimeUnit = (TextView) findViewById(R.id.text_steps_time_unit);
        textStepsKcalData = (TextView) findViewById(R.id.text_steps_kcal_data);
        textStepsKaclUnit = (TextView) findViewById(R.id.text_steps_kacl_unit);

        llWeight = (LinearLayout) findViewById(R.id.ll_weight);
        textWeightToday = (TextView) findViewById(R.id.text_weight_today);
        textWeight = (TextView) findViewById(R.id.text_weight);
        textWeightUnit = (TextView) findViewById(R.id.text_weight_unit);
        textWeightBmi = (TextView) findViewById(R.id.text_weight_bmi);

        weightStateView = (FatStateView) findViewById(R.id.weightStateView);

        llFat = (LinearLayout) findViewById(R.id.ll_fat);
        textFatRiskHint = (TextView) findViewById(R.id.text_fat_risk_hint);
        textFatRisk = (TextView) findViewById(R.id.text_fat_risk);
        textFatRiskHint2 = (TextView) findViewById(R.id.text_fat_risk_hint_2);

        listFat = (ListView) findViewById(R.id.list_fat);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        text_no_data = (TextView) findViewById(R.id.text_no_data);

        //设置点击事件
        llTime1.setOnClickListener(this);
        llTime2.setOnClickListener(this);
        llTime3.setOnClickListener(this);
        llTime4.setOnClickListener(this);
        llTime5.setOnClickListener(this);
        llTime6.setOnClickListener(this);
        llTime7.setOnClickListener(this);
        textLeft.setOnClickListener(this);

        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title button opens SettingActivity.
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        // Replaces the activity listener set on textLeft above, since a view keeps only its last
        // click listener. The share upload therefore runs from here, and onClick sees only the day
        // tabs.
        textLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Updata();
            }
        });
    }

    /**
     * 上传当天的运动、体重、身体成分数据用于分享
     */
    private void Updata() {
        // Each of the three parts is filled only when its data exists for the shown day; a section
        // without data is sent with its fields left unset. The step part uses the fields setData
        // last computed. The fat part reads listFatState by position, and the names here follow
        // the order setStandard writes.
        SendShareStepEntity sendShareStepEntity = new SendShareStepEntity();
        if (showstepList != null && showstepList.size() > 0) {
            sendShareStepEntity.setStepCount("" + stepNum);
            sendShareStepEntity.setStepUnit(getString(R.string.text_temp_text));
            sendShareStepEntity.setFinishStr(getString(R.string.text_ok_text));
            sendShareStepEntity.setFinishPct(progress + "%");
            sendShareStepEntity.setFinishAll("of " + stepTarget);
            sendShareStepEntity.setDistCount("" + distance);
            sendShareStepEntity.setDistUnit("km");
            sendShareStepEntity.setTimeCount("" + stepTime);
            sendShareStepEntity.setTimeUnit(getString(R.string.text_hour_text));
            sendShareStepEntity.setKcalCount("" + power);
            sendShareStepEntity.setKcalUnit("kcal");
        }
        SendShareWeightEntity sendShareWeightEntity = new SendShareWeightEntity();
        // tempWeightData starts as an empty Data. setData replaces it with the day's query result,
        // which is null when there is no weight reading.
        if (tempWeightData != null) {
            sendShareWeightEntity.setTitle(getString(R.string.text_weight_text));
            sendShareWeightEntity.setWeightCount(tempWeightData.getWeight());
            sendShareWeightEntity.setWeightUnit(getString(R.string.text_weight_unit_text));
            sendShareWeightEntity.setBmiStr("BMI");
            sendShareWeightEntity.setBmiCount(tempWeightData.getBmi());
        }
        SendShareFatEntity sendShareFatEntity = new SendShareFatEntity();
        if (tempFatData != null) {
            sendShareFatEntity.setTitleStr_1(getString(R.string.text_fat_hint_text));
            // Gives, for example, 2 followed by the hint text when two indicators are out of
            // range.
            sendShareFatEntity.setTitleWarm(riskFatSum + getString(R.string.text_fat_hint_2_text));
            sendShareFatEntity.setTitleStr_2(getString(R.string.text_fat_hint_1_text));

            sendShareFatEntity.setBmiName(getResources().getString(R.string.text_project_1_ch));
            sendShareFatEntity.setBmiCount(tempFatData.getBmi());
            sendShareFatEntity.setBmiEval(getLevelText(listFatState.get(0)));
            sendShareFatEntity.setBmiColor(getType(listFatState.get(0)));

            sendShareFatEntity.setFatName(getResources().getString(R.string.text_project_3_ch));
            sendShareFatEntity.setFatCount(tempFatData.getFat() + "%");
            sendShareFatEntity.setFatEval(getLevelText(listFatState.get(1)));
            sendShareFatEntity.setFatColor(getType(listFatState.get(1)));

            sendShareFatEntity.setWaterName(getResources().getString(R.string.text_project_4_ch));
            sendShareFatEntity.setWaterCount(tempFatData.getWater() + "%");
            sendShareFatEntity.setWaterEval(getLevelText(listFatState.get(2)));
            sendShareFatEntity.setWaterColor(getType(listFatState.get(2)));

            sendShareFatEntity.setMuscleName(getResources().getString(R.string.text_project_2_ch));
            sendShareFatEntity.setMuscleCount(tempFatData.getMuscle() + "%");
            sendShareFatEntity.setMuscleEval(getLevelText(listFatState.get(3)));
            sendShareFatEntity.setMuscleColor(getType(listFatState.get(3)));

            sendShareFatEntity.setBoneName(getResources().getString(R.string.text_project_5_ch));
            sendShareFatEntity.setBoneCount(tempFatData.getBone() + "kg");
            sendShareFatEntity.setBoneEval(getLevelText(listFatState.get(4)));
            sendShareFatEntity.setBoneColor(getType(listFatState.get(4)));

            sendShareFatEntity.setBmrName(getResources().getString(R.string.text_project_6_ch));
            sendShareFatEntity.setBmrCount(tempFatData.getBmr() + "kcal");
            sendShareFatEntity.setBmrEval(getLevelText(listFatState.get(5)));
            sendShareFatEntity.setBmrColor(getType(listFatState.get(5)));

            sendShareFatEntity.setViscerafatName(getResources().getString(R.string.text_project_7_ch));
            sendShareFatEntity.setViscerafatCount(tempFatData.getVisceralfat());
            sendShareFatEntity.setViscerafatEval(getLevelText(listFatState.get(6)));
            sendShareFatEntity.setViscerafatColor(getType(listFatState.get(6)));

            sendShareFatEntity.setBodyageName(getResources().getString(R.string.text_project_8_ch));
            sendShareFatEntity.setBodyageCount(tempFatData.getBodyage());
            // Body age takes its text from getBody and a fixed colour, instead of getLevelText and
            // getType.
            sendShareFatEntity.setBodyageEval(getBody(listFatState.get(7)));
            sendShareFatEntity.setBodyageColor("green");
        }

        SendShareDataEntity sendShareDataEntity = new SendShareDataEntity();
        sendShareDataEntity.setStep(sendShareStepEntity);
        sendShareDataEntity.setWeight(sendShareWeightEntity);
        sendShareDataEntity.setFat(sendShareFatEntity);

        // The reply goes to handlerShare, which opens the share window.
        NetOperacationUtils.httpPostObject(getApplicationContext(), HttpUrls.MEASURE_IMAGE, "ShareData-1", "ShareData-1", sendShareDataEntity, handlerShare);
    }

    private void UpdataImage(String image) {
        // Sends the image at the given path as Base64 text to the same endpoint as Updata, and
        // handlerShare also handles its reply. Nothing is sent when FileOperationUtil reports no
        // file at that path. The bytes are read from the crop path that ImageUtils derives from
        // the given path.
        File file = ImageUtils.getCropPath(image);
        SendShareImageEntity entity = new SendShareImageEntity();
        Log.e("image===", image);
        if (FileOperationUtil.isFileExist(image)) {
            entity.setPhotoData(Base64.encodeToString(ImageUtils.getImage(file.getAbsolutePath()), Base64.DEFAULT));
            NetOperacationUtils.httpPostObject(getApplicationContext(), HttpUrls.MEASURE_IMAGE, "ShareImg-1", "ShareImg-1", entity, handlerShare);
        }
    }

    /**
     * Response handler for both uploads. onSuccess closes any progress dialog and parses the body
     * as JSON. When Utils.getPostResCode returns 0, it takes data.share_url and opens a
     * PopWindowShare anchored on textLeft with that link. Other codes and failures show nothing.
     */
    AsyncHttpResponseHandler handlerShare = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            hideProgress();
            // new String(bytes) decodes the body with the platform default charset.
            String jsonStr = new String(responseBody);
            Utils.LogE(jsonStr);
            JSONObject object = JSONObject.parseObject(jsonStr);
            switch (Utils.getPostResCode(getApplicationContext(), jsonStr)) {
                case 0:
                    String share_url = object.getJSONObject("data").getString("share_url");
                    Log.e("11111111111111111111111=", share_url + "   object.getJSONObject(\"data\")=" + object.getJSONObject("data"));
                    PopWindowShare popWindowShare = new PopWindowShare(MyHomePageActivity.this, MyHomePageActivity.this, textLeft, "我用匀称分享健康！", share_url, new PopWindowShare.ChoiceListener() {
                        @Override
                        public void onChoice(String isBoy) {
                        }
                    });
                    popWindowShare.show();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    };

    public void showProgress() {
        // Creates the dialog once and reuses it on later calls, only updating the message. theme
        // is -1, so the plain constructor is the branch taken; a positive value would select a
        // theme resource.
        String message = "正在上传截图";
        int theme = -1;
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);

            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Maps tab n to listTime index n - 1 and marks tab n as selected; any other view id keeps
        // index 0 and leaves the marking as it was. The load goes through a worker thread and
        // message 1, while the scroll view jumps to its top at once.
        int num = 0;
        switch (view.getId()) {
            case R.id.ll_time_1:
                setTopClickTime(1);
                num = 0;
                break;
            case R.id.ll_time_2:
                setTopClickTime(2);
                num = 1;
                break;
            case R.id.ll_time_3:
                setTopClickTime(3);
                num = 2;
                break;
            case R.id.ll_time_4:
                setTopClickTime(4);
                num = 3;
                break;
            case R.id.ll_time_5:
                setTopClickTime(5);
                num = 4;
                break;
            case R.id.ll_time_6:
                setTopClickTime(6);
                num = 5;
                break;
            case R.id.ll_time_7:
                setTopClickTime(7);
                num = 6;
                break;
        }
        finalNum = num;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();

        // Scrolls the content back to its top so the newly chosen day is read from the start.
        sv_center.fullScroll(ScrollView.FOCUS_UP);
    }

    @SuppressLint("ResourceAsColor")
    private void setTopClickTime(int num) {
        textTimeWeek1.setTextColor(timeNoClickColor);
        textTimeWeek2.setTextColor(timeNoClickColor);
        textTimeWeek3.setTextColor(timeNoClickColor);
        textTimeWeek4.setTextColor(timeNoClickColor);
        textTimeWeek5.setTextColor(timeNoClickColor);
        textTimeWeek6.setTextColor(timeNoClickColor);
        textTimeWeek7.setTextColor(timeNoClickColor);

        textTimeCalendar1.setTextColor(timeNoClickColor);
        textTimeCalendar2.setTextColor(timeNoClickColor);
        textTimeCalendar3.setTextColor(timeNoClickColor);
        textTimeCalendar4.setTextColor(timeNoClickColor);
        textTimeCalendar5.setTextColor(timeNoClickColor);
        textTimeCalendar6.setTextColor(timeNoClickColor);
        textTimeCalendar7.setTextColor(timeNoClickColor);

        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        view6.setVisibility(View.GONE);
        view7.setVisibility(View.GONE);
        switch (num) {
            case 1:
                textTimeWeek1.setTextColor(timeClickColor);
                textTimeCalendar1.setTextColor(timeClickColor);
                view1.setVisibility(View.VISIBLE);
                break;
            case 2:
                textTimeWeek2.setTextColor(timeClickColor);
                textTimeCalendar2.setTextColor(timeClickColor);
                view2.setVisibility(View.VISIBLE);
                break;
            case 3:
                textTimeWeek3.setTextColor(timeClickColor);
                textTimeCalendar3.setTextColor(timeClickColor);
                view3.setVisibility(View.VISIBLE);
                break;
            case 4:
                textTimeWeek4.setTextColor(timeClickColor);
                textTimeCalendar4.setTextColor(timeClickColor);
                view4.setVisibility(View.VISIBLE);
                break;
            case 5:
                textTimeWeek5.setTextColor(timeClickColor);
                textTimeCalendar5.setTextColor(timeClickColor);
                view5.setVisibility(View.VISIBLE);
                break;
            case 6:
                textTimeWeek6.setTextColor(timeClickColor);
                textTimeCalendar6.setTextColor(timeClickColor);
                view6.setVisibility(View.VISIBLE);
                break;
            case 7:
                textTimeWeek7.setTextColor(timeClickColor);
                textTimeCalendar7.setTextColor(timeClickColor);
                view7.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setTopTime() {
        // Appends to listTime, so it must run only once to keep the list at seven entries.
        for (int i = 0; i < 7; i++) {
            // Each step back is 86400 seconds. Example with Long_today = T: i = 0 gives T - 6 *
            // 86400, six days ago, and i = 6 gives T.
            Date tempDate = new Date((Long_today - (7 - 1 - i) * 24 * 60 * 60) * 1000);
            listTime.add(tempDate);
        }
        // The "d" pattern gives the day of the month without a leading zero, such as 5 or 23.
        textTimeCalendar1.setText(DateFormat.format("d", listTime.get(0)).toString());
        textTimeCalendar2.setText(DateFormat.format("d", listTime.get(1)).toString());
        textTimeCalendar3.setText(DateFormat.format("d", listTime.get(2)).toString());
        textTimeCalendar4.setText(DateFormat.format("d", listTime.get(3)).toString());
        textTimeCalendar5.setText(DateFormat.format("d", listTime.get(4)).toString());
        textTimeCalendar6.setText(DateFormat.format("d", listTime.get(5)).toString());
        textTimeCalendar7.setText(DateFormat.format("d", listTime.get(6)).toString());

        String temp;
        // CalendarUtil.getWeek receives the date as java.sql.Date.toString, which is yyyy-mm-dd.
        // getWeekdayLabel then turns its result into a short resource label.
        temp = CalendarUtil.getWeek(listTime.get(0).toString());
        textTimeWeek1.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(1).toString());
        textTimeWeek2.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(2).toString());
        textTimeWeek3.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(3).toString());
        textTimeWeek4.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(4).toString());
        textTimeWeek5.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(5).toString());
        textTimeWeek6.setText(getWeekdayLabel(temp));
        temp = CalendarUtil.getWeek(listTime.get(6).toString());
        textTimeWeek7.setText(getWeekdayLabel(temp));
    }

    private String getWeekdayLabel(String temp) {
        // Accepts a weekday name in Chinese or English and returns the matching short label
        // resource; any other text gives an empty label.
        return (temp.equals("星期一") || temp.equals("Monday")) ? getResources().getString(R.string.MON) :
                (temp.equals("星期二") || temp.equals("Tuesday")) ? getResources().getString(R.string.TUE) :
                        (temp.equals("星期三") || temp.equals("Wednesday")) ? getResources().getString(R.string.WED) :
                                (temp.equals("星期四") || temp.equals("Thursday")) ? getResources().getString(R.string.THU) :
                                        (temp.equals("星期五") || temp.equals("Friday")) ? getResources().getString(R.string.FRI) :
                                                (temp.equals("星期六") || temp.equals("Saturday")) ? getResources().getString(R.string.SAT) :
                                                        (temp.equals("星期日") || temp.equals("Sunday")) ? getResources().getString(R.string.SUN) : "";
    }

    private String getType(String type) {
        // Maps a state code to a colour name for the share data: "0" blue, "1" green, anything
        // else red.
        return type.equals("0") ? "blue" : type.equals("1") ? "green" : "red";
    }

    private String getBody(String type) {
        // "0", "1" and "2" select the first three hints, as in FatAdapter; any other value gives the fourth.
        return type.equals("0") ? getString(R.string.text_body_age_hint_1) : type.equals("1") ? getString(R.string.text_body_age_hint_2) : type.equals("2") ? getString(R.string.text_body_age_hint_3) : getString(R.string.text_body_age_hint_4);
    }

    private String getLevelText(String type) {
        // Uses the same codes as getType and turns them into low, normal and high text.
        return type.equals("0") ? getResources().getString(R.string.text_Low_text) : type.equals("1") ? getResources().getString(R.string.text_Normal_text) : getResources().getString(R.string.text_High_text);
    }

    /**
     * Rows from the grouped step query, one per stored date, with hour and step_count summed.
     */
    private List<DbModel> stepTempList = new ArrayList<DbModel>();
    /**
     * Step rows for the shown day only. setData clears it on each load, and Updata treats a
     * non-empty list as the step section having data.
     */
    private List<StepTimeHourEntity> showstepList = new ArrayList<StepTimeHourEntity>();


    /**
     * Loads and shows the step, body composition and weight summaries for one day, where date is a
     * local midnight from listTime. It also records the date in Variate.analyze_homepage_date so
     * onScreen and message 2 can reload it.
     */
    private void setData(Date date) {

        showstepList.clear();
        Variate.analyze_homepage_date = date;
        // Counts the sections that found data, from 0 to 3. When it stays 0, the no-data panel
        // shows and the share button is hidden.
        int no_data_sum = 0;
        ll_no_data.setVisibility(View.GONE);
        // The day range used below runs from this value in seconds to 86400 seconds later.
        Long tempDateLong = date.getTime() / 1000;

        Variate.getUser();
        long nowTime = System.currentTimeMillis();
        String[] dates = TimeUtil.getCurTimeToString("yyyy MM dd HH:mm:ss").split(" ");
        String s = dates[0] + " " + dates[1] + " " + dates[2] + " 00:00:00";

        // The shown day as yyyy MM dd; stored step dates must use this same pattern to match.
        String shownDay = TimeUtil.long2String(tempDateLong, "yyyy MM dd");
        try {
            // Groups all of the user's undeleted hourly step rows by date and sums hour and
            // step_count per date. The loop below keeps only the row whose date equals shownDay. A
            // DbException is printed and leaves the earlier list in place.
            stepTempList = db.findDbModelAll(Selector.from(StepTimeHourEntity.class).select("id", "date", "sum(hour) as hour", "sum(step_count) as stepNum")
                    .where("is_delete", "=", "0").and("u_id", "=", Variate.getUser().getU_id()).groupBy("date"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        StepTimeHourEntity tempdata = null;
        if (stepTempList != null && stepTempList.size() > 0) {
            for (int i = 0; i < stepTempList.size(); i++) {
                if (shownDay.equals(stepTempList.get(i).getString("date"))) {
                    tempdata = new StepTimeHourEntity();
                    tempdata.setDate(stepTempList.get(i).getString("date"));
                    // Summed values come back as strings and are parsed; a value that is not a
                    // number makes parseInt throw.
                    tempdata.setHour(Integer.parseInt(stepTempList.get(i).getString("hour")));
                    tempdata.setStep_count(Integer.parseInt(stepTempList.get(i).getString("stepNum")));
                    showstepList.add(tempdata);
                }
            }
        }
        // llSteps is hidden when no row matched. Only the first matched row is shown, and grouping
        // by date gives at most one row per date.
        if (showstepList.size() == 0) {
            showstepList = new ArrayList<StepTimeHourEntity>();
            llSteps.setVisibility(View.GONE);
        } else {
            Log.e("stepNum=", showstepList.get(0).getStep_count() + "");
            llSteps.setVisibility(View.VISIBLE);
            //运动

            String targetStr = SharePerfenceUtils.getInstance(getApplicationContext()).getStepTarget();
            if (targetStr.length() != 0) {
                stepTarget = Integer.parseInt(targetStr);
            } else {
                stepTarget = 10000;
            }

            no_data_sum++;
            stepNum = showstepList.get(0).getStep_count();//步数
            Double stepSum = 0d;
            stepSum = 0d;
            // Rounds up. Example: 7500 steps with a target of 10000 give 75%, and 7501 steps give
            // ceil(75.01) = 76%.
            progress = (int) Math.ceil(((double) stepNum * 100) / (double) stepTarget);
            // 每步按0.6米计算，单位为公里
            distance = (float) (stepNum * 0.6 / 1000.0);

            TimeUtil.long2String(nowTime / 1000, "yyyy MM dd");

            // Integer division. Example: 7500 steps give stepTime 125, power (int)(7500 * 0.04) =
            // 300 and distance 7500 * 0.6 / 1000 = 4.5 km.
            stepTime = stepNum / 60;
            power = (int) (stepNum * 0.04);
            // Rounded to one decimal, half up, so 4.56 km becomes 4.6.
            distance = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            textStepsNum.setText("" + stepNum);
            textStepsSum.setText("" + stepTarget);
            textStepsPercentage.setText(progress + "%");
            textStepsKmData.setText("" + distance);
            textStepsKcalData.setText("" + power);
            textStepsTimeData.setText("" + stepTime);
        }

        try {
            // Takes the first of the user's undeleted readings from midnight up to and including
            // the next midnight, skipping readings whose fat is stored as "0" or "0.0". Both
            // bounds are inclusive, so a reading at exactly tempDateLong + 86400 matches both this
            // day and the next.
            tempFatData = (Data) db.findFirst(Selector.from(Data.class).where("is_delete", "=", "0").and("time", ">=", tempDateLong).and("time", "<=", tempDateLong + 86400).and("fat", "<>", "0").and("fat", "<>", "0.0").and("u_id", "=", Variate.getUser().getU_id()).orderBy("time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The query result replaces the previous day's record. A null result hides the fat section
        // and also means Updata sends no fat data.
        if (tempFatData != null) {
            // Fat is a string column. Both "0" and "0.0" mean no body composition reading.
            if (!tempFatData.getFat().equals("0") && !tempFatData.getFat().equals("0.0")) {
                no_data_sum++;
                // setStandard must run before the adapter update, because it builds a new
                // listFatState object that the adapter has to be handed again.
                setStandard(tempFatData);
                adapter.setData(tempFatData);
                adapter.setArrayList(listFatState);
                adapter.notifyDataSetChanged();
                textFatRisk.setText(riskFatSum + getResources().getString(R.string.text_fat_hint_2_text));
                Utils.setListViewHeightBasedOnChildren(listFat);
                llFat.setVisibility(View.VISIBLE);
            } else {
                llFat.setVisibility(View.GONE);
            }
        } else {
            llFat.setVisibility(View.GONE);
        }
        try {
            // Uses the same day range as the fat query and matches any reading whose weight is not
            // "0"; this may be a different row from the fat reading.
            tempWeightData = (Data) db.findFirst(Selector.from(Data.class).where("is_delete", "=", "0").and("time", ">=", tempDateLong).and("time", "<=", tempDateLong + 86400).and("weight", "<>", "0").and("u_id", "=", Variate.getUser().getU_id()).orderBy("time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (tempWeightData != null) {
            no_data_sum++;
            llWeight.setVisibility(View.VISIBLE);
            textWeight.setText(tempWeightData.getWeight());
            textWeightBmi.setText(tempWeightData.getBmi());
            // The gauge width is the screen width less 40 dp. The BMI string is parsed and placed
            // on the bands set in onCreate.
            int fatWidth = wm_width - Utils.dip2px(getApplicationContext(), 40);
            weightStateView.setValue(Double.parseDouble(tempWeightData.getBmi()), standard, "kg", fatWidth);
        } else {
            llWeight.setVisibility(View.GONE);
        }

        if (no_data_sum == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the title bar layout unchanged while the share
            // button cannot be tapped.
            textLeft.setVisibility(View.INVISIBLE);
        } else {
            textLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setStandard(Data data) {
        // Rebuilds listFatState from scratch and resets riskFatSum, then appends one state per
        // indicator from MeasureNorm. It adds nothing when the record is null or its BMI is empty,
        // which leaves the list empty and the count at 0. Each of the first seven indicators adds
        // one to riskFatSum when its state is not 1, so the count ranges from 0 to 7.
        riskFatSum = 0;
        listFatState = new ArrayList<String>();
        // Age must be numeric; Integer.parseInt throws otherwise.
        int age = Integer.parseInt(Variate.getUser().getAge());
        int sex = 0;
        // Sex "男" gives 1 and "女" gives 0; any other text must be a number and is parsed as the
        // code itself.
        if (Variate.getUser().getSex().equals("男")) {
            sex = 1;
        } else if (Variate.getUser().getSex().equals("女")) {
            sex = 0;
        } else {
            sex = Integer.parseInt(Variate.getUser().getSex());
        }
        if (data != null && data.getBmi().length() != 0) {
            // Each MeasureNorm call returns an int state; the code treats 1 as normal and counts
            // every other value as a risk.
            int type = MeasureNorm.NormBMI(Double.parseDouble(data.getBmi()));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }
            type = (MeasureNorm.NormFat(age, sex, Double.parseDouble(data.getFat())));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            type = (MeasureNorm.NormWet(age, sex, Double.parseDouble(data.getWater())));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            type = MeasureNorm.NormMUSCL(sex, Double.parseDouble(data.getMuscle()));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            type = (MeasureNorm.NormBONE(age, sex, Double.parseDouble(data.getBone())));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            type = MeasureNorm.NormKCAL(age, sex, Double.parseDouble(data.getBmr()));
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            if (data.getVisceralfat().length() > 0) {
                type = (MeasureNorm.NormVISCERA(Double.parseDouble(data.getVisceralfat())));
            } else {
                // Without a visceral fat value its state is "1", normal, as without a height below.
                type = 1;
            }
            listFatState.add(type + "");
            if (type != 1) {
                riskFatSum++;
            }

            // Body age gets a state but never adds to riskFatSum.
            type = (MeasureNorm.NormBODYAGE(Double.parseDouble(data.getBodyage())));
            listFatState.add(type + "");
            // This ninth entry lies past the positions Updata reads; "1" is used when no height is
            // stored.
            if (data.getHeight().length() != 0) {
                // Height is stored in centimetres and converted to metres. Example: 70 kg and 175
                // cm give 70 / 1.75 / 1.75 ≈ 22.9.
                double bmi = Double.parseDouble(data.getWeight()) / (Double.parseDouble(data.getHeight()) / 100) / (Double.parseDouble(data.getHeight()) / 100);
                type = MeasureNorm.NormBMI(bmi);
                listFatState.add(type + "");
            } else {
                listFatState.add("1");
            }
        }

    }

    /**
     * Records of the shown day. They start as empty Data objects, so Updata finds them non-null
     * before any load, and setData replaces them with query results that may be null.
     */
    private Data tempWeightData = new Data();
    private Data tempFatData = new Data();

    /**
     * 获取并且保存当前屏幕的截图
     */
    private void GetandSaveCurrentImage() {
        //构建Bitmap
        WindowManager windowManager = getWindowManager();
        // Captures the window by enabling the decor view's drawing cache. It writes the capture as
        // PNG to Demo/ScreenImages/Screen_1.png under external storage, overwriting the previous
        // capture. The path is stored in preferences before the file is written, and any exception
        // is printed and ignored.
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // This blank bitmap is replaced by the drawing cache two lines later.
        Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //获取屏幕
        View decorview = this.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        Bmp = decorview.getDrawingCache();

        // The folder sits directly under the storage root returned by getSDCardPath.
        String SavePath = getSDCardPath() + "/Demo/ScreenImages";

        //保存Bitmap
        try {
            File path = new File(SavePath);
            //文件
            String filepath = SavePath + "/Screen_1.png";
            SharePerfenceUtils.getInstance(getApplicationContext()).setScreenshot(filepath);
            File file = new File(filepath);

            if (!path.exists()) {
                path.mkdirs();
            }
            // createNewFile makes the file only when it is missing; FileOutputStream then
            // truncates any old content.
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the quality value 90 has no effect.
                Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSDCardPath() {
        // Reads the external storage root; Environment supplies the directory only when the
        // storage state is MEDIA_MOUNTED.
        File sdcardDir = null;
        //判断SD卡是否存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }
}
