/*
 * Shows a full-screen popup with two independent scroll wheels, num and num1, for picking one
 * string from each of two lists supplied by the caller. The constructor inflates the layout, and
 * findViews wires both wheels, the buttons and a focusable PopupWindow. Callers set the lists with
 * setNumArray and setNumArray2, may preselect with setOldANum and setOldANum2, then call show().
 * Each wheel's stop callback updates its own index, choiceNum or choiceNum2, and ok reports both
 * selected strings together through NumberSelectListener. Every close path nulls window, so the
 * instance can't be shown again.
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

public class PopWindowWeightSelect implements View.OnClickListener {

	private PopupWindow window;

	private View contentView;
	private View v;
	private LinearLayout content;
	private WheelViewForMine num;
	private WheelViewForMine num1;
	private Button cancel, ok;
	/**
	 * Index into numArray for wheel num; it starts at 0.
	 */
	private int choiceNum = 0;
	/**
	 * Index into numArray2 for wheel num1; it is tracked separately, so moving one wheel never
	 * changes the other index.
	 */
	private int choiceNum2 = 0;
	private ArrayList<String> numArray = new ArrayList<String>();
	private ArrayList<String> numArray2 = new ArrayList<String>();

	private NumberSelectListener selectListener = null;
	private String numTxt, numTxt2;
	private RelativeLayout exit;
	private File f;
	private Animation bottom_in, bottom_out, close_alpha, show_alpha;
	private Context context;

	public PopWindowWeightSelect(Context context, View v) {
		this.v = v;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwin_weight_select, null);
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
		// Both wheels start on empty lists; the setters must fill them before show().
		num.setArray(numArray);
		num.setCurrentItem(choiceNum);
		num.addStopListener(new WheelViewForMine.StopListener() {

			@Override
			public void onStop(int current, String currentStr) {
				choiceNum = current;

			}
		});

		// The second wheel uses id num_1 and is paired with numArray2 and choiceNum2.
		num1 = (WheelViewForMine) contentView.findViewById(R.id.num_1);
		num1.setArray(numArray2);
		num1.setCurrentItem(choiceNum2);
		num1.addStopListener(new WheelViewForMine.StopListener() {

			@Override
			public void onStop(int current, String currentStr) {
				choiceNum2 = current;
			}
		});
		content = (LinearLayout) contentView.findViewById(R.id.content);
		cancel = (Button) contentView.findViewById(R.id.cancel);
		ok = (Button) contentView.findViewById(R.id.ok);
		// content falls to the default branch, so tapping the panel does nothing.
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
				// Back only dismisses, and selectListener is not called.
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
	 * Searches numArray for the last equal entry and leaves choiceNum unchanged when none matches.
	 * Example: for ["60","61","62"] and "62", choiceNum becomes 2.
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
	 * Same search on numArray2 for the second wheel, so call it after setNumArray2.
	 */
	public void setOldANum2(String numStr) {
		for (int i = 0; i < numArray2.size(); i++) {
			if (numArray2.get(i).equals(numStr)) {
				this.choiceNum2 = i;
			}
		}
		num1.setCurrentItem(choiceNum2);
	}

	/**
	 * Neither index is reset when a list is replaced, so each index must stay within its new list.
	 */
	public void setNumArray(ArrayList<String> numArray) {
		this.numArray = numArray;
		num.setArray(numArray);
	}


	public void setNumArray2(ArrayList<String> numArray) {
		this.numArray2 = numArray;
		num1.setArray(numArray2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if (selectListener != null) {
				// Both lists are read at click time; either list being empty, or either index out
				// of range, makes get throw before the listener is called.
				numTxt = numArray.get(choiceNum);
				numTxt2 = numArray2.get(choiceNum2);
				selectListener.onSelect(numTxt, numTxt2);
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
	 * Clearing window makes later show() or closeWindow() calls throw NullPointerException.
	 */
	private void closeWindow() {
		window.dismiss();
		window = null;
	}

	public void setNumberSelectListener(NumberSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public static interface NumberSelectListener {
		public void onSelect(String num, String num2);
	}
}
