/*
 * Shows a full-screen popup with one scroll wheel for picking a value from a list of strings
 * supplied by the caller. The constructor inflates the layout, and findViews wires the wheel, the
 * buttons and a focusable PopupWindow. Callers then set the list with setNumArray, may preselect
 * an entry with setOldANum, and call show(). The wheel's stop callback keeps choiceNum in step
 * with the wheel, and ok passes numArray.get(choiceNum) to NumberSelectListener before closing.
 * Every close path nulls window, so an instance can't be shown again once closed.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.beikang.R;

import java.io.File;
import java.util.ArrayList;

public class PopWindowTSelect implements View.OnClickListener {

	private PopupWindow window;

	private View contentView;
	private View v;
	private LinearLayout content;
	private WheelViewForMine num;
	private Button cancel, ok;
	/**
	 * Index into numArray of the current wheel item; it starts at 0 and changes only through the
	 * stop listener and setOldANum.
	 */
	private int choiceNum = 0;
	private ArrayList<String> numArray = new ArrayList<String>();
	private NumberSelectListener selectListener = null;
	private String numTxt;
	private RelativeLayout exit;
	private File f;
	private Animation bottom_in, bottom_out, close_alpha, show_alpha;
	private Context context;

	public PopWindowTSelect(Context context, View v) {
		this.v = v;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwin_t_select, null);
		findViews();
	}

	private void findViews() {
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		num = (WheelViewForMine) contentView.findViewById(R.id.num);
		// numArray is still the empty initial list here; setNumArray must supply the real items
		// before show().
		num.setArray(numArray);
		num.setCurrentItem(choiceNum);
		num.addStopListener(new WheelViewForMine.StopListener() {

			@Override
			public void onStop(int current, String currentStr) {
				// Only the position is kept; ok reads the string back from numArray.
				choiceNum = current;

			}
		});
		content = (LinearLayout) contentView.findViewById(R.id.content);
		cancel = (Button) contentView.findViewById(R.id.cancel);
		ok = (Button) contentView.findViewById(R.id.ok);
		// content falls to the default branch, so tapping the panel itself does nothing.
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		window = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// closeWindow already clears window. Back dismisses without calling
				// selectListener.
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
	 * There is no break, so the last matching entry wins, and with no match choiceNum keeps its
	 * earlier value. Call it after setNumArray, because it searches numArray. Example: for
	 * ["50","55","60"] and "55", choiceNum becomes 1 and the wheel moves to that item.
	 */
	public void setOldANum(String numStr) {
		for (int i = 0; i < numArray.size(); i++) {
			if (numArray.get(i).equals(numStr)) {
				this.choiceNum = i;
			}
		}
		num.setCurrentItem(choiceNum);
	}

	/**
	 * choiceNum isn't reset, so it must still be below the new list's size for ok to work.
	 */
	public void setNumArray(ArrayList<String> numArray) {
		this.numArray = numArray;
		num.setArray(numArray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if (selectListener != null) {
				// An empty list or an out-of-range choiceNum makes get throw
				// IndexOutOfBoundsException here.
				numTxt = numArray.get(choiceNum);
				selectListener.onSelect(numTxt);
			}
			closeWindow();
			break;
		case R.id.exit:
			closeWindow();
			break;
		case R.id.cancel:
			closeWindow();
			break;
		default:
			break;
		}
	}

	public void show() {
		window.showAtLocation(v,
				Gravity.CENTER, 0, 0);

		content.startAnimation(bottom_in);

		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing window makes any later show() or closeWindow() on this instance throw
	 * NullPointerException.
	 */
	private void closeWindow() {
		window.dismiss();
		window = null;
	}

	public void setNumberSelectListener(NumberSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public static interface NumberSelectListener {
		public void onSelect(String num);
	}
}
