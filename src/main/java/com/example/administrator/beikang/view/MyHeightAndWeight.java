/*
 * Two-wheel picker for a whole and a fractional part, reusing the date picker's layout with its
 * third wheel hidden. Callers set the two string lists, the 1-based selections, the title and the
 * unit, then call init, which builds the wheels from them. getData reads the lists themselves, so
 * lists replaced after init must be followed by another init to keep wheels and data in step. The
 * joined value goes to realTime when a wheel stops; OK and cancel call sure and cancle.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beikang.R;

import java.util.ArrayList;

import widget.ArrayWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

/**
 * 身高、腰围、臀围选择：左滚轮整数、右滚轮小数（如 "170" + ".5"），标题 title_one，单位 title_two。
 * 选中项用从 1 起的序号（setSelectLeftId / setSelectRightId）；getData 返回两轮拼起的值。
 * 回调沿用 MyDateLinear.MyDateLinearListener。
 */
public class MyHeightAndWeight extends LinearLayout implements View.OnClickListener, OnWheelScrollListener {

	private MyDateLinear.MyDateLinearListener listener;
	private WheelView left, right;
	private TextView title;
	private ArrayList<String> arrayListLeft = new ArrayList<String>();
	private ArrayList<String> arrayListRight = new ArrayList<String>();
	/**
	 * Selections are 1-based; the default 1 picks the first item of each wheel.
	 */
	private int selectLeftId = 1, selectRightId = 1;
	private String title_one = "", title_two = "";

	public MyHeightAndWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true); // 点在选择框里不算点外面
		LayoutInflater.from(context).inflate(R.layout.view_my_picker, this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		// Only two wheels are used; the third, which is the day wheel in the date picker, is
		// hidden.
		findViewById(R.id.wheel_3).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		left = (WheelView) findViewById(R.id.wheel_1);
		right = (WheelView) findViewById(R.id.wheel_2);
		left.addScrollingListener(this);
		right.addScrollingListener(this);
	}

	public void setMyDateLinearListener(MyDateLinear.MyDateLinearListener listener) {
		this.listener = listener;
	}

	public void setArrayListLeft(ArrayList<String> arrayListLeft) {
		this.arrayListLeft = arrayListLeft;
	}

	public void setArrayListRight(ArrayList<String> arrayListRight) {
		this.arrayListRight = arrayListRight;
	}

	public void setSelectLeftId(int selectLeftId) {
		this.selectLeftId = selectLeftId;
	}

	public void setSelectRightId(int selectRightId) {
		this.selectRightId = selectRightId;
	}

	public void setTitle_one(String title_one) {
		this.title_one = title_one;
	}

	public void setTitle_two(String title_two) {
		this.title_two = title_two;
	}

	/**
	 * 按设置的数据、序号和标题重建滚轮
	 */
	public void init() {
		if (listener != null) {
			setMinimumWidth(listener.getscreenWidth());
			setMinimumHeight(listener.getscreenHeight() / 3);
		}
		title.setText(title_one);
		// The wheel gets an array copied from the list at this moment.
		left.setAdapter(new ArrayWheelAdapter<String>(arrayListLeft.toArray(new String[0]), arrayListLeft.size()));
		// Converts to 0-based: selectLeftId 3 selects the third string.
		left.setCurrentItem(selectLeftId - 1);
		right.setAdapter(new ArrayWheelAdapter<String>(arrayListRight.toArray(new String[0]), arrayListRight.size()));
		right.setCurrentItem(selectRightId - 1);
		// The unit is shown as the right wheel's label, while title_one goes into the header text.
		right.setLabel(title_two);
	}

	public String getData() {
		// Nothing is inserted between the parts, so the right items carry their own point: "170"
		// and ".5" give "170.5".
		return arrayListLeft.get(left.getCurrentItem()) + arrayListRight.get(right.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.ok) {
			listener.sure();
		} else {
			listener.cancle();
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (listener != null) {
			// Sends the same joined value as getData whenever either wheel stops.
			listener.realTime(getData());
		}
	}
}
