/*
 * Shows the user's recorded body measurements or walking totals as a chart over a week, month or
 * year window. onCreate loads the goal weight and binds the views. It then fills a horizontal
 * strip with the selected measurement titles from the Item table and charts the first chosen title
 * for the week window. Swiping the strip or tapping a period tab updates shared state and reloads:
 * type holds the period, stateDate and endDate the window, key and keyUnit the measurement,
 * show_char body versus walking, and stepType the walking metric. Body data goes to
 * MyCurveChartView, which reports two summary values back through OnReturnListener; walking data
 * is bucketed here into seven bars for MyBarChartView.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beikang.R;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.Item;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.MyBarChartView;
import com.example.administrator.beikang.view.MyCurveChartView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.db.table.DbModel;
import lidroid.xutils.exception.DbException;

/**
 * Serves as the click listener for the two arrow areas and the three period tabs, and as the curve
 * chart's result listener.
 */
public class AnalyzeActivity extends Activity implements View.OnClickListener, MyCurveChartView.OnReListener {
    private DbUtils db;
    private LinearLayout llLeft;
    private ImageView imageLeft;
    private LinearLayout llCenter;
    private ViewPager viewPage;
    private LinearLayout llRight;
    private ImageView imageRight;
    private TextView textWeek;
    private TextView textMonth;
    private TextView textYear;
    private TextView textMinHint;
    private TextView textMinData;
    private TextView textMinUnit;
    private TextView textMaxHuit;
    private TextView textMaxData;
    private TextView textMaxUnit;
    private MyCurveChartView myChart;
    private MyBarChartView myBiao;

    /**
     * listItem holds the selected Item rows in strip order, and mList holds the strip's pages;
     * initDb replaces both lists each time it runs.
     */
    private List<Item> listItem = new ArrayList<Item>();
    private List<View> mList = new ArrayList<View>();

    /**
     * Period selector: 1 week, 2 month, 3 year. setText, setSelectTime and findStrpData branch on
     * it, and findData passes it to the curve chart.
     */
    private int type = 1;
    /**
     * Measurement column key sent to the curve chart, and the unit shown beside its values.
     * setKeyAndType sets both together, and a title it does not recognise leaves the previous pair
     * in place.
     */
    private String key = "weight";
    private String keyUnit = "kg";

    private int dateWeekCount = 0;
    private int dateWeek_yearCount = 0;
    private static int current_week;
    /**
     * Read in onClick for the current year and month. It is created with the activity and never
     * reset, so those values are the ones at creation time.
     */
    private Calendar c = Calendar.getInstance();

    private int dateMonthCount = 0;
    private static int current_month;

    private int dateYearCount = 0;
    private static int current_year;

    private TextView unit;

    int whiteColor = Color.parseColor("#ffffff");
    int greenColor = Color.parseColor("#06AE10");

    /**
     * Window start as yyyy-MM-dd: 604,800 − 86,400 = 518,400 seconds, six days before now. With
     * endDate, the week window covers seven calendar dates including today. The three date setters
     * recompute both fields.
     */
    private String stateDate = TimeUtil.long2String(System.currentTimeMillis() / 1000 - (604800L - 86400L), "yyyy-MM-dd");
    private String endDate = TimeUtil.long2String(System.currentTimeMillis() / 1000, "yyyy-MM-dd");

    /**
     * "0" charts body data through findData, and "1" charts walking data through findStrpData;
     * every period change branches on it.
     */
    private String show_char = "0";//是否显示走步数据或者身体数据

    String select_date[] = null;
    private String StrTemp = "";


    private Date date = new Date(System.currentTimeMillis() - 24L * 3600000L);
    private List<DbModel> stepTempList = new ArrayList<DbModel>();//从数据库中获取的stepsDay的临时数据
    private List<StepTimeHourEntity> stepList = new ArrayList<StepTimeHourEntity>();//存储从数据库中stepsDay的list
    private List<StepTimeHourEntity> showstepList = new ArrayList<StepTimeHourEntity>();

    /**
     * Bar chart inputs, rebuilt by each findStrpData call. xValue holds the seven date labels,
     * yValue the two axis marks, and data one total per label, all in the same order.
     */
    List<String> xValue = new ArrayList<String>();
    List<String> yValue = new ArrayList<String>();
    List<Integer> data = new ArrayList<Integer>();

    /**
     * One day in milliseconds, 86,400,000. findStrpData steps through dates with it because the
     * TimeUtil parse results it adds to, and DateFormat.format, work in milliseconds.
     */
    private long dayTime = 24L * 3600000L;
    /**
     * Walking metric: "0" steps, "1" distance, "2" time, "3" kcal. It is set in onPageSelected
     * from the page title and read by SelectStepData and by the label choice at the end of
     * findStrpData.
     */
    private String stepType = "0";
    private List<Item> listItemTemp = new ArrayList<Item>();

