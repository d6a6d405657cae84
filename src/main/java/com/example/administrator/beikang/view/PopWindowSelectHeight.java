/*
 * Shows a full-screen popup with two wheels, one for a height and one for a unit, and passes the
 * choice to a ByWhatListener. The constructor inflates the layout, fills both wheels, sets the
 * button texts for the stored language, loads the animations and builds the PopupWindow. show()
 * then puts it centred over the anchor view and slides the panel in. setCurrent turns a height
 * into a wheel index by subtracting 110, and OK adds 110 back, so the two offsets must stay equal.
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

/**
 * 填写个人信息界面弹窗，用于选择身高
 */
public class PopWindowSelectHeight implements View.OnClickListener {
    /**
     * Built once in the constructor; the back-key handler sets it to null after closing, so
     * getWindow() then returns null.
     */
    private PopupWindow window;
    private View contentView;
    private RelativeLayout exit;
    private TextView bt_cancel, bt_ok;

    /**
     * Anchor view whose window the popup is shown over, centred with zero offset.
     */
    private View v;

    private WheelView heightWheel, unitWheel;
    private String[] heights, units;

    private String text_wheel1 = "", text_wheel2 = "", text_wheel3 = "";

    /**
     * Panel that slides with bottom_in/bottom_out, while exit is the surrounding area that fades
     * with the alpha animations and closes the popup when tapped.
     */
    private RelativeLayout content;

    private Context context;

    /**
     * Receives the choice on OK; while null, OK only closes the popup.
     */
    private ByWhatListener listener = null;

    private Animation bottom_in;
    private Animation bottom_out;

    private Animation close_alpha;
    private Animation show_alpha;

    public PopWindowSelectHeight(final Context context, View v) {
        this.v = v;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_myinfo_height, null);
        content = (RelativeLayout) contentView.findViewById(R.id.content);
        // Stored before setLanguage runs, because setLanguage reads the preferences through it.
        this.context=  context;

        heightWheel = (WheelView) contentView.findViewById(R.id.wheel_1);
        unitWheel = (WheelView) contentView.findViewById(R.id.wheel_2);
        // Index 0 is "inch" and 1 is "CM"; the listener gets this index as text, not the label.
        units=new String[]{"inch", "CM"};
        // Wheel item i stands for the height 110 + i, as setCurrent and onClick both assume.
        heights = ListUtil.getList_date_heigh();
        heightWheel.setAdapter(new ArrayWheelAdapter<String>(heights,heights.length));
        heightWheel.setLabel("");
        heightWheel.setVisibleItems(5);
        // Height scrolling wraps from the last item to the first; the unit wheel below does not
        // wrap.
        heightWheel.setCyclic(true);
        heightWheel.setCurrentItem(0);
        unitWheel.setAdapter(new ArrayWheelAdapter<String>(units,units.length));
        unitWheel.setLabel("");
        unitWheel.setVisibleItems(5);
        unitWheel.setCyclic(false);
        unitWheel.setCurrentItem(0);
        heightWheel.addScrollingListener(new OnWheelScrollListener() {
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
        // Needs bt_ok, bt_cancel and context, which are all assigned above.
        setLanguage();
        bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        bottom_out = AnimationUtils.loadAnimation(context,
                R.anim.bottom_out);
        close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
        show_alpha = AnimationUtils
                .loadAnimation(context, R.anim.show_alpha);

        // The content view has to be focusable in touch mode to get key events, otherwise the
        // back-key listener below never fires.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Full-screen size lets the exit backdrop cover the screen, and the final true makes the
        // popup focusable so it takes key input.
        window = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);

        window.setFocusable(true);
        window.setTouchable(true); // 设置PopupWindow可触摸
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed by returning true, so the host does not also handle it; any
                // other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeWindow();
                    window = null;
                    return true;
                }
                return false;
            }
        });

    }
    public PopupWindow getWindow() {
        return window;
    }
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
     * Example: setCurrent(170, 1) selects height item 60 and unit "CM". Height must be at least
     * 110 and inside the list.
     */
    public void setCurrent(int height,int unit) {
        heightWheel.setCurrentItem(height-110);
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
        // Cancel dismisses right away, with no closing animation and no listener call.
        if (v == bt_cancel) {
            window.dismiss();
        } else if (v == bt_ok) {
            if (listener!=null) {
                // Example: height item 60 and unit item 1 give onByWhat("170", "1").
                listener.onByWhat(""+(110+heightWheel.getCurrentItem()),""+unitWheel.getCurrentItem());
            }
            closeWindow();


        }else if(v==exit){
            closeWindow();
        }
    }

    /**
     * Starts both closing animations and dismisses the window in the same call.
     */
    public void closeWindow() {
        content.startAnimation(bottom_out);
        exit.startAnimation(close_alpha);
        window.dismiss();
    }
    /**
     * text1 is the height as a number string and text2 is the unit index as a string.
     */
    public interface ByWhatListener {
        void onByWhat(String text1, String text2);
    }
    public void setByWhatListener(ByWhatListener listener) {
        this.listener = listener;
    }

}
