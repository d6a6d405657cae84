/*
 * Shows a full-screen popup with two wheels for a weight and a unit and passes the choice to a
 * ByWhatListener. The constructor inflates the layout, fills the wheels from ListUtil, labels the
 * unit wheel with the code argument, sets the button texts for the stored language and builds the
 * PopupWindow. show() displays it centred over the anchor view. setCurrent subtracts 30 to turn a
 * weight into a wheel index and OK adds 30 back. Every way of closing goes through closeWindow.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.ListUtil;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import widget.ArrayWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

public class PopWindowSelectWeight implements View.OnClickListener {
    private PopupWindow window;
    private View contentView;
    private RelativeLayout exit;
    private TextView bt_cancel, bt_ok;

    private View v;

    private WheelView weightWheel, unitWheel;
    private String[] weights, units;

    private String text_wheel1 = "", text_wheel2 = "", text_wheel3 = "";

    private RelativeLayout content;

    private Context context;
    private ByWhatListener listener = null;

    private Animation bottom_in;
    private Animation bottom_out;

    private Animation close_alpha;
    private Animation show_alpha;

    /**
     * code becomes the label shown on the unit wheel.
     */
    public PopWindowSelectWeight(final Context context, View v,String code) {
        this.v = v;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_myinfo_weight, null);
        this.context = context;
        content = (RelativeLayout) contentView.findViewById(R.id.content);

        weightWheel = (WheelView) contentView.findViewById(R.id.wheel_1);
        unitWheel = (WheelView) contentView.findViewById(R.id.wheel_2);

        // Units come from ListUtil.str_weight; the listener gets the selected index, not the unit
        // text.
        units = ListUtil.str_weight;
        // Wheel item i stands for the weight 30 + i, as setCurrent and onClick both assume.
        weights = ListUtil.getList_date_weigth();

        weightWheel.setAdapter(new ArrayWheelAdapter<String>(weights,weights.length));
        weightWheel.setLabel("");
        weightWheel.setVisibleItems(5);
        weightWheel.setCyclic(true);
        weightWheel.setCurrentItem(0);
        unitWheel.setAdapter(new ArrayWheelAdapter<String>(units,units.length));
        unitWheel.setLabel(code);
        unitWheel.setVisibleItems(5);
        // Unlike the height popup, the unit wheel here is cyclic too.
        unitWheel.setCyclic(true);
        unitWheel.setCurrentItem(0);
        weightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheel.getCurrentItem();
            }
        });
        unitWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheel.getCurrentItem();
            }
        });

        bt_cancel = (TextView) contentView.findViewById(R.id.cancel);
        bt_ok = (TextView) contentView.findViewById(R.id.ok);

        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        exit = (RelativeLayout) contentView.findViewById(R.id.exit);
        exit.setOnClickListener(this);
        // Runs after context and both buttons are set, because it reads the preferences and sets
        // the button texts.
        setLanguage();
        bottom_in = AnimationUtils.loadAnimation(context,R.anim.bottom_in);
        bottom_out = AnimationUtils.loadAnimation(context,R.anim.bottom_out);
        close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
        show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Full-screen so the exit backdrop covers everything outside the panel; the final true
        // makes the popup focusable for the back key.
        window = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);

        window.setFocusable(true);
        window.setTouchable(true); // 设置PopupWindow可触摸
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup, clears the field and is consumed; other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeWindow();
                    window = null;
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Language mode "0" picks the *_ch strings for the buttons; any other value picks the *_en
     * strings.
     */
    private void setLanguage() {
        if (SharePerfenceUtils.getInstance(context).getLanuageMode()
                .equals("0")) {
            bt_ok.setText(R.string.ok_ch);
            bt_cancel.setText(R.string.close_ch);
        } else {
            bt_ok.setText(R.string.ok_en);
            bt_cancel.setText(R.string.close_en);

        }
    }

    /**
     * Example: setCurrent(65, 1) selects weight item 35 and unit item 1. Weight must be at least
     * 30 and inside the list.
     */
    public void setCurrent(int weight,int unit) {
        weightWheel.setCurrentItem(weight-30);
        unitWheel.setCurrentItem(unit);
    }

    public void show() {
        window.showAtLocation(v, Gravity.CENTER, 0, 0);
        content.startAnimation(bottom_in);

        exit.startAnimation(show_alpha);
        exit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_cancel) {
            // Cancel closes with animations, the same way the backdrop does, but never calls the
            // listener.
            closeWindow();
        } else if (v == bt_ok) {
            closeWindow();

            if (listener!=null) {
                // Example: weight item 35 and unit item 0 give onByWhat("65", "0").
                listener.onByWhat(""+(30+weightWheel.getCurrentItem()),""+unitWheel.getCurrentItem());
            }


        }else if(v==exit){
            closeWindow();
        }
    }
    /**
     * Returns null once the back key has closed the popup.
     */
    public PopupWindow getWindow() {
        return window;
    }

    /**
     * Starts the slide-out and fade and dismisses the window in the same call.
     */
    public void closeWindow() {
        content.startAnimation(bottom_out);
        exit.startAnimation(close_alpha);
        window.dismiss();
    }


    /**
     * text1 is the weight as a number string and text2 is the unit index as a string.
     */
    public interface ByWhatListener {
        void onByWhat(String text1, String text2);
    }
    public void setByWhatListener(ByWhatListener listener) {
        this.listener = listener;
    }



}