    DecimalFormat stDf = new DecimalFormat("0.0");
    /**
     * Formats the truncated walking average with no decimals.
     */
    DecimalFormat integerFormat = new DecimalFormat("0");

    /**
     * Order matters here. db must exist before setGoalWeight queries it, and findViews must run
     * before initDb clears and fills viewPage. initDb attaches the page listener only after
     * setCurrentItem, so the start page fires no selection callback and the first title is applied
     * here instead. With more than three titles that is listItem index 2, otherwise index 0,
     * matching the start page initDb picks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze);
        HuiBaoApp.getInstance().addActiivty(this);
        db = DbUtils.create(this);

        setGoalWeight();

        findViews();


        initDb();

        // With no selected titles nothing is charted; only a toast is shown.
        if (listItem.size() > 0) {
            if (listItem.size() > 3) {
                setKeyAndType(listItem.get(2).getmTitle());
            }else{
                setKeyAndType(listItem.get(0).getmTitle());
            }

            // Loads the default week window. setKeyAndType has already set show_char, which
            // decides whether body or walking data is fetched.
            setWeekDate();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.analyze_huit_ch), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view the other methods use, so it must run before anything touches the charts,
     * labels or pager.
     */
    private void findViews() {
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        imageLeft = (ImageView) findViewById(R.id.image_left);
        llCenter = (LinearLayout) findViewById(R.id.ll_center);

        viewPage = (ViewPager) findViewById(R.id.view_page);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        imageRight = (ImageView) findViewById(R.id.image_right);

        textWeek = (TextView) findViewById(R.id.text_week);
        textMonth = (TextView) findViewById(R.id.text_month);
        textYear = (TextView) findViewById(R.id.text_year);

        textMinHint = (TextView) findViewById(R.id.text_min_hint);
        textMinData = (TextView) findViewById(R.id.text_min_data);
        textMinUnit = (TextView) findViewById(R.id.text_min_unit);
        textMaxHuit = (TextView) findViewById(R.id.text_max_huit);
        textMaxData = (TextView) findViewById(R.id.text_max_data);
        textMaxUnit = (TextView) findViewById(R.id.text_max_unit);
        myChart = (MyCurveChartView) findViewById(R.id.my_chart);
        myBiao = (MyBarChartView) findViewById(R.id.my_biao);

        unit = (TextView) findViewById(R.id.unit);


        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        textWeek.setOnClickListener(this);
        textMonth.setOnClickListener(this);
        textYear.setOnClickListener(this);

    }

    /**
     * Public refresh that re-reads the goal weight and rebuilds the title strip; it does not
     * reload either chart itself.
     */
    public void onScreen() {
        setGoalWeight();
        initDb();
    }


