/*
 * Shows a collapsible panel of body-composition readings: a ListView whose rows each compare one
 * value from a Data record with a norm and show a status label, a colored badge and a
 * SmallFatStateView bar. The host calls setMeasureHeight, then init(int) to build the hints and
 * adapter and shrink the panel to its collapsed height, then setData to fill the rows; setData
 * before init(int) would hit a null adapter. The panel expands when the header is clicked or the
 * lower overlay is swiped up, and collapses on a second header click or when the list comes to
 * rest at its top. slideUpview and slideDownview animate each move, then fix the end position with
 * layout(), while my_show records the current state.
 */
package com.example.administrator.beikang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.util.MeasureNorm;
import com.example.administrator.beikang.util.StandardUtils;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;

import java.util.ArrayList;

public class MyFatListView extends FrameLayout {

    private ListView myListView;
    private LinearLayout ll_show;
    private ImageView image_show;
    private FrameLayout ll_housing;

    private FrameLayout main;
    private int relative_length;
    private int item_length;
    private Animation bottom_in;
    private Animation bottom_out;
    private View view;
    private final int YEAR = 0;
    private final int MONTH = 1;
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arrayHintList = new ArrayList<>();
    private Data data = new Data();
    private DateAdapter adapter;
    private Context context;
    /**
     * Collapsed height of the panel; starts as a raw 150 and is replaced in init(int) by
     * Utils.dip2px(context, 150). Each slide covers measure_height - dx_height.
     */
    private int dx_height = 150;
    private int fatWidth = 0;
    /**
     * Expanded height, set by setMeasureHeight and used both as the layout height when opening and
     * to size the slide distance.
     */
    private int measure_height = 0;
    /**
     * Backup of the height given to setMeasureHeight; the swipe-up handler copies it back into
     * measure_height before expanding.
     */
    private int old_measure_height = 0;
    /**
     * 0 while collapsed, 1 while expanded; the header click reads it to choose the slide
     * direction.
     */
    private int my_show = 0;

    private int openRowCount = 0;
    /**
     * Counts idle-at-top events while several rows are open; reset to 0 whenever the scroll
     * listener collapses the panel.
     */
    private int whetherDown=0;
    public MyFatListView(Context context) {
        super(context);
        this.context = context;
        // Both constructors only inflate and wire listeners; the host must still call init(int)
        // before any data is shown.
        init(context);
    }

    public MyFatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public void init(Context context) {
        // Inflating with a null root drops the layout_* attributes of my_fat's root, so addView
        // gives the child default FrameLayout.LayoutParams; the header click later relies on that
        // type in its cast.
        view = LayoutInflater.from(context).inflate(R.layout.my_fat, null);
        addView(view);

        myListView = (ListView) view.findViewById(R.id.my_listview);
        ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
        image_show = (ImageView) view.findViewById(R.id.image_show);
        ll_housing = (FrameLayout) view.findViewById(R.id.ll_housing);
        //加载View的动画效果
        bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_in);


