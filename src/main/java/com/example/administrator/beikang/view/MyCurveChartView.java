/*
 * Draws a line chart of one body measurement for the current user over a week, month or year,
 * reading records from a local xUtils database. setData stores the measurement key, unit, span and
 * an epoch-second range, then starts a worker thread. The worker finds the first and last records
 * and the value bounds (getMDay), builds the column scale and date labels (calTags), and fills a
 * list with one value per day, using -1 for empty days and leading padding. It posts that list to
 * a main-thread handler that swaps it in and invalidates, and then sends a second message that
 * runs getTypeData, which reports the period average and its change through OnReListener. onDraw
 * draws an eight-line grid with dates, then the Y labels, an optional goal line and the points
 * joined across gaps; minValue, maxValue, items, limit and the day indexes are shared between the
 * worker and the drawing code.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.CalendarUtil;
import com.example.administrator.beikang.util.DrawUtil;
import com.example.administrator.beikang.util.MeasureNorm;
import com.example.administrator.beikang.util.StandardUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

public class MyCurveChartView extends View {

    /**
     * coordinatesPaint draws the light grid lines, coarsePaint the bold axis and Y tick marks,
     * dataPaint the points, joining lines and point labels, goalLinePaint the goal line,
     * shadowPaint the band fill in drawDayStandard, and textPaint the axis text.
     */
    private Paint coordinatesPaint, coarsePaint, shadowPaint, textPaint, dataPaint, goalLinePaint;

    /**
     * Pixels kept left of the first grid line and, in drawCoordinates, below the X axis; every
     * point's x starts at this offset.
     */
    private int outPadding = 80;
    /**
     * Vertical inset of the value scale at top and bottom; init sets it from 0 dp, so the max
     * label sits at the top edge.
     */
    private int padding;
    /**
     * 60 dp taken off height while points are drawn, so the value scale ends above the date
     * labels.
     */
    private int ourHeightpadding;

    private int textSize;
    private int width, height;

    /**
     * Data points per grid column: 1 for WEEK, and derived from the record span by calTags for
     * MONTH and YEAR. drawPoint divides each column by it, and only every items-th point gets a
     * dot.
     */
    private int items;
    /**
     * Eight labels, one per vertical grid line; calTags rebuilds them and ends by blanking index
     * 0.
     */
    private String[] tags;
    /**
     * Smallest and largest positive value in the plotted list, set by the worker and read by
     * drawPoint to decide whether the first point gets a label.
     */
    private Limit limit;
    /**
     * key is used both as a database column in the queries and as a case in getValue, so it must
     * be one of getValue's keys. keyUnit "kg" keeps weight and bone values as stored, and any
     * other unit doubles them.
     */
    private String key = "weight", keyUnit;
    /**
     * One of the Type constants; it picks the day count, the label layout and the comparison
     * window.
     */
    private int type;

    /**
     * distanceX is the pixel gap between neighbouring points; distanceY is pixels per unit of
     * value.
     */
    private float distanceX, distanceY;

    /**
     * Index of the last positive value drawn, so the next one is joined to it across any -1 gaps;
     * -1 means none yet.
     */
    private int lastPos = -1;

    private boolean isRight = true;

    private Context context;

    /**
     * maxValue and minValue are the Y range: first taken from the whole date range in getMDay,
     * then widened by the standard band and by the plotted values. The UI_ pair holds the plotted
     * values' own extremes, which getTypeData sends for YEAR.
     */
    private double maxValue, minValue, UI_maxValue = 0, UI_minValue = 0;

    /**
     * Y pixel of minValue, the chart baseline, kept after drawPoint so drawDayStandard can place
     * the band.
     */
    private float my;

    /**
     * startDataDay and endDataDay start as 1-based day indexes of the first and last record
     * counted from stateDate; calTags later replaces them.
     */
    private int days, startDataDay, endDataDay;
    /**
     * startDataDayTime is local midnight of the earliest record in seconds, and endDataDayTime is
     * the latest record time rounded down to a multiple of 100000 seconds. Both are 0 when the
     * range has no record, which makes the worker skip the MONTH/YEAR day loop.
     */
    private long startDataDayTime,endDataDayTime;
    /**
     * yearStateDay is the 1-based day of the first record counted from seven days before endDate;
     * the worker pads the list with it so a short span starts in its own column.
     */
    private int yearDay = 0;
    private int yearStateDay = 0;

    /**
     * Captured when the view is created, not when data loads.
     */
    private long currentTime = System.currentTimeMillis();
    /**
     * stateDate and endDate are the range in epoch seconds; they are multiplied by 1000 wherever a
     * millisecond time is needed.
     */
    private long stateDate = 0, endDate = 0, startTime;
    private int myMonth = 30;
    /**
     * Sum of the stored, undoubled values found in the current period; with the worker's count it
     * gives the current average in getTypeData.
     */
    private double numData = 0;
    private ArrayList<Double> datas;
    private Data TempData = new Data();
    /**
     * Text of the last value fetched, shared by all the lookup loops; "0" stands for no record
     * that day.
     */
    private String Temp_Str = "0";
    /**
     * Milliseconds per day; the queries use dayTime / 1000, i.e. 86400 seconds, because record
     * times are in seconds.
     */
    private long dayTime = 86400000;


    /**
     * Passed to the MeasureNorm lookups in getStandard.
     */
    private int MyAge = 20, MySex = 0;
    /**
     * Band last computed by getStandard; drawPoint reads its middle for the goal line.
     */
    private StandardUtils.Standard standard;

    /**
     * df formats the Y labels and is rebuilt on each draw; stDf gives one decimal for point labels
     * and listener strings, e.g. 65.27 becomes "65.3".
     */
    private DecimalFormat df;
    private static DecimalFormat stDf = new DecimalFormat("0.0");
    /**
     * stHeight is divided by 100 in getStandard when a BMI band is turned into weights.
     */
    private double stWeight, stHeight, bmi;

    private int week;

    public class Type {

        public final static int WEEK = 1;
        public final static int MONTH = 2;
        public final static int YEAR = 3;
    }

    /**
     * Created on the thread that builds the view, normally the main thread, so the worker's new
     * list is taken and invalidate runs there when the worker posts 0.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The list is replaced on this thread only after the worker has written the
                    // bounds, so onDraw sees a finished set.
                    datas = (ArrayList<Double>) msg.obj;
                    invalidate();
                    break;

                case 1:
                    Toast.makeText(context, "请记录更多数据", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Runs getTypeData on the thread that created the view once the worker sends its count of
     * found values, so getTypeData's database queries run on that thread. Returning false lets
     * Handler also call its own handleMessage.
     */
    private Handler typeDataHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int id = msg.getData().getInt("dataNum");
            getTypeData(id);

            return false;
        }
    });


    /**
     * xUtils handle for the app's default database; every query goes through it.
     */
    private DbUtils db;

    /**
     * User captured at init; only its height is read here, while the queries take the user id from
     * Variate.getUser() each time.
     */
    private UserData userData;

    public MyCurveChartView(Context context) {
        super(context);
        init(context);
    }

    public MyCurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCurveChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: it converts the fixed dp and sp sizes to pixels, builds
     * the paints and opens the database. datas starts empty so onDraw has a list before the first
     * load.
     */
    private void init(Context context) {
        this.context = context;

        limit = new Limit();
        padding = (int) DrawUtil.dp2px(context, 0);
        ourHeightpadding = (int) DrawUtil.dp2px(context, 60);
        textSize = DrawUtil.sp2px(context, 10);

        coordinatesPaint = new Paint();
        coordinatesPaint.setAntiAlias(true);
        coordinatesPaint.setColor(Color.argb(125, 72, 71, 71));
        coordinatesPaint.setStyle(Paint.Style.STROKE);
        coordinatesPaint.setStrokeWidth(2);

        coarsePaint = new Paint();
        coarsePaint.setAntiAlias(true);
        coarsePaint.setColor(Color.rgb(0, 0, 0));
        coarsePaint.setStyle(Paint.Style.STROKE);
        coarsePaint.setStrokeWidth(3);

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(Color.rgb(6, 174, 16));
        dataPaint.setTextSize(textSize);
        dataPaint.setStrokeWidth(2);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.argb(60, 214, 90, 160));
        shadowPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);

        goalLinePaint = new Paint();
        goalLinePaint.setAntiAlias(true);
        goalLinePaint.setColor(Color.rgb(6, 174, 16));
        goalLinePaint.setStrokeWidth(2);

        db = DbUtils.create(context);

        userData = Variate.getUser();

        datas = new ArrayList<Double>();
    }

    /**
     * The grid and date labels are drawn first so the points and lines sit on top of them.
     */
    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCoordinates(canvas);


        if (isRight) {
            drawPoint(canvas);
        }

    }

    /**
     * Keeps the spec sizes; both draw methods lay out from these fields.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    private void drawPoint(Canvas canvas) {
        // maxValue is 0 before the first load, so until then only the grid is drawn.
        if (datas == null || maxValue == 0) {
            return;
        }


        // The usable width is split into 7 columns, and each column into items points. Example:
        // width 1080 gives (1080 - 80 - 40) / 7 ≈ 137.1 px per column, and with items 4 the points
        // are about 34.3 px apart.
        distanceX = (width - outPadding - 40) * 1.0F / (items * 7);

        boolean isFrist = true;
        lastPos = -1;
        float cR = DrawUtil.dp2px(context, 3);
        // height is temporarily reduced by the bottom padding while drawing
        height = height - ourHeightpadding;
        // Bone values get one decimal on the Y axis; all others are rounded to whole numbers.
        if (key.equals("bone")) {
            df = new DecimalFormat("#.0");
        } else {
            df = new DecimalFormat("#");
        }

        // A max label of four or more characters starts further left. Example: maxValue 88.0
        // formats as "88", so labels start at x 30; 1250.4 formats as "1250" and starts at 15.
        if (df.format(maxValue).toString().length() >= 4) {

            padingLeft = 15;
        } else {
            padingLeft = 30;

        }

        // Text height lifts each tick mark to about the middle of its label.
        double textHeight = DrawUtil.getTextHeight(textSize);

        canvas.drawText("" + df.format(minValue), padingLeft,
                height - padding + 10, textPaint);

        canvas.drawLine(outPadding - 10, (float) (height - padding + 10 - textHeight / 4),
                outPadding + 10, (float) (height - padding + 10 - textHeight / 4),
                coarsePaint);
        canvas.drawText("" + df.format(maxValue), padingLeft,
                padding + 20, textPaint);
        canvas.drawLine(outPadding - 10, 1 + (float) (padding + 10 - textHeight / 4),
                outPadding + 10, (float) (padding + 10 - textHeight / 4) + 1,
                coarsePaint);

        // Pixels per unit. Example: a reduced height of 400, padding 0 and a range of 50 to 90
        // give 400 / 40 = 10 px per unit.
        distanceY = (float) ((height - padding * 2) * 1.0 / (maxValue - minValue));

        // Three more labels at quarter steps. For the range 50 to 90, iY is 10, so labels 60, 70
        // and 80 sit 100, 200 and 300 px above the baseline, each text drawn 10 px lower.
        double iY = (maxValue - minValue) / 4;
        canvas.drawText("" + df.format(minValue + iY), padingLeft,
                (float) (height - padding - distanceY * iY + 10), textPaint);
        canvas.drawLine(outPadding - 10, (float) (height - padding - distanceY * iY + 10 - textHeight / 4),
                outPadding + 10, (float) (height - padding - distanceY * iY + 10 - textHeight / 4),
                coarsePaint);

        canvas.drawText("" + df.format(minValue + 2 * iY), padingLeft,
                (float) (height - padding - 2 * distanceY * iY + 10), textPaint);
        canvas.drawLine(outPadding - 10, (float) (height - padding - (2 * distanceY * iY) + 10 - textHeight / 4),
                outPadding + 10, (float) (height - padding - (2 * distanceY * iY) + 10 - textHeight / 4),
                coarsePaint);

        canvas.drawText("" + df.format(minValue + 3 * iY), padingLeft,
                (float) (height - padding - 3 * distanceY * iY + 10), textPaint);

        canvas.drawLine(outPadding - 10, (float) (height - padding - 3 * distanceY * iY + 10 - textHeight / 4),
                outPadding + 10, (float) (height - padding - 3 * distanceY * iY + 10 - textHeight / 4),
                coarsePaint);
        // Baseline kept for drawDayStandard.
        my = height - padding;

        // With a goal weight, getStandard set min, max and middle all to the goal, so this line
        // marks the goal across the whole plot.
        if (standard != null && key.equals("weight") && Variate.user_goal_weight > 0) {
            canvas.drawLine(outPadding - 10, (float) (my - (standard.getMiddle() - minValue) * distanceY),
                    width - 40 + 10, (float) (my - (standard.getMiddle() - minValue) * distanceY),
                    goalLinePaint);
        }


        // Each index maps straight to an x position; non-positive values such as the -1 padding
        // are skipped and leave a gap.
        for (int i = 0; i < datas.size(); i++) {

            float tempY, x;
            x = outPadding + (distanceX) * i;
            tempY = (float) (height - padding - (datas.get(i) - minValue)
                    * distanceY);
            if (datas.get(i) > 0) {

                // One dot and label per grid column: with items 4, indexes 0, 4, 8 and so on get
                // dots, while the other points only take part in the line.
                if (i % items == 0) {
                    canvas.drawCircle(x, tempY, cR, dataPaint);

                    // The first point's label is dropped when it equals the smallest or largest
                    // plotted value; every other dotted point is labelled with one decimal, 20 px
                    // left of and above the dot.
                    if (i != 0 || (datas.get(0) != limit.min && datas.get(0) != limit.max)) {
                        canvas.drawText("" + stDf.format(datas.get(i)), x - 20,
                                tempY - 20, dataPaint);
                    }

                }

                // Joins this point to the previous positive one. With values at indexes 2 and 5,
                // the line starts 3 × distanceX to the left, at index 2's height.
                if (i >= 1) {
                    if (lastPos >= 0)
                    {
                        canvas.drawLine(
                                x - ((distanceX) * (i - lastPos)),
                                (float) (height
                                        - padding
                                        - distanceY
                                        * (datas.get(lastPos) - minValue)),
                                x,
                                tempY, dataPaint);
                    }

                }
                if (isFrist) {
                    isFrist = false;

                }
                lastPos = i;
            }
        }

        // Restores height so drawCoordinates and the next frame use the measured size; this line
        // must run after every reduction above.
        height = height + ourHeightpadding;
    }

    /**
     * Draws the X axis 80 px above the bottom and 8 vertical grid lines one column apart, the
     * first bold and the rest light. Each non-null tag is centred below its line using a width
     * measured at size 26, and the first tag is moved 20 px further left.
     */
    private void drawCoordinates(Canvas canvas) {
        float distance = (float) ((width - outPadding - 40) * 1.0 / 7);
        canvas.drawLine(outPadding - 20, height - outPadding, width - 30,
                height - outPadding, coarsePaint);
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                canvas.drawLine(i * distance + outPadding, 0, i * distance
                        + outPadding, height - outPadding + 10, coarsePaint);
            } else {
                canvas.drawLine(i * distance + outPadding, 0, i * distance
                        + outPadding, height - outPadding + 10, coordinatesPaint);
            }
            // tags is null before the first calTags run, so only the lines are drawn then.
            if (tags != null && tags[i] != null) {
                if (i != 0) {
                    canvas.drawText(tags[i], 5 + i * distance + outPadding
                            - DrawUtil.getTextWidth(26, tags[i]) / 2, height - outPadding / 2 + 10, textPaint);
                } else {
                    canvas.drawText(tags[i], -20 + i * distance + outPadding
                            - DrawUtil.getTextWidth(26, tags[i]) / 2, height - outPadding / 2 + 10, textPaint);

                }

            }
        }
    }

    /**
     * Runs on the worker before calTags. It finds the earliest and latest records in the range to
     * set the day indexes and day times, then scans every nonzero value of key in the range for
     * the Y bounds, scales them, and lowers them to the standard band. d only sets the provisional
     * start index.
     */
    private void getMDay(int d, long dayTime) throws DbException {

        // days still holds the value from the previous run (0 on the first), because it is
        // recomputed near the end of this method.
        endDataDay = days;
        startDataDay = endDataDay - d + 1;


        long recordTime = 0;
        Data tempDbData = new Data();
        // The upper bound is one day in seconds past endDate. In xUtils the second orderBy
        // argument means descending, so false sorts ascending and findFirst returns the earliest
        // record.
        tempDbData = db.findFirst(Selector.from(Data.class)
                .where("is_delete", "=", "0")
                .and("time", ">=", stateDate)
                .and("time", "<=", endDate + (dayTime / 1000))

                .and("u_id", "=",
                        Variate.getUser().getU_id())

                .orderBy("time", false));

        if (tempDbData != null) {
            recordTime = tempDbData.getTime();

        }else{
            startDataDayTime = 0;
        }


        if (recordTime != 0) {
            Log.e("minValue=maxValue=", recordTime + "");

            startDataDayTime = recordTime;
            // Drops the time of day by formatting to yyyy-MM-dd and parsing back; the division
            // gives seconds.
            startDataDayTime = TimeUtil.getStringToLong2(TimeUtil.long2String(startDataDayTime,"yyyy-MM-dd"))/1000;
            // 1-based day index from stateDate. Example: a record 2 days and 1 hour after
            // stateDate gives 176400 × 1000 / 86400000 = 2, so index 3.
            startDataDay = (int) (((recordTime - stateDate) * 1000) / dayTime) + 1;
            Log.e("minValue=startDataDay=", startDataDay + "   stateDate=" + stateDate + "    dayTime=" + dayTime+"  startDataDayTime="+startDataDayTime);


        }else{
            startDataDayTime = 0;
        }

        tempDbData = new Data();
        // The sort flag true is descending, so this finds the latest record in the range.
        tempDbData = db.findFirst(Selector.from(Data.class)
                .where("is_delete", "=", "0")
                .and("time", ">=", stateDate)
                .and("time", "<=", endDate + (dayTime / 1000))

                .and("u_id", "=",
                        Variate.getUser().getU_id())

                .orderBy("time", true));

        if (tempDbData != null) {
            recordTime = tempDbData.getTime();

        }else{
            endDataDayTime = 0;
        }


        if (recordTime != 0) {
            Log.e("minValue=maxValue=", recordTime + "");

            // Rounds down to a multiple of 100000 seconds through an int cast; for example
            // 1700012345 becomes 1700000000.
            endDataDayTime = (((int) recordTime) /100000) *100000;
            endDataDay = (int) (((recordTime - stateDate) * 1000) / dayTime) + 1;
            Log.e("minValue=endDataDay=", endDataDay + "   stateDate=" + stateDate + "    dayTime=" + dayTime +"  endDataDayTime="+endDataDayTime);

        }else{
            endDataDayTime = 0;
        }




        // Sentinels that the first value replaces. An empty, non-null result leaves them at 900000
        // and 0.
        minValue = 900000;
        maxValue = 0;

        List<Data> listTemp_dbData = new ArrayList<Data>();

        // Rows whose key column holds 0, 0.0 or empty text are excluded, so each remaining value
        // is expected to parse.
        listTemp_dbData = db.findAll(Selector.from(Data.class)
                .where("is_delete", "=", "0")

                .and("time", ">=", stateDate)

                .and("time", "<=", endDate + (dayTime / 1000))

                .and(key, "<>", "0")
                .and(key, "<>", "0.0")
                .and(key, "<>", "")

                .and("u_id", "=",
                        Variate.getUser().getU_id())

                );

        if (listTemp_dbData != null) {

            if (listTemp_dbData.size() > 0) {
                for (int i = 0; i < listTemp_dbData.size(); i++) {
                    String tempData = getValue(key, listTemp_dbData.get(i));
                    Log.e("minValue1111111111111111=     ", minValue + "   maxValue=" + maxValue + "   tempData=" + tempData);

                    if (tempData.length() > 0) {
                        double value = Double.parseDouble(tempData);
                        if (minValue > value) {
                            minValue = value;
                        }
                        if (maxValue < value) {
                            maxValue = value;
                        }
                    }
                }
            }
        } else {
            minValue = 0;
            maxValue = 0;
        }

        // Both bounds get a 10% margin, and other units than kg double weight and bone first.
        // Example: kg values from 60 to 70 give 54 and 77; in another unit they give 108 and 154.
        if (key.equals("weight") || key.equals("bone")) {
            if (keyUnit.equals("kg")) {
                minValue = minValue * 0.9;
                maxValue = maxValue * 1.1;
            } else {
                minValue = minValue * 2 * 0.9;
                maxValue = maxValue * 2 * 1.1;
            }
        } else {
            minValue = minValue * 0.9;
            maxValue = maxValue * 1.1;
        }

        // Whole days between startTime and currentTime, plus one.
        days = (int) (((currentTime - startTime) / 86400000L) + 1);
        Log.e("今天days=", days + "");

        // Height has to be set before getStandard turns a BMI band into weights.
        stHeight = Double.parseDouble(userData.getHeight());
        // getStandard(0) may also raise maxValue or lower minValue to keep the band's middle
        // inside the range.
        getStandard(0);
        if (standard != null) {
            // The Y range is stretched down to the band's minimum so its lower edge fits.
            if (minValue > standard.getMin()) {
                minValue = standard.getMin();
            }
        }

    }

    /**
     * Maps a key to the matching Data getter; any other key leaves "0", which callers treat as no
     * value.
     */
    public String getValue(String type, Data data) {
        String temp = "0";

        switch (type) {
            case "weight":
                temp = data.getWeight();
                break;
            case "bmi":
                temp = data.getBmi();
                break;
            case "visceralfat":
                temp = data.getVisceralfat();
                break;
            case "fat":
                temp = data.getFat();
                break;
            case "muscle":
                temp = data.getMuscle();
                break;
            case "water":
                temp = data.getWater();
                break;
            case "bmr":
                temp = data.getBmr();
                break;
            case "bone":
                temp = data.getBone();
                break;
            case "bodyage":
                temp = data.getBodyage();
                break;
            case "height":
                temp = data.getHeight();
                break;
            default:
                break;

        }

        return temp;
    }


    /**
     * Receives the two strings from getTypeData.
     */
    private OnReListener MyOnReListener;

    /**
     * The only entry point that loads data. stateDate and endDate are epoch seconds and are
     * unboxed from Long. Every field the worker reads is set before runTheard, and type must be a
     * Type constant for calTags to build labels.
     */
    public void setData(Context context, final int type, final String key, String keyUnit, int age, int sex, Long stateDate, Long endDate,  OnReListener myOnReListener) {
        Log.e("setData-type=", type + "   key=" + key + "   keyUnit=" + keyUnit + "   stateDate=" + stateDate + "  endDate=" + endDate);
        this.key = key;
        this.type = type;
        this.keyUnit = keyUnit;
        this.MyAge = age;
        this.MySex = sex;
        this.context = context;

        this.stateDate = stateDate;
        this.endDate = endDate;
        // Day of month of endDate, e.g. an endDate on the 28th gives 28.
        myMonth = Integer.parseInt(DateFormat.format("dd", endDate * 1000).toString());
        this.MyOnReListener = myOnReListener;

        if (type == Type.WEEK) {
            isRight = true;
        }

        runTheard();

    }

    /**
     * A new datas list is filled on this worker thread and handed to the view with message 0.
     */
    private void runTheard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Double> datas = new ArrayList<Double>();
                int d = 0;
                // Provisional day count for getMDay; afterwards it is replaced by the real span of
                // records.
                switch (type) {
                    case Type.WEEK:
                        d = 7;
                        break;
                    case Type.MONTH:
                        d = 30;
                        break;
                    case Type.YEAR:
                        d = 365;
                        break;
                    default:
                        break;
                }
                try {
                    getMDay(d, dayTime);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Days from the first record to the last, inclusive. Example: day indexes 3 and 30
                // give d = 28.
                d = endDataDay - startDataDay + 1;

                Log.e("Double.parseDouble(Temp_Str)=", "    d=" + d + "  endDataDay=" + endDataDay + "   startDataDay= " + startDataDay);
                // calTags needs startDataDay and endDataDay from getMDay to pick items, and then
                // replaces both.
                calTags();
                int dataNum = 0;
                numData = 0;
                Data TempDbData = new Data();
                switch (type) {
                    case Type.WEEK:

                        datas.add(-1.0);


                        // One lookup for each of 7 days from stateDate, each window 86400 seconds
                        // with both ends inclusive; the descending sort returns the day's latest
                        // record.
                        for (int j = 0; j < 7; j++) {

                            try {
                                TempDbData = new Data();
                                TempDbData = db.findFirst(Selector.from(
                                        Data.class)
                                        .where("is_delete",
                                                "=",
                                                "0")

                                        .and("time",
                                                ">=",
                                                stateDate + (j * dayTime / 1000))

                                        .and("time", "<=", (stateDate + (j * dayTime / 1000) + (dayTime / 1000)))


                                        .and(key, "<>", "0")
                                        .and(key, "<>", "0.0")
                                        .and(key, "<>", "")

                                        .and("u_id", "=",
                                                Variate.getUser().getU_id()
                                        )

                                        .orderBy("time",
                                                true
                                        ));

                                if (TempDbData != null) {
                                    Temp_Str = getValue(key, TempDbData);

                                } else {
                                    Temp_Str = "0";

                                }
                            } catch (DbException e1) {

                                e1.printStackTrace();
                            }

                            // A miss adds -1 so that there is still one index per day. A hit is
                            // added, doubled for non-kg weight and bone, while numData sums the
                            // stored value and dataNum counts it.
                            if (Temp_Str.equals("0")) {
                                datas.add(-1.0);

                            } else {
                                if (key.equals("weight") || key.equals("bone")) {
                                    if (keyUnit.equals("kg")) {
                                        datas.add(Double.parseDouble(Temp_Str));
                                    } else {
                                        datas.add(Double.parseDouble(Temp_Str) * 2);
                                    }
                                } else {
                                    datas.add(Double.parseDouble(Temp_Str));
                                }
                                numData = numData + Double.parseDouble(Temp_Str);
                                dataNum++;

                            }

                        }

                        break;
                    case Type.MONTH:
                    case Type.YEAR:

                        if (items != 1) {
                            for (int i = 0; i < items; i++) {
                                datas.add(-1.0);
                            }
                        }
                        // For spans under 7 days, yearStateDay - 1 more -1 values move the first
                        // record into its own day column among the last eight days.
                        if (endDataDay - startDataDay < 7) {

                            for (int i = 1; i < yearStateDay; i++) {
                                datas.add(-1.0);
                            }

                        }

                        Log.e("Temp_Str=", Temp_Str + "   endDataDayTime=" + endDataDayTime + "   i=" + (3) + "  d=" + d + " stateDate=" + stateDate + " items=" + items + "  yearDay=" + yearDay + "  endDataDay - startDataDay=" + (endDataDay - startDataDay));
                        // When no record exists in the range, only the day loop is skipped: the
                        // view is still redrawn and the listener still called.
                        if (endDataDayTime == 0) {
                            break;
                        }

                        // One lookup per day for d days from the earliest record's midnight, built
                        // the same way as the WEEK loop.
                        for (int j = 0; j < d; j++) {


                            try {
                                TempDbData = new Data();

                                TempDbData = db.findFirst(Selector.from(
                                        Data.class)
                                        .where("is_delete",
                                                "=",
                                                "0")

                                        .and("time",
                                                ">=",
                                                startDataDayTime + (j * dayTime / 1000))

                                        .and("time", "<=", (startDataDayTime + (j * dayTime / 1000) + (dayTime / 1000)))


                                        .and(key, "<>", "0")
                                        .and(key, "<>", "0.0")
                                        .and(key, "<>", "")

                                        .and("u_id", "=",
                                                Variate.getUser().getU_id()
                                        )

                                        .orderBy("time",
                                                true
                                        ));

                                if (TempDbData != null) {
                                    Temp_Str = getValue(key, TempDbData);

                                } else {
                                    Temp_Str = "0";

                                }
                            } catch (DbException e1) {

                                e1.printStackTrace();
                            }
                            Log.e("Temp_Str=", Temp_Str);

                            if (Temp_Str.equals("0")) {
                                datas.add(-1.0);

                            } else {
                                if (key.equals("weight") || key.equals("bone")) {
                                    if (keyUnit.equals("kg")) {
                                        datas.add(Double.parseDouble(Temp_Str));
                                    } else {
                                        datas.add(Double.parseDouble(Temp_Str) * 2);
                                    }
                                } else {
                                    datas.add(Double.parseDouble(Temp_Str));
                                }
                                numData = numData + Double.parseDouble(Temp_Str);
                                dataNum++;

                            }

                        }

                        break;

                    default:
                        break;
                }

                // Seeds limit from the first positive value, then widens it over all positives.
                // Example: [-1, 62, 60, 65] gives min 60 and max 65.
                if (datas != null && datas.size() != 0) {

                    for (double ds : datas) {

                        if (ds > 0) {
                            limit.min = ds;
                            limit.max = ds;
                            break;
                        }
                    }

                    for (double ds : datas) {
                        if (ds < limit.min && ds > 0) {
                            limit.min = ds;
                        } else if (ds > limit.max) {
                            limit.max = ds;
                        }
                    }

                    // The Y range is widened to hold every plotted value.
                    if (maxValue < limit.max) {
                        maxValue = limit.max;
                    }

                    if (minValue > limit.min) {
                        minValue = limit.min;
                    }

                    // The same extremes go into UI_minValue and UI_maxValue, skipping -1 and 0;
                    // they stay 90000 and 0 if nothing was found.
                    UI_minValue = 90000;
                    UI_maxValue = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        double value = datas.get(i);

                        if (value != -1 && value != 0) {
                            Log.e("UI_minValue=", UI_minValue + "   UI_maxValue=" + UI_maxValue + "   inttemp=" + value);
                            if (UI_minValue > value) {
                                UI_minValue = value;
                            }
                            if (UI_maxValue < value) {
                                UI_maxValue = value;
                            }
                        }
                    }

                    Log.e("UI_minValue2222=", UI_minValue + "   UI_maxValue=" + UI_maxValue);


                }

                // The list goes to the main handler first and the count to typeDataHandler second;
                // both carry this run's results.
                handler.sendMessage(handler.obtainMessage(0, datas));

                // dataNum travels in a Bundle under "dataNum", which typeDataHandler reads back.
                Message ms = new Message();
                Bundle b = new Bundle();
                b.putInt("dataNum", dataNum);
                ms.setData(b);

                typeDataHandler.sendMessage(ms);
            }
        }).start();
    }

    /**
     * Computes the current period's average and its change against an earlier window, then hands
     * both strings to the listener set in setData.
     */
    private void getTypeData(int dataNum) {
        ArrayList<Double> Tempdatas = new ArrayList<Double>();
        // For WEEK and MONTH, temp_sendMinValue becomes the current average and temp_sendMaxValue
        // the difference; for YEAR they keep the plotted minimum and maximum.
        double temp_sendMinValue, temp_earlierAverage, temp_sendMaxValue, temp_numData = 0;
        int temp_dataNum = 0;
        temp_sendMinValue = UI_minValue;
        temp_sendMaxValue = UI_maxValue;

        new CalendarUtil();

        Data TempDbData = new Data();
        if (type == Type.WEEK) {


            // Seven one-day windows: j 13 covers endDate - 12 days to endDate - 11 days, down to j
            // 7, which covers endDate - 6 days to endDate - 5 days, both ends inclusive.
            for (int j = 13; j > 6; j--) {

                try {
                    TempDbData = new Data();
                    TempDbData = db.findFirst(Selector.from(Data.class)
                            .where("is_delete", "=", "0")

                            .and("time", ">=", endDate - ((j - 1) * dayTime) / 1000)
                            .and("time", "<=", (endDate - ((j - 2) * dayTime) / 1000))


                            .and(key, "<>", "0")
                            .and(key, "<>", "0.0")
                            .and(key, "<>", "")

                            .and("u_id", "=", Variate.getUser().getU_id())

                            .orderBy("time", true));

                    if (TempDbData != null) {

                        Temp_Str = getValue(key, TempDbData);

                    } else {

                        Temp_Str = "0";

                    }
                } catch (DbException e1) {

                    e1.printStackTrace();
                }

                // Only the sum and count of found values feed the result, and the values are
                // summed as stored, not doubled.
                if (Temp_Str.equals("0")) {
                    Tempdatas.add(-1.0);

                } else {
                    if (key.equals("weight") || key.equals("bone")) {
                        if (keyUnit.equals("kg")) {
                            Tempdatas.add(Double.parseDouble(Temp_Str));
                        } else {
                            Tempdatas.add(Double.parseDouble(Temp_Str) * 2);
                        }
                    } else {
                        Tempdatas.add(Double.parseDouble(Temp_Str));
                    }
                    temp_numData = temp_numData + Double.parseDouble(Temp_Str);
                    temp_dataNum++;

                }

            }


            // Current average from the worker's sum. With dataNum 0 this is 0.0 / 0 = NaN, and the
            // final check then sends "0", "0".
            temp_sendMinValue = numData / dataNum;

            if (temp_dataNum > 0) {
                temp_earlierAverage = temp_numData / temp_dataNum;

                // Change against the earlier window. Example: a current average of 65.0 and an
                // earlier one of 66.5 give -1.5, formatted "-1.5".
                temp_sendMaxValue = (temp_sendMinValue - temp_earlierAverage);
            } else {
                // Without earlier values, the second string repeats the current average.
                temp_sendMaxValue = temp_sendMinValue;
            }
        } else if (type == Type.MONTH) {

            // 29 windows, from j 59 (endDate - 58 days to endDate - 57 days) down to j 31 (endDate
            // - 30 days to endDate - 29 days).
            for (int j = 59; j > 30; j--) {

                try {
                    TempDbData = new Data();
                    TempDbData = db.findFirst(Selector.from(Data.class)
                            .where("is_delete", "=", "0")

                            .and("time", ">=", endDate - ((j - 1) * dayTime) / 1000)
                            .and("time", "<=", (endDate - ((j - 2) * dayTime) / 1000))
                            .and(key, "<>", "0")
                            .and(key, "<>", "0.0")
                            .and(key, "<>", "")

                            .and("u_id", "=", Variate.getUser().getU_id())

                            .orderBy("time", true));

                    if (TempDbData != null) {

                        Temp_Str = getValue(key, TempDbData);

                    } else {

                        Temp_Str = "0";

                    }
                } catch (DbException e1) {

                    e1.printStackTrace();
                }

                if (Temp_Str.equals("0")) {
                    Tempdatas.add(-1.0);

                } else {
                    if (key.equals("weight") || key.equals("bone")) {
                        if (keyUnit.equals("kg")) {
                            Tempdatas.add(Double.parseDouble(Temp_Str));
                        } else {
                            Tempdatas.add(Double.parseDouble(Temp_Str) * 2);
                        }
                    } else {
                        Tempdatas.add(Double.parseDouble(Temp_Str));
                    }
                    temp_numData = temp_numData + Double.parseDouble(Temp_Str);
                    temp_dataNum++;

                }

            }

            // Same average and difference as for WEEK, over the longer window.
            temp_sendMinValue = numData / dataNum;

            if (temp_dataNum > 0) {
                temp_earlierAverage = temp_numData / temp_dataNum;

                temp_sendMaxValue = (temp_sendMinValue - temp_earlierAverage);
            } else {
                temp_sendMaxValue = temp_sendMinValue;
            }

        } else if (type == Type.YEAR) {


        }

        Log.e("sendMinValue=", temp_sendMinValue + "  sendMaxValue=" + temp_sendMaxValue + "  temp_numData=" + temp_numData + "   temp_dataNum=" + temp_dataNum);
        // YEAR computes nothing above, so it sends UI_minValue and UI_maxValue. No value in the
        // period or a non-positive first value sends "0", "0".
        if (dataNum > 0 && temp_sendMinValue > 0) {
            MyOnReListener.OnReturnListener(stDf.format(temp_sendMinValue),
                    stDf.format(temp_sendMaxValue));
        } else {
            MyOnReListener.OnReturnListener("0", "0");
        }
    }

    /**
     * Sets items, tags and the day indexes for the chosen span. MONTH and YEAR use a spread layout
     * when the record span exceeds 7 days, and otherwise a daily layout of the last eight days.
     */
    public void calTags() {
        switch (type) {
            case Type.WEEK:
                items = 1;
                endDataDay = days;
                startDataDay = endDataDay - items * 6;
                tags = new String[8];
                tags[0] = "";
                // tags[7 - i] is the date i days before endDate, so tag 7 is endDate itself and
                // tag 0 is 7 days before it until it is blanked.
                for (int i = 7; i >= 0; i--) {
                    long long_temp = items * i * dayTime;
                    String temp = "" + DateFormat.format("M-dd", endDate * 1000 - long_temp).toString();
                    tags[7 - i] = temp;
                }
                Log.e("items=", items + " endDataDay=" + endDataDay + "   days=" + days + "   startDataDay=" + startDataDay + "   endDate=" + endDate);
                break;
            case Type.MONTH:
                if (endDataDay - startDataDay > 7) {
                    // Days per column. Example: day indexes 3 to 30 give 28 / 6 = 4, so labels
                    // step back 4 days at a time from endDate.
                    items = (endDataDay - startDataDay + 1) / 6;
                    endDataDay = days;
                    startDataDay = endDataDay - items * 6;
                    tags = new String[8];
                    tags[0] = "";
                    for (int i = 7; i >= 0; i--) {
                        long long_temp1 = items * i * dayTime;
                        String temp = "" + DateFormat.format("M-dd", endDate * 1000 - long_temp1).toString();
                        tags[7 - i] = temp;
                    }
                    Log.e("items=", items + " endDataDay=" + endDataDay + "   days=" + days + "   startDataDay=" + startDataDay + "   endDate=" + endDate);
                    break;
                }
                // Short span: e.g. indexes 27 to 30 give 4 / 6 + 1 = 1, so each column is one day.
                items = (endDataDay - startDataDay + 1) / 6 + 1;
                endDataDay = days;
                // Whole days from endDataDayTime to endDate, plus one.
                yearDay = Integer.parseInt("" + (endDate - endDataDayTime) / 86400) + 1;
                startDataDay = endDataDay - items * 6;
                tags = new String[8];
                tags[0] = "";
                for (int i = 7; i >= 0; i--) {
                    long long_temp1 = i * dayTime;
                    String temp = "" + DateFormat.format("M-dd", endDate * 1000 - long_temp1).toString();
                    tags[7 - i] = temp;
                }
                // Days from the first tag's date (endDate minus 7 days) to the first record's
                // midnight, plus one. Example: a first record 5 days after that date gives 6, so
                // the worker adds 5 padding values.
                yearStateDay = Integer.parseInt("" + (startDataDayTime - (endDate * 1000 - dayTime * 7) / 1000) / 86400) + 1;
                Log.e("items=", "" + items);
                break;
            case Type.YEAR:
                if (endDataDay - startDataDay > 7) {
                    // YEAR spread: days per column is span / 6 + 1, e.g. indexes 1 to 300 give 50
                    // + 1 = 51. Tags 1 to 7 then step forward 51 days from the first record's day.
                    items = (endDataDay - startDataDay + 1) / 6 + 1;
                    endDataDay = days;
                    startDataDay = endDataDay - items * 6;
                    tags = new String[8];
                    tags[0] = "";
                    for (int i = 1; i < 8; i++) {
                        long long_temp1 = items * (i - 1) * dayTime;
                        String temp = "" + DateFormat.format("M-dd", startDataDayTime * 1000 + long_temp1).toString();
                        tags[i] = temp;
                    }
                    break;
                }
                // Short YEAR span uses the same daily layout as a short MONTH.
                items = (endDataDay - startDataDay + 1) / 6 + 1;
                endDataDay = days;
                yearDay = Integer.parseInt("" + (endDate - endDataDayTime) / 86400) + 1;
                startDataDay = endDataDay - items * 6;
                tags = new String[8];
                tags[0] = "";
                for (int i = 7; i >= 0; i--) {
                    long long_temp1 = i * dayTime;
                    String temp = "" + DateFormat.format("M-dd", endDate * 1000 - long_temp1).toString();
                    tags[7 - i] = temp;
                }
                yearStateDay = Integer.parseInt("" + (startDataDayTime - (endDate * 1000 - dayTime * 7) / 1000) / 86400) + 1;
                Log.e("items=", "" + items);
                break;
            default:
                break;
        }
        // Blanks the first label whatever layout ran.
        tags[0] = "";
    }

    /**
     * Receives, as formatted strings, the period average and its change for WEEK and MONTH, or the
     * plotted minimum and maximum for YEAR; it gets "0", "0" when no value was found.
     */
    public interface OnReListener {

        public void OnReturnListener(String minValue, String maxValue);
    }

    /**
     * Plain holder; the enclosing class reads and writes its private fields directly.
     */
    class Limit {
        private double min;
        private double max;
    }

    /**
     * Fills the band between points i - 1 and i as a four-corner shape, running from the band's
     * max to its min at each x, using my, distanceX and distanceY left by the last drawPoint.
     * Nothing is drawn for i 0, and each getStandard call may also change minValue or maxValue.
     */
    private void drawDayStandard(Canvas canvas, int i) {
        if (i > 0) {
            Path path = new Path();
            getStandard(i - 1);
            if (standard != null) {
                path.moveTo(outPadding + (i - 1) * distanceX,
                        (float)(my - (standard.getMax() - minValue) * distanceY));
                path.lineTo(
                        outPadding + (i - 1) * distanceX,
                        (float)(my - (standard.getMin() - minValue) * distanceY));
            }
            getStandard(i);
            if (standard != null) {
                path.lineTo(
                        outPadding + (i) * distanceX,
                        (float)(my - (standard.getMin() - minValue) * distanceY));
                path.lineTo(
                        outPadding + (i) * distanceX,
                        (float) (my - (standard.getMax() - minValue) * distanceY));
            }
            path.close();
            canvas.drawPath(path, shadowPaint);
        }
    }

    /**
     * Replaces standard with the normal band for key, sets its middle, and widens the Y range to
     * include that middle. bodyage, height and any other key leave it null.
     */
    private void getStandard(int i) {
        standard = null;

        // 1-based week number of the day from startDataDay. Example: startDataDay 10 and i 3 give
        // 12 / 7 + 1 = 2.
        week = ((startDataDay - 1 + i) / 7) + 1;

        if (key.equals("bmi")) {
            standard = MeasureNorm.getBMI();
        } else if (key.equals("weight")) {
            standard = new StandardUtils.Standard();
            // With a goal weight, the band collapses to that single value.
            if (Variate.user_goal_weight > 0) {
                standard.setMin(Variate.user_goal_weight);
                standard.setMax(Variate.user_goal_weight);
                standard.setMiddle(Variate.user_goal_weight);
            } else {
                standard = MeasureNorm.getBMI();
                // Otherwise the BMI band is turned into weights by multiplying by height in metres
                // squared; a band edge of 20 at 170 gives 20 × 1.7 × 1.7 = 57.8.
                double dou_temp = standard.getMin() * (stHeight / 100) * (stHeight / 100);
                standard.setMin(dou_temp);
                dou_temp = standard.getMax() * (stHeight / 100) * (stHeight / 100);
                standard.setMax(dou_temp);
            }

        } else if (key.equals("fat")) {

            standard = MeasureNorm.getFat(MyAge, MySex);

        } else if (key.equals("muscle")) {
            standard = MeasureNorm.getMuscle(MySex);
        } else if (key.equals("water")) {
            standard = MeasureNorm.getWet(MyAge, MySex);
        } else if (key.equals("bmr")) {

            standard = MeasureNorm.getKcal(MyAge, MySex);
        } else if (key.equals("bone")) {
            standard = MeasureNorm.getBone(MyAge, MySex);
        } else if (key.equals("visceralfat")) {
            standard = MeasureNorm.getViscera();
        } else if (key.equals("bodyage")) {
            standard = null;
        } else if (key.equals("height")) {
            standard = null;
        }
        if (standard != null) {
            standard.setMiddle(getMiddle());
            // Keeps the middle inside the Y range with a 10% margin; e.g. a middle of 70 above a
            // maxValue of 65 makes maxValue 77.
            if (standard.getMiddle() > maxValue) {
                maxValue = standard.getMiddle() * 1.1;
            }
            if (standard.getMiddle() < minValue) {

                minValue = standard.getMiddle() * 0.9;
            }
        }
    }


    /**
     * Midpoint of standard, which must not be null. Example: a band of 18 to 24 gives 3 + 18 = 21.
     */
    private double getMiddle() {
        return (standard.getMax() - standard.getMin()) / 2 + standard.getMin();
    }

    /**
     * Left x of the Y labels, reset on each draw in drawPoint.
     */
    private float padingLeft = 5;


}