    /**
     * Queries only while the static goal is 0, so a loaded value is kept as long as the static
     * holds it. It takes the first GoalWeightData row with type "0" for the current user, copies
     * its target string into shared preferences and parses it into the static as a double. A null
     * result sets the goal to 0.
     */
    private void setGoalWeight() {
        if (Variate.user_goal_weight == 0) {
            GoalWeightData glwd = new GoalWeightData();
            try {
                glwd = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "0").and("u_id", "=", Variate.getUser().getU_id()));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (glwd != null) {
                SharePerfenceUtils.getInstance(getApplicationContext()).setGoalWeight(glwd.getTarget());
                Variate.user_goal_weight = Double.parseDouble(glwd.getTarget());
            } else {
                Variate.user_goal_weight = 0;
            }
        }

    }

    /**
     * The two arrow areas open DataRecordActivity and ProjectActivity. Each period tab sets type,
     * highlights itself, recomputes the window and reloads the chart. It then relabels the summary
     * hints only for body data, because findStrpData writes its own walking labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                Intent recordIntent = new Intent(getApplicationContext(), DataRecordActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.ll_right:
                Intent intent = new Intent(getApplicationContext(), ProjectActivity.class);
                startActivity(intent);
                break;
            case R.id.text_week:
                type = 1;
                dateWeekCount = current_week;
                dateWeek_yearCount = c.get(Calendar.YEAR);
                setSelectTime(type);

                setWeekDate();
                if (show_char.equals("0")) {
                    setText("1");
                }
                break;
            case R.id.text_month:
                type = 2;
                dateMonthCount = c.get(Calendar.MONTH) + 1;
                setSelectTime(type);

                setMonthDate();
                if (show_char.equals("0")) {
                    setText("2");
                }
                break;
            case R.id.text_year:
                type = 3;
                dateYearCount = c.get(Calendar.YEAR);
                setSelectTime(type);

                // setYearDate writes fixed Chinese hints after findData; for body data, the
                // setText call below replaces them with the type 3 resource strings.
                setYearDate();
                if (show_char.equals("0")) {
                    setText("3");
                }
                break;
        }
    }

    /**
     * Maps a title, in Chinese or English, to its column key and unit, relabels, and shows the
     * curve chart. show_char is reset to "0" first, so only the walking title switches to the bar
     * chart path. That case sets neither key nor chart visibility and leaves stepType as it was.
     * No data is loaded here; callers follow with findData or a date setter.
     */
    public void setKeyAndType(String name) {
        show_char = "0";
        switch(name){
            case "体重":
            case "Weight":
                key = "weight";
                keyUnit = "kg";
                setText(name);
                setVisibility(false);
                break;
            case "脂肪":
            case "Fat":
                key = "fat";
                keyUnit = "%";
                setText(name);
                setVisibility(false);
                break;
            case "水分":
            case "Water":
                key = "water";
                keyUnit = "%";
                setText(name);
                setVisibility(false);
                break;
            case "肌肉":
            case "Muscle":
                key = "muscle";
                keyUnit = "kg";
                setText(name);
                setVisibility(false);
                break;
            case "基础代谢":
            case "Bmr":
                key = "bmr";
                keyUnit = "kcal";
                setText(name);
                setVisibility(false);
                break;
            case "骨骼":
            case "Bone":
                key = "bone";
                keyUnit = "kg";
                setText(name);
                setVisibility(false);
                break;
            case "bmi":
            case "BMI":
                key = "bmi";
                keyUnit = "";
                setText(name);
                setVisibility(false);
                break;
            case "内脏脂肪":
            case "Fat level":
                key = "visceralfat";
                keyUnit = "";
                setText(name);
                setVisibility(false);
                break;
            case "身体年龄":
            case "Body age":
                key = "bodyage";
                keyUnit = "";
                setText(name);
                setVisibility(false);
                break;
            case "身高":
            case "Height":
                key = "height";
                keyUnit = "cm";
                setText(name);
                setVisibility(false);
                break;
            case "步行":
                show_char = "1";
                setText(name);
                break;
        }
    }

    /**
     * Picks the two summary hints from type: types 1 and 2 pair a contrast label with an average,
     * and type 3 shows max and min. It then writes keyUnit to all three unit labels. Any other
     * type value changes only the units.
     */
    public void setText(String name) {
        if (type == 1) {
            textMaxHuit.setText(getResources().getString(R.string.analyze_Contrast_ch));
            textMinHint.setText(getResources().getString(R.string.analyze_Average_ch));
        } else if (type == 2) {
            textMaxHuit.setText(getResources().getString(R.string.analyze_Contrast_1_ch));
            textMinHint.setText(getResources().getString(R.string.analyze_Average_ch));
        } else if (type == 3) {
            textMaxHuit.setText(getResources().getString(R.string.analyze_Max_ch));
            textMinHint.setText(getResources().getString(R.string.analyze_min_ch));
        }
        unit.setText(keyUnit);
        textMaxUnit.setText(keyUnit);
        textMinUnit.setText(keyUnit);
    }


    /**
     * Times go to TimeUtil.long2String in seconds. The start is now − 518,400 s (six days
     * earlier), the end is now, and each is cut to its calendar day by the yyyy-MM-dd pattern.
     * select_date is cleared on each call.
     */
    private void setWeekDate() {
        type = 1;
        select_date = null;
        Date date = new Date(System.currentTimeMillis());
        long tempdate = System.currentTimeMillis() / 1000;

        stateDate = TimeUtil.long2String((tempdate - (604800L - 86400L)), "yyyy-MM-dd");
        endDate = TimeUtil.long2String(tempdate, "yyyy-MM-dd");

        if (show_char.equals("0")) {
            findData();
        } else {
            findStrpData();
        }
    }

    /**
     * Window starts 2,592,000 seconds (30 days) before now, so with endDate it spans 31 calendar
     * dates.
     */
    private void setMonthDate() {
        type = 2;

        long tempdate = System.currentTimeMillis() / 1000;

        stateDate = TimeUtil.long2String((tempdate - 2592000L), "yyyy-MM-dd");
        endDate = TimeUtil.long2String(tempdate, "yyyy-MM-dd");

        if (show_char.equals("0")) {
            findData();
        } else {
            findStrpData();
        }
    }

    /**
     * Window starts 31,104,000 seconds (360 days) before now.
     */
    private void setYearDate() {
        type = 3;
        long tempdate = System.currentTimeMillis() / 1000;

        stateDate = TimeUtil.long2String((tempdate - 31104000L), "yyyy-MM-dd");
        endDate = TimeUtil.long2String(tempdate, "yyyy-MM-dd");

        Log.e("stateDate+stateDate=", stateDate + "    " + endDate);

        if (show_char.equals("0")) {
            findData();
            // These fixed texts last only until setText runs; the year tab in onClick calls
            // setText right after this method.
            textMaxHuit.setText("最大值");
            textMinHint.setText("最小值");
        } else {
            findStrpData();
        }
    }

    /**
     * Passes the window to the curve chart in seconds (getStringToLong2 gives milliseconds, hence
     * the / 1000), along with the user's age and sex parsed as integers. parseInt throws
     * NumberFormatException if either is not numeric. Because this activity is passed as listener,
     * the chart answers through OnReturnListener.
     */
    private void findData() {
        int sex = Integer.parseInt(Variate.getUser().getSex());
        myChart.setData(getApplicationContext(), type, key, keyUnit, Integer.parseInt(Variate.getUser().getAge()), sex, TimeUtil.getStringToLong2(stateDate) / 1000, TimeUtil.getStringToLong2(endDate) / 1000, this);
    }

    /**
     * Shows the curve chart's two summary values, with "0.00" in place of a null value.
     */
    @Override
    public void OnReturnListener(String minData, String maxData) {
        Log.e("minData=", minData + "  maxData=" + maxData);
        if (minData != null) {
            textMinData.setText(minData);
        } else {
            textMinData.setText("0.00");
        }
        if (maxData != null) {
            textMaxData.setText(maxData);
        } else {
            textMaxData.setText("0.00");
        }
    }

    /**
     * Highlights the chosen tab with the shape_text_2 background and white text, and resets the
     * other two to bg_color_2 with green text. Any value other than 1 to 3 changes nothing.
     */
    public void setSelectTime(int type) {
        switch (type) {
            case 1:
                textWeek.setBackgroundResource(R.drawable.shape_text_2);
                textMonth.setBackgroundResource(R.color.bg_color_2);
                textYear.setBackgroundResource(R.color.bg_color_2);

                textWeek.setTextColor(whiteColor);
                textMonth.setTextColor(greenColor);
                textYear.setTextColor(greenColor);
                break;
            case 2:
                textWeek.setBackgroundResource(R.color.bg_color_2);
                textMonth.setBackgroundResource(R.drawable.shape_text_2);
                textYear.setBackgroundResource(R.color.bg_color_2);

                textWeek.setTextColor(greenColor);
                textMonth.setTextColor(whiteColor);
                textYear.setTextColor(greenColor);
                break;
            case 3:
                textWeek.setBackgroundResource(R.color.bg_color_2);
                textMonth.setBackgroundResource(R.color.bg_color_2);
                textYear.setBackgroundResource(R.drawable.shape_text_2);

                textWeek.setTextColor(greenColor);
                textMonth.setTextColor(greenColor);
                textYear.setTextColor(whiteColor);
                break;
        }

    }


    /**
     * Rebuilds listItem, mList and the pager from scratch, so it can run again from onScreen. On
     * first use it seeds the Item table with 13 titles from string resources and records the
     * locale's country. If the recorded country later differs from the current one, every row with
     * id > 0 is deleted and reseeded in the new language. Finally it loads the rows whose selected
     * column is "1".
     */
    private void initDb() {
        listItem = new ArrayList<Item>();
        mList = new ArrayList<View>();

        viewPage.removeAllViews();

        try {
            // Storing the current country before seeding makes the mismatch check below fail
            // within the same call, so the table is not seeded twice.
            if (!db.tableIsExist(Item.class)) {
                String strTemp = "";
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    SharePerfenceUtils.getInstance(getApplicationContext()).setLanguage("CN");
                } else {
                    SharePerfenceUtils.getInstance(getApplicationContext()).setLanguage(getResources().getConfiguration().locale.getCountry());
                }
                strTemp = getResources().getString(R.string.analyze_project_1);
                db.save(new Item(strTemp, 0, 1));
                strTemp = getResources().getString(R.string.analyze_project_2);
                db.save(new Item(strTemp, 1, 1));
                strTemp = getResources().getString(R.string.analyze_project_3);
                db.save(new Item(strTemp, 2, 1));
                strTemp = getResources().getString(R.string.analyze_project_4);
                db.save(new Item(strTemp, 3, 1));
                strTemp = getResources().getString(R.string.analyze_project_5);
                db.save(new Item(strTemp, 4, 1));
                strTemp = getResources().getString(R.string.analyze_project_6);
                db.save(new Item(strTemp, 5, 1));
                strTemp = getResources().getString(R.string.analyze_project_7);
                db.save(new Item(strTemp, 6, 1));
                strTemp = getResources().getString(R.string.analyze_project_8);
                db.save(new Item(strTemp, 7, 1));
                strTemp = getResources().getString(R.string.analyze_project_10);
                db.save(new Item(strTemp, 8, 1));
                strTemp = getResources().getString(R.string.analyze_project_11);
                db.save(new Item(strTemp, 9, 1));
                strTemp = getResources().getString(R.string.analyze_project_12);
                db.save(new Item(strTemp, 10, 1));
                strTemp = getResources().getString(R.string.analyze_project_13);
                db.save(new Item(strTemp, 11, 1));
                strTemp = getResources().getString(R.string.analyze_project_14);
                db.save(new Item(strTemp, 12, 1));
            }
            // Runs only when a country was stored and differs from the current locale's country;
            // an empty stored value skips the reseed.
            if (SharePerfenceUtils.getInstance(getApplicationContext()).getLanguage().length() > 0 && !SharePerfenceUtils.getInstance(getApplicationContext()).getLanguage().equals(getResources().getConfiguration().locale.getCountry())) {
                db.delete(Item.class, (WhereBuilder.b("id", ">", Integer.valueOf(0))));
                String strTemp = "";
                strTemp = getResources().getString(R.string.analyze_project_1);
                db.save(new Item(strTemp, 0, 1));
                strTemp = getResources().getString(R.string.analyze_project_2);
                db.save(new Item(strTemp, 1, 1));
                strTemp = getResources().getString(R.string.analyze_project_3);
                db.save(new Item(strTemp, 2, 1));
                strTemp = getResources().getString(R.string.analyze_project_4);
                db.save(new Item(strTemp, 3, 1));
                strTemp = getResources().getString(R.string.analyze_project_5);
                db.save(new Item(strTemp, 4, 1));
                strTemp = getResources().getString(R.string.analyze_project_6);
                db.save(new Item(strTemp, 5, 1));
                strTemp = getResources().getString(R.string.analyze_project_7);
                db.save(new Item(strTemp, 6, 1));
                strTemp = getResources().getString(R.string.analyze_project_8);
                db.save(new Item(strTemp, 7, 1));
                strTemp = getResources().getString(R.string.analyze_project_10);
                db.save(new Item(strTemp, 8, 1));
                strTemp = getResources().getString(R.string.analyze_project_11);
                db.save(new Item(strTemp, 9, 1));
                strTemp = getResources().getString(R.string.analyze_project_12);
                db.save(new Item(strTemp, 10, 1));
                strTemp = getResources().getString(R.string.analyze_project_13);
                db.save(new Item(strTemp, 11, 1));
                strTemp = getResources().getString(R.string.analyze_project_14);
                db.save(new Item(strTemp, 12, 1));
                SharePerfenceUtils.getInstance(getApplicationContext()).setLanguage(getResources().getConfiguration().locale.getCountry());
            }
            // Exceptions are only printed, so a failing call leaves listItem as the empty list
            // created above, and the empty branch below runs.
            listItem = db.findAll(Selector.from(Item.class).where("selected", "=", "1"));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // mList becomes two blanks, one page per title, then two blanks: n + 4 pages. ViewPager
        // puts the current item at the left edge, so with five 0.2-wide pages on screen the page
        // two places right of it is mList[current + 2], which is listItem[current]. The blanks let
        // the first and last titles reach the middle.
        if (listItem.size() > 0) {
            TextView blankHead = new TextView(this);
            blankHead.setGravity(Gravity.CENTER_HORIZONTAL);
            blankHead.setGravity(Gravity.CENTER_VERTICAL);
            blankHead.setTextColor(Color.BLACK);
            blankHead.setTextSize(15);
            blankHead.setText("  ");
            // One view object fills both leading padding slots (likewise blankTail below).
            // instantiateItem only attaches a view that has no parent.
            mList.add(blankHead);
            mList.add(blankHead);
            // Each title view sits in mList at its listItem index plus 2.
            for (int i = 0; i < listItem.size(); i++) {
                TextView titleView = new TextView(this);
                titleView.setGravity(Gravity.TOP);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(13);
                titleView.setText(listItem.get(i).getmTitle());
                mList.add(titleView);
            }
            TextView blankTail = new TextView(this);
            blankTail.setGravity(Gravity.CENTER_HORIZONTAL);
            blankTail.setGravity(Gravity.CENTER_VERTICAL);
            blankTail.setTextColor(Color.BLACK);
            blankTail.setTextSize(15);
            blankTail.setText("  ");
            mList.add(blankTail);
            mList.add(blankTail);

            viewPage.setAdapter(new MyPagerAdapter());

            // Both branches give the same result. The start page becomes 2 when more than three
            // titles are selected and 0 otherwise, whatever position was stored before.
            if (listItem.size() <= Variate.analyze_project_count) {
                if (listItem.size() > 3) {
                    Variate.analyze_project_count = 2;
                }else{
                    Variate.analyze_project_count = 0;
                }
            }else{
                if (listItem.size() > 3) {
                    Variate.analyze_project_count = 2;
                }else{
                    Variate.analyze_project_count = 0;
                }
            }
            // Called before the listener is attached, so this initial page produces no
            // onPageSelected call.
            viewPage.setCurrentItem(Variate.analyze_project_count);
            viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Variate.analyze_project_count = position;
                    if (position < listItem.size()) {
                        String tempStr = listItem.get(position).getmTitle();
                        // Any title containing one of these words takes the walking path. stepType
                        // is then set only on an exact title match, so a title matching none keeps
                        // the previous metric.
                        if (tempStr.contains("步行") || tempStr.contains("Walk") || tempStr.contains("step") || tempStr.contains("distance") || tempStr.contains("time")) {
                            show_char = "1";
                            if (tempStr.equals("步行步数") || tempStr.equals("step")) {
                                stepType = "0";
                            }
                            if (tempStr.equals("步行距离") || tempStr.equals("distance")) {
                                stepType = "1";
                            }
                            if (tempStr.equals("步行时间") || tempStr.equals("time")) {
                                stepType = "2";
                            }
                            if (tempStr.equals("步行kcal") || tempStr.equals("Walk kacl")) {
                                stepType = "3";
                            }
                            setVisibility(true);
                            // key and keyUnit are not touched on this path, so they keep the last
                            // body measurement.
                            findStrpData();
                        } else {
                            show_char = "0";
                            // setKeyAndType only sets key, unit, labels and visibility, so
                            // findData is needed to load the curve.
                            setKeyAndType(listItem.get(position).getmTitle());
                            findData();
                        }
                    } else {
                        // Positions past the last title, on the trailing blanks, step back one
                        // page. That fires this callback again until a title is current.
                        viewPage.setCurrentItem(position - 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } else {
            viewPage.setAdapter(new MyPagerAdapter());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.analyze_huit_ch), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * true shows the bar chart and hides the unit label, for walking data; false shows the curve
     * chart and the unit label.
     */
    private void setVisibility(boolean state) {
        if (state) {
            myBiao.setVisibility(View.VISIBLE);
            myChart.setVisibility(View.GONE);
            unit.setVisibility(View.GONE);
        } else {
            myChart.setVisibility(View.VISIBLE);
            myBiao.setVisibility(View.GONE);
            unit.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sums each non-deleted day of the user's step records with one grouped query and converts
     * each day through SelectStepData. It then fills seven bars for the current type and finishes
     * with the two summary numbers, the labels and the chart settings. The query is not limited to
     * the window; each period branch selects the rows it needs by date.
     */
    private void findStrpData() {
        stepList.clear();
        stepTempList = new ArrayList<DbModel>();
        xValue.clear();
        data.clear();
        yValue.clear();

        int max = 0;
        int sum = 0;
        int count = 0;

        // groupBy date yields at most one row per date. The hour and step_count sums come back as
        // "hour" and "stepNum" and are parsed to int.
        try {
            stepTempList = db.findDbModelAll(
                    Selector.from(StepTimeHourEntity.class)
                            .select("id", "date", "sum(hour) as hour", "sum(step_count) as stepNum")
                            .where("is_delete","=","0")
                            .and("u_id", "=", Variate.getUser().getU_id())
                            .groupBy("date"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (stepTempList != null) {
            if (stepTempList.size() > 0) {
                StepTimeHourEntity tempdata;
                for (int i = 0; i < stepTempList.size(); i++) {
                    tempdata = new StepTimeHourEntity();
                    tempdata.setDate(stepTempList.get(i).getString("date"));
                    tempdata.setHour(Integer.parseInt(stepTempList.get(i).getString("hour")));
                    tempdata.setStep_count(Integer.parseInt(stepTempList.get(i).getString("stepNum")));
                    stepList.add(tempdata);
                }
            }
            // Seven daily labels, starting at stateDate. A day matches only when the stored date
            // string exactly equals its "yyyy MM dd" text. At most one row matches per day, so
            // data gets exactly seven entries, with 0 for a missing day.
            if (type == 1) {
                long long_temp = 0;
                long temp_stateDate = TimeUtil.getStringToLong2(stateDate);
                for (int i = 0; i < 7; i++) {
                    long_temp = (i * 1) * dayTime;
                    String temp = "" + DateFormat.format("MM/dd", temp_stateDate + long_temp).toString();
                    String temp2 = "" + DateFormat.format("yyyy MM dd", temp_stateDate + long_temp).toString();
                    xValue.add(temp);
                    boolean flags = false;
                    for (int j = 0; j < stepList.size(); j++) {
                        int tempInt = SelectStepData(stepList.get(j));
                        if (stepList.get(j).getDate().equals(temp2)) {
                            flags = true;
                            count++;
                            sum += tempInt;
                            data.add(tempInt);
                            if (tempInt > max) {
                                max = tempInt;
                            }
                        }
                    }
                    if (!flags) {
                        data.add(0);
                    }
                }

                // Rounds the axis top up to the first digit plus one, followed by zeros to the
                // same length. A max of 3,456 gives 4000 with marks "2000" and "4000"; 9,800 gives
                // 10000; 0 gives 1 with marks "0" and "1".
                String maxStr = max + "";
                int len = maxStr.length();
                String firstChar = maxStr.substring(0, 1);
                int firstNum = Integer.parseInt(firstChar);
                String lastStr = ((firstNum + 1) + "");
                for (int i = 1; i < len; i++) {
                    lastStr = lastStr + "0";
                }
                int lastNum = Integer.parseInt(lastStr);

                yValue.add((lastNum / 2) + "");
                yValue.add(lastNum + "");

            } else if (type == 2) {
                // Seven labels 5 days apart, at endDate − 30, − 25, …, − 0 days. Each bar sums the
                // rows from four days before its label through the label day, because the lower
                // bound is label − 5 days + 1 day and the upper is before label + 1 day. The
                // earliest bar therefore reaches 34 days back, past stateDate.
                long long_temp = 0;               //每个项目之间的时间间隔
                long temp_endDate = TimeUtil.getStringToLong2(endDate); //得到实际的当前时间
                for (int i = 6; i >= 0; i--) {
                    long_temp = (i * 5) * dayTime;
                    String temp = "" + DateFormat.format("MM/dd", (temp_endDate - long_temp)).toString();
                    xValue.add(temp);
                    boolean flags = false;
                    int temp_data = 0;
                    for (int j = 0; j < stepList.size(); j++) {
                        long temp_stepListDate = TimeUtil.getStringToLong(stepList.get(j).getDate() + " 00:00:00");
                        int tempInt = SelectStepData(stepList.get(j));
                        if (temp_stepListDate < ((temp_endDate - long_temp) + dayTime) && temp_stepListDate >= ((temp_endDate - long_temp) - (5 * dayTime) + dayTime)) {
                            flags = true;
                            sum += tempInt;
                            temp_data += tempInt;
                        }
                    }
                    if (!flags) {
                        data.add(0);
                    } else {
                        count++;
                        max = temp_data;
                        data.add(temp_data);
                    }
                }

                // Leaves max at the largest bar total, which the axis rounding below uses.
                if (data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) > max) {
                            max = data.get(i);
                        }
                    }
                }
                // Same axis rounding as the week view, applied to the largest bar.
                String maxStr = max + "";
                int len = maxStr.length();
                String firstChar = maxStr.substring(0, 1);
                int firstNum = Integer.parseInt(firstChar);
                String lastStr = ((firstNum + 1) + "");
                for (int i = 1; i < len; i++) {
                    lastStr = lastStr + "0";
                }
                int lastNum = Integer.parseInt(lastStr);

                yValue.add((lastNum / 2) + "");
                yValue.add(lastNum + "");


            } else if (type == 3) {

                long long_temp = 0;               //每个项目之间的时间间隔
                long temp_endDate = TimeUtil.getStringToLong2(endDate); //得到实际的当前时间
                TimeUtil.getStringToLong2(stateDate).longValue();
                // year_distance is the number of days between the first and last row; with no step
                // rows it is 0, and the seven daily bars end today.
                long year_state = stepList.isEmpty() ? temp_endDate : TimeUtil.getStringToLong(stepList.get(0).getDate() + " 00:00:00");
                long year_end = stepList.isEmpty() ? temp_endDate : TimeUtil.getStringToLong(stepList.get(stepList.size() - 1).getDate() + " 00:00:00");
                long year_distance = (year_end - year_state) / dayTime;

                Log.e("year_distance=", year_distance + "\'");
                // With seven days or fewer between the first and last row, it draws seven daily
                // bars ending at the last row's date, matched by exact date string as in the week
                // view.
                if (year_distance <= 7) {
                    for (int i = 6; i >= 0; i--) {
                        long_temp = (i * 1) * dayTime;
                        String temp = "" + DateFormat.format("MM/dd", (year_end - long_temp)).toString();
                        String temp2 = "" + DateFormat.format("yyyy MM dd", year_end - long_temp).toString();
                        xValue.add(temp);
                        boolean flags = false;
                        for (int j = 0; j < stepList.size(); j++) {
                            int tempInt = SelectStepData(stepList.get(j));
                            if (stepList.get(j).getDate().equals(temp2)) {
                                flags = true;
                                sum += tempInt;
                                count++;
                                data.add(tempInt);
                            }
                            if (tempInt > max) {
                                max = tempInt;
                            }
                        }
                        if (!flags) {
                            data.add(0);
                        }
                    }
                } else {
                    for (int i = 6; i >= 0; i--) {
                        // Buckets of year_distance / 7 days, rounded up. A span of 20 days gives
                        // buckets of 3 days, with labels at end − 18, end − 15, …, end.
                        long_temp = ((int) Math.ceil(year_distance / 7.0) * i) * dayTime;
                        // Labels count back from today's date, not from the last row's date.
                        String temp = "" + DateFormat.format("MM/dd", (temp_endDate - long_temp)).toString();
                        xValue.add(temp);
                        boolean flags = false;
                        int temp_data = 0;
                        for (int j = 0; j < stepList.size(); j++) {
                            long temp_stepListDate = TimeUtil.getStringToLong(stepList.get(j).getDate() + " 00:00:00");
                            int tempInt = SelectStepData(stepList.get(j));
                            // The earliest bar's lower bound sits two days lower than the others'.
                            // With buckets of 3 days, the later bars each take the three days
                            // ending on their label, while the first bar takes five days.
                            if (i == 6) {
                                if (temp_stepListDate < ((temp_endDate - long_temp) + dayTime) &&
                                        temp_stepListDate > ((temp_endDate - long_temp) - (int) Math.ceil(year_distance / 7.0) * dayTime - dayTime - dayTime)) {
                                    flags = true;
                                    sum += tempInt;
                                    temp_data += tempInt;
                                }
                            } else {
                                if (temp_stepListDate < ((temp_endDate - long_temp) + dayTime) &&
                                        temp_stepListDate > ((temp_endDate - long_temp) - (int) Math.ceil(year_distance / 7.0) * dayTime)) {
                                    flags = true;
                                    sum += tempInt;
                                    temp_data += tempInt;
                                }
                            }
                            if (tempInt > max) {
                                max = tempInt;
                            }
                        }
                        if (!flags) {
                            data.add(0);
                        } else {
                            count++;
                            max = temp_data;
                            data.add(temp_data);
                        }
                    }
                }

                // Leaves max at the largest bar, so the axis fits every bar.
                if (data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) > max) {
                            max = data.get(i);
                        }
                    }
                }
                String maxStr = max + "";
                int len = maxStr.length();
                String firstChar = maxStr.substring(0, 1);
                int firstNum = Integer.parseInt(firstChar);
                String lastStr = ((firstNum + 1) + "");
                for (int i = 1; i < len; i++) {
                    lastStr = lastStr + "0";
                }
                int lastNum = Integer.parseInt(lastStr);

                yValue.add((lastNum / 2) + "");
                yValue.add(lastNum + "");

            }

            // Average = sum / count in integer division, so it is truncated before formatting.
            // Days count in the week view and non-empty bars in the month and year views. The max
            // slot shows the total. With count 0, both labels show 0.
            if (count != 0) {
                textMinData.setText("" + integerFormat.format(sum / count));
                textMaxData.setText(sum + "");
            } else {
                textMinData.setText("0");
                textMaxData.setText("0");
            }

            // Hint labels and units follow stepType; distance and time both use "m".
            if (stepType.equals("0")) {
                textMinHint.setText(R.string.analyze_step_1_ch);
                textMaxHuit.setText(R.string.analyze_step_2_ch);
                textMinUnit.setText("");
                textMaxUnit.setText("");
            } else if (stepType.equals("1")) {
                textMinHint.setText(R.string.analyze_step_3_ch);
                textMaxHuit.setText(R.string.analyze_step_4_ch);
                textMinUnit.setText("m");
                textMaxUnit.setText("m");
            } else if (stepType.equals("2")) {
                textMinHint.setText(R.string.analyze_step_5_ch);
                textMaxHuit.setText(R.string.analyze_step_6_ch);
                textMinUnit.setText("m");
                textMaxUnit.setText("m");
            } else if (stepType.equals("3")) {
                textMinHint.setText(R.string.analyze_step_7_ch);
                textMaxHuit.setText(R.string.analyze_step_8_ch);
                textMinUnit.setText("");
                textMaxUnit.setText("");
            }

            // Hands the three lists and fixed style settings to the bar chart, then calls
            // onComplete.
            myBiao.setxValue(xValue);
            myBiao.setyValue(yValue);
            myBiao.setData(data);
            myBiao.setShowData(true);
            myBiao.setBottomColor(getResources().getColor(R.color.mask_color));
            myBiao.setBottomWidth(4);
            myBiao.setVerticalWidth(60);
            myBiao.setVerticalColor(getResources().getColor(R.color.green_txt_icon_color));
            myBiao.onComplete();

        } else {
            // A null query result leaves the bar chart and the labels as they were.
            stepTempList = new ArrayList<DbModel>();
        }
    }

    /**
     * Converts a day's summed steps into the chosen metric, truncating to int. For 5,000 steps:
     * steps 5000, distance 5,000 × 0.6 = 3000, time 5,000 / 60 = 83, kcal 5,000 × 0.04 = 200. Any
     * other stepType gives 0.
     */
    private int SelectStepData(StepTimeHourEntity stepTimeHourEntity) {
        if (stepType.equals("0")) {
            return stepTimeHourEntity.getStep_count();
        } else if (stepType.equals("1")) {
            return (int) (stepTimeHourEntity.getStep_count() * 0.6);
        } else if (stepType.equals("2")) {
            return (stepTimeHourEntity.getStep_count() / (60));
        } else if (stepType.equals("3")) {
            return (int) (stepTimeHourEntity.getStep_count() * 0.04);
        }
        return 0;
    }


    /**
     * Serves the views in mList as pages, each view acting as its own key. It reads mList on every
     * call, and initDb sets a new adapter each time it replaces the list.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object arg2) {
            // Positions beyond the current mList are ignored.
            if (position < mList.size())
                ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a fifth of the pager width, so five pages show at once.
            return 0.2f;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                // If the view already has a parent, as the shared blank does in its second slot,
                // it is removed from the pager instead of added. The view is returned either way,
                // and any exception is ignored.
                if (mList.get(position).getParent() == null) {
                    ((ViewPager) container).addView(mList.get(position), 0);
                    mList.get(position).setTag(position);
                } else {
                    ((ViewPager) container).removeView(mList.get(position));
                }
            } catch (Exception e) {
            }
            return mList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check against the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState never receives anything to apply.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

}