        // Kept so the anonymous listeners can pass this outer view to the slide methods, because
        // inside them "this" is the listener.
        main = this;
        ll_housing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN and ACTION_UP arrive in separate calls, so the start point is kept
                // in the x1/y1 fields. Example: down at y=400, up at y=320 gives y1 - y2 = 80 >
                // 50, a swipe up; the other three directions are told apart but do nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    // ll_housing is set GONE by slideUpview, so this swipe can only be received
                    // while the panel is collapsed.
                    if (y1 - y2 > 50) {
                        my_show = 1;
                        measure_height = old_measure_height;
                        // The height grows to the full expanded size first; the slide then starts
                        // drawn measure_height - dx_height lower and moves up into place.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.height = measure_height;
                        setLayoutParams(layoutParams);
                        slideUpview(main, dx_height, measure_height);
                    } else if (y2 - y1 > 50) {

                    } else if (x1 - x2 > 50) {

                    } else if (x2 - x1 > 50) {

                    }
                }
                // Returning true claims the gesture from ACTION_DOWN onward, which is what lets
                // the later ACTION_UP reach this listener.
                return true;
            }
        });


        ll_show.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening resizes both this view and the inflated child to measure_height; the
                // swipe path resizes only this view.
                if (my_show == 0) {
                    my_show = 1;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height = measure_height;
                    setLayoutParams(params);

                    // The cast holds because FrameLayout.addView gave the inflated child
                    // FrameLayout.LayoutParams.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = measure_height;
                    view.setLayoutParams(layoutParams);
                    slideUpview(main, dx_height, measure_height);
                } else {
                    my_show = 0;
                    slideDownview(main, dx_height, measure_height);
                }
            }
        });


        //ListView的滚动监听
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //滚动时触发
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only SCROLL_STATE_IDLE acts; the touch-scroll and fling states fall through to
                // break.
                switch (scrollState) {

                    //===静止的情况

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        if (myListView.getLastVisiblePosition() == myListView.getCount() - 1) {//达到底部

                        }

                        // getFirstVisiblePosition() is 0 whenever the first row is at least partly
                        // on screen, so the panel collapses once scrolling settles with row 0
                        // visible.
                        if (myListView.getFirstVisiblePosition() == 0) { //达到顶部


                            // openRowCount counts rows whose detail panel is open. With more than one
                            // open, the first idle-at-top event only bumps whetherDown and
                            // returns, so the panel collapses on the second; with zero or one open
                            // it collapses at once.
                            if (openRowCount > 1) {
                                whetherDown++;
                                if (whetherDown< 2) {
                                    return;
                                }
                            }

                            whetherDown = 0;
                            my_show = 0;
                            Log.e("setOnScrollListener=",dx_height+"  measure_height="+measure_height);
                            slideDownview(main, dx_height, measure_height);


                        }
                        break;
                    //======开始滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    //=====正在以较快的速度滑行
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                }

            }


            //滚动中执行
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    /**
     * Touch coordinates shared between the ACTION_DOWN and ACTION_UP calls of the ll_housing
     * listener.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    /**
     * Second setup step: must run after the view is attached to a RelativeLayout parent, since
     * getLayoutParams() is cast below, and after setMeasureHeight, since the collapsed offset uses
     * measure_height.
     */
    public void init(int fatWidth) {
        // Nine hints, read by row position in getView; each call appends nine more, so a repeated
        // init(int) grows the list but positions 0 to 8 keep the same text.
        arrayHintList.add(getContext().getString(R.string.fatList_1));
        arrayHintList.add(getContext().getString(R.string.fatList_2));
        arrayHintList.add(getContext().getString(R.string.fatList_3));
        arrayHintList.add(getContext().getString(R.string.fatList_4));
        arrayHintList.add(getContext().getString(R.string.fatList_5));
        arrayHintList.add(getContext().getString(R.string.fatList_6));
        arrayHintList.add(getContext().getString(R.string.fatList_7));
        arrayHintList.add(getContext().getString(R.string.fatList_8));
        arrayHintList.add(getContext().getString(R.string.fatList_9));

        this.fatWidth = fatWidth;

        //创建适配器
        adapter = new DateAdapter(getContext(), arrayList, 0, data);
        myListView.setAdapter(adapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        dx_height = Utils.dip2px(context, 150);
        params.height = dx_height;

        setLayoutParams(params);
        setBackgroundResource(R.color.fat_color);

        // Moves the view down by measure_height - dx_height into its collapsed place. Example: 900
        // and 450 push top down 450 px; if setMeasureHeight was never called, measure_height is 0
        // and the view moves up by dx_height instead.
        int left = getLeft();
        int top = getTop() + (measure_height - dx_height);
        int right = left + getWidth();
        int bottom = top + getHeight();
        Log.e("人体肌肉含量", top + " ");
        layout(left, top, right, bottom);
    }

    /**
     * Sets both the working and backup expanded heights to the same value; the panel itself is not
     * resized until it is opened.
     */
    public void setMeasureHeight(int height) {


        Log.e("123456_height", height + "");
        measure_height = height;
        old_measure_height = height;
    }

    public void setData(Data data) {

        // Cleared first so repeated setData calls keep eight rows instead of appending.
        arrayList.clear();
        // Order matters: row position p is rendered by case p + 1 of setStandard (BMI, fat, water,
        // muscle, bone, BMR, visceral fat, body age) and takes hint p from arrayHintList.
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_4));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_1));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_3));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_2));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_6));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_5));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_7));
        arrayList.add(getContext().getResources().getString(R.string.text_measure_project_8));

        this.data = data;
        // The adapter keeps its own Data reference, so it is updated too; notifyDataSetChanged
        // then rebinds the visible rows.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 将选中的view上移(用动画)
     *
     * @param view
     */
    public void slideUpview(final View view, float dxHeight, float measureHeight) {
        Log.e("slideUpview=","");
        // Hides the swipe overlay so it cannot take touches while the panel is expanded.
        ll_housing.setVisibility(View.GONE);

        //Y轴移动专用类
        TranslateAnimation translate = new TranslateAnimation(0, 0, measureHeight - dxHeight, 0);

        //动画的持续时间
        translate.setDuration(500);

        //设置监听
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bounds never moved during the animation, so re-applying them with a zero
                // offset leaves the view where the animation ended; the down arrow marks that the
                // next click collapses.
                int left = view.getLeft();
                int top = view.getTop() + 0;
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();

                view.clearAnimation();
                view.layout(left, top, right, bottom);
                image_show.setBackgroundResource(R.drawable.guo_measure_arrow_down);
            }
        });

        //view加入上移动画
        view.startAnimation(translate);
    }

    /**
     * 将选中的view下移还原(用动画)
     *
     * @param view
     */
    public void slideDownview(final View view, float dxHeight, float measureHeight) {
        Log.e("slideDownview=","");
        // Shows the swipe overlay again so a swipe up can reopen the panel.
        ll_housing.setVisibility(View.VISIBLE);

        //Y轴移动专用类
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, measureHeight - dxHeight);

        //动画的持续时间
        translate.setDuration(500);

        //设置监听
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation would snap the drawing back to the unmoved bounds, so layout()
                // shifts the real bounds down by the same offset to keep the collapsed position.
                // Afterwards the height drops back to dx_height.
                int left = view.getLeft();
                int top = view.getTop() + (int) (measureHeight - dxHeight);
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();

                view.clearAnimation();
                view.layout(left, top, right, bottom);
                image_show.setBackgroundResource(R.drawable.guo_measure_arrow_up);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.height = dx_height;
                setLayoutParams(params);
            }
        });

        //view加入下移动画
        view.startAnimation(translate);
    }


    //listview的适配器类
    class DateAdapter extends BaseAdapter {
        /**
         * Holds the outer view's label list by reference, so its size is the row count.
         */
        private ArrayList<String> arrayList = new ArrayList<String>();
        private Context context;
        private Data data;
        private int state;

        public DateAdapter(Context context, ArrayList<String> arrayList, int state, Data data) {
            this.context = context;
            this.arrayList = arrayList;
            this.state = state;
            this.data = data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public void setArrayList(ArrayList<String> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            DateHolder dateHolder;
            // Row views are reused by the ListView: a new row is inflated and its children cached
            // in a DateHolder only when no view is passed in.
            if (view == null) {
                dateHolder = new DateHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_fat, null);
                dateHolder.textLeft = (TextView) view.findViewById(R.id.text_left);
                dateHolder.textCenter = (TextView) view.findViewById(R.id.text_center);
                dateHolder.textLe = (TextView) view.findViewById(R.id.text_le);
                dateHolder.smallFat = (SmallFatStateView) view.findViewById(R.id.smallFat);
                dateHolder.textHint = (TextView) view.findViewById(R.id.text_hint);
                dateHolder.ll_state = (LinearLayout) view.findViewById(R.id.ll_state);
                // Tag 0 means the detail panel ll_state is closed, 1 means open. It is set only
                // when a row view is created, so a recycled view keeps its open state and panel
                // visibility from the row it showed before.
                dateHolder.ll_state.setTag(0);
                view.setTag(dateHolder);
            } else {
                dateHolder = (DateHolder) view.getTag();
            }


            dateHolder.textLeft.setText(arrayList.get(position));
            // Needs arrayHintList to hold at least as many entries as arrayList, otherwise
            // get(position) throws; init(int) fills it before any binding can happen.
            dateHolder.textHint.setText(arrayHintList.get(position));
            setStandard(dateHolder.textLe, dateHolder.textCenter, dateHolder.smallFat, position);

            final DateHolder finalHolder = dateHolder;
            // The listener is replaced on every bind and captures this row's holder, so a click
            // toggles the panel of whichever row the view currently shows.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // == compares references here; it works because setTag(0) autoboxes through
                    // Integer.valueOf, which returns the cached instance for small values, the
                    // same one Integer.valueOf(0) yields.
                    if (finalHolder.ll_state.getTag() == Integer.valueOf(0)) {
                        // Counts open panels across all rows; the scroll listener uses it to
                        // decide whether collapsing needs a second idle-at-top event.
                        openRowCount++;
                        finalHolder.ll_state.setTag(1);
                        finalHolder.ll_state.setVisibility(View.VISIBLE);
                    } else {
                        openRowCount--;
                        finalHolder.ll_state.setTag(0);
                        finalHolder.ll_state.setVisibility(View.GONE);
                    }
                }
            });


            return view;
        }

        /**
         * Fills one row's badge (textView), value text (TextCenter) and bar for metric num, using
         * the user's age and sex to pick the norm from MeasureNorm.
         */
        public void setStandard(TextView textView, TextView TextCenter, SmallFatStateView smallFatStateView, int num) {
            StandardUtils.Standard standard = new StandardUtils.Standard();
            // Parsed on every bind; a non-numeric age throws NumberFormatException.
            int age = Integer.parseInt(Variate.getUser().getAge());
            int sex = 0;
            // Either of the two literal sex labels maps to 1 or 0; any other value must parse as
            // an integer, or the call throws.
            if (Variate.getUser().getSex().equals("男")) {
                sex = 1;
            } else if (Variate.getUser().getSex().equals("女")) {
                sex = 0;
            } else {
                sex = Integer.parseInt(Variate.getUser().getSex());
            }

            // Age and sex are parsed before this check, so they must be valid even when no reading
            // is present; on an empty BMI the row keeps whatever its reused views last showed.
            if (data == null || data.getBmi().length() == 0) {
                return;
            }


            // Positions are 0-based, so row 0 is case 1. Each case gets a norm Standard and a type
            // (0, 1 or 2) from MeasureNorm, and the type picks the badge shape via getBackground
            // and the label via getRightText.
            switch (num + 1) {
                case 1:
                    standard = MeasureNorm.getBMI();
                    // Example: BMI "22.5" is parsed to 22.5, classified by NormBMI, and the center
                    // text shows "22.5" unchanged.
                    int typeBMI = MeasureNorm.NormBMI(Double.parseDouble(data.getBmi()));
                    int backgroundBMI = getBackground(typeBMI);
                    String textBMI = getRightText(typeBMI, "0");
                    textView.setBackgroundResource(backgroundBMI);
                    textView.setText(textBMI);
                    TextCenter.setText(data.getBmi() + "");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getBmi()), standard, "");


                    break;
                case 2:
                    standard = MeasureNorm.getFat(age, sex);
                    int typeFat = MeasureNorm.NormFat(age, sex, Double.parseDouble(data.getFat()));
                    int backgroundFat = getBackground(typeFat);
                    String textFat = getRightText(typeFat, "0");
                    textView.setBackgroundResource(backgroundFat);
                    textView.setText(textFat);
                    TextCenter.setText(data.getFat() + "%");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getFat()), standard, "");


                    break;
                case 3:
                    standard = MeasureNorm.getWet(age, sex);
                    int typewater = MeasureNorm.NormWet(age, sex, Double.parseDouble(data.getWater()));
                    int backgroundwater = getBackground(typewater);
                    String textwater = getRightText(typewater, "0");
                    textView.setBackgroundResource(backgroundwater);
                    textView.setText(textwater);
                    TextCenter.setText(data.getWater() + "%");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getWater()), standard, "");


                    break;
                case 4:
                    standard = MeasureNorm.getMuscle(sex);
                    int typeMUSCL = MeasureNorm.NormMUSCL(sex, Double.parseDouble(data.getMuscle()));
                    int backgroundMUSCL = getBackground(typeMUSCL);

                    String textMUSCL = getRightText(typeMUSCL, "0");
                    textView.setBackgroundResource(backgroundMUSCL);
                    textView.setText(textMUSCL);
                    TextCenter.setText(data.getMuscle() + "%");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getMuscle()), standard, "");


                    break;
                case 5:
                    standard = MeasureNorm.getBone(age, sex);
                    int typeBONE = MeasureNorm.NormBONE(age, sex, Double.parseDouble(data.getBone()));
                    int backgroundBONE = getBackground(typeBONE);
                    String textBONE = getRightText(typeBONE, "0");
                    textView.setBackgroundResource(backgroundBONE);
                    textView.setText(textBONE);
                    TextCenter.setText(data.getBone() + "kg");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getBone()), standard, "");


                    break;
                case 6:
                    //=====推荐摄入热量-------------------------------------------------------------------
                    standard = MeasureNorm.getKcal(age, sex);
                    int typeKCAL = MeasureNorm.NormKCAL(age, sex, Double.parseDouble(data.getBmr()));
                    int backgroundKCAL = getBackground(typeKCAL);
                    String textKCAL = getRightText(typeKCAL, "0");
                    textView.setBackgroundResource(backgroundKCAL);
                    textView.setText(textKCAL);
                    TextCenter.setText(data.getBmr() + "kcal");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getBmr()), standard, "");

                    break;
                case 7:
                    standard = MeasureNorm.getViscera();
                    int typeVISCERA = MeasureNorm.NormVISCERA(Double.parseDouble(data.getVisceralfat()));
                    int backgroundVISCERA = getBackground(typeVISCERA);
                    String textVISCERA = getRightText(typeVISCERA, "0");
                    textView.setBackgroundResource(backgroundVISCERA);
                    textView.setText(textVISCERA);
                    // The value is cut to an int for display, so "9.8" shows as "9"; the bar still
                    // receives the full 9.8.
                    TextCenter.setText(((int) Double.parseDouble(data.getVisceralfat())) + "");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getVisceralfat()), standard, "");

                    break;
                case 8:
                    // The norm range is built from the body age itself. The badge always uses the
                    // type-1 shape, and the label comes from four body-age hints, with any type
                    // beyond 2 taking the fourth.
                    standard = MeasureNorm.getbodyAge((int) Double.parseDouble(data.getBodyage()));
                    int typeBODYAGE = MeasureNorm.NormBODYAGE(Double.parseDouble(data.getBodyage()));
                    int backgroundBODYAGE = getBackground(1);
                    String textBODYAGE;
                    if (typeBODYAGE == 0) {
                        textBODYAGE = context.getString(R.string.text_body_age_hint_1);
                    } else if (typeBODYAGE == 1) {
                        textBODYAGE = context.getString(R.string.text_body_age_hint_2);
                    } else if (typeBODYAGE == 2) {
                        textBODYAGE = context.getString(R.string.text_body_age_hint_3);
                    } else {
                        textBODYAGE = context.getString(R.string.text_body_age_hint_4);
                    }
                    textView.setBackgroundResource(backgroundBODYAGE);
                    textView.setText(textBODYAGE);
                    TextCenter.setText(((int) Double.parseDouble(data.getBodyage())) + "");
                    smallFatStateView.setValue(fatWidth, Double.parseDouble(data.getBodyage()), standard, "");

                    break;
                case 9:
                    standard = MeasureNorm.getBMI();
                    if (data.getHeight().length() != 0) {
                        // BMI from weight in kg and height in cm. Example: 70 kg and 175 cm give
                        // 70 / 1.75 / 1.75 ≈ 22.86, which is classified and drawn while the text
                        // shows the height.
                        double HeightBMI = Double.parseDouble(data.getWeight()) / (Double.parseDouble(data.getHeight()) / 100) / (Double.parseDouble(data.getHeight()) / 100);
                        int NHeightBMI = MeasureNorm.NormBMI(HeightBMI);
                        int backgroundHeightBMI = getBackground(NHeightBMI);
                        String textHeightBMI = getRightText(NHeightBMI, "0");
                        textView.setBackgroundResource(backgroundHeightBMI);
                        textView.setText(textHeightBMI);
                        TextCenter.setText(data.getHeight() + "cm");
                        if (!data.getHeight().equals(""))
                            smallFatStateView.setValue(fatWidth, HeightBMI, standard, "");
                    } else {
                        // With no height the badge falls back to type 1 and the value text and bar
                        // are left untouched.
                        int typeHeightBMI = 1;
                        int backgroundHeightBMI = getBackground(typeHeightBMI);
                        String textHeightBMI = getRightText(typeHeightBMI, "0");
                        textView.setBackgroundResource(backgroundHeightBMI);
                        textView.setText(textHeightBMI);

                        break;
                    }

            }

        }

        /**
         * Maps a norm type to a label: 0 low, 1 normal, 2 high; any other value also gives the
         * normal label.
         */
        public String getRightText(int num, String lauquane) {
            String state = "";
            if (num == 0) {
                state = context.getResources().getString(R.string.text_Low_text);
            } else if (num == 1) {
                state = context.getResources().getString(R.string.text_Normal_text);
            } else if (num == 2) {
                state = context.getResources().getString(R.string.text_High_text);
            } else {
                state = context.getResources().getString(R.string.text_Normal_text);
            }
            return state;
        }


        /**
         * Caches a row's child views so binding a reused row skips findViewById.
         */
        class DateHolder {
            private TextView textLeft;
            private TextView textCenter;
            private TextView textLe;
            private TextView textHint;
            private SmallFatStateView smallFat;
            private LinearLayout ll_state;
        }

    }



        /**
         * Maps a norm type to a badge shape: 0, 1, 2 give shape_text_1, 2, 3; any other value,
         * such as -1, falls back to shape_text_1.
         */
        public static int  getBackground(int num){
            int background=R.drawable.shape_text_1;
            if(num==0){
                background=R.drawable.shape_text_1;
            }else if(num==1){
                background=R.drawable.shape_text_2;
            }else if(num==2){
                background=R.drawable.shape_text_3;
            }
            return background;
        }

        /**
         * Sets only the width of the given list; the cast requires that list's parent to be a
         * RelativeLayout, otherwise it throws ClassCastException.
         */
        @SuppressLint("NewApi")
        public void setListViewWidth(ListView listView, int width) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.width = width;
            listView.setLayoutParams(layoutParams);

        }
    }
