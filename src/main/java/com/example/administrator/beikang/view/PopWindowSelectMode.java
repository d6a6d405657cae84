/*
 * Shows a full-screen popup with one wheel of modes taken from ListUtil.str_mode and reports the
 * chosen index to a ByWhatListener. The constructor inflates the layout, fills the wheel, loads
 * the animations and builds the PopupWindow, and show() displays it centred over the anchor view.
 * Closing through OK, the backdrop or the back key plays the slide-out and fade animations, and
 * the window is dismissed only when the slide-out ends. Cancel dismisses right away.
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

import widget.ArrayWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

public class PopWindowSelectMode implements View.OnClickListener {
    private PopupWindow window;
    private View contentView;
    private RelativeLayout exit;
    private TextView bt_cancel, bt_ok;

    private View v;
    /**
     * Single wheel whose item index, not its label, is what the listener receives.
     */
    private WheelView wheelView1;
    private String[] list1;
    private String text_wheel1 = "";

    private RelativeLayout content;

    private ByWhatListener listener = null;
    private Animation bottom_in;
    private Animation bottom_out;
    private Animation close_alpha;
    private Animation show_alpha;


    public PopWindowSelectMode(final Context context, View v) {
        this.v = v;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_myinfo_mode, null);
        content = (RelativeLayout) contentView.findViewById(R.id.content);

        wheelView1 = (WheelView) contentView.findViewById(R.id.wheel_1);
        list1 = ListUtil.str_mode;
        wheelView1.setAdapter(new ArrayWheelAdapter<String>(list1, list1.length));
        wheelView1.setLabel("");
        wheelView1.setVisibleItems(5);
        // Cyclic, so scrolling past the last mode wraps to the first.
        wheelView1.setCyclic(true);
        wheelView1.setCurrentItem(0);
        wheelView1.addScrollingListener(new OnWheelScrollListener() {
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
        bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        bottom_out = AnimationUtils.loadAnimation(context,
                R.anim.bottom_out);
        close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
        show_alpha = AnimationUtils
                .loadAnimation(context, R.anim.show_alpha);
        // Focusable in touch mode so the content view gets the back key handled below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Fills the screen so the exit backdrop catches taps outside the panel; the final true
        // makes the popup focusable.
        window = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);

        window.setFocusable(true);
        window.setTouchable(true); // 设置PopupWindow可触摸
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // closeWindow captures the current window before this line clears the field, so
                // the deferred dismiss still reaches it.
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
     * The mode index is used as given, with no offset, and must be within list1.
     */
    public void setCurrent(int mode) {
        wheelView1.setCurrentItem(mode);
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
            // Dismisses at once, skipping the closing animations and the listener.
            window.dismiss();
        } else if (v == bt_ok) {
            // The window stays up until the slide-out ends, so the listener runs while it is still
            // showing.
            closeWindow();

            if (listener!=null) {
                // Example: with item 2 selected the listener gets "2".
                listener.onByWhat(""+wheelView1.getCurrentItem()
                );
            }

        }else if(v==exit){
            closeWindow();
        }
    }

    /**
     * Defers the dismiss to the end of bottom_out so the slide-out can be seen.
     */
    private void closeWindow() {
        content.startAnimation(bottom_out);
        exit.startAnimation(close_alpha);
        // the field may be cleared before the animation ends, so keep the shown window
        final PopupWindow shownWindow = window;
        // bottom_out is reused, so each close replaces the listener set by the previous one.
        bottom_out.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (shownWindow != null) {
                    shownWindow.dismiss();
                }
            }});
    }


    /**
     * text1 is the selected mode index as a string.
     */
    public interface ByWhatListener {
        void onByWhat(String text1);
    }
    public void setByWhatListener(ByWhatListener listener) {
        this.listener = listener;
    }


}
