/*
 * Birthday picker with year, month and day WheelViews inflated from a shared picker layout. init
 * fills the wheels for the year range and moves them to a date; each time a wheel stops, the day
 * wheel is rebuilt for the chosen year and month and the listener gets the date as "y-m-d". The OK
 * and cancel buttons call sure and cancle, and the listener's screen size sets the minimum size in
 * init.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beikang.R;

import java.util.Calendar;

import widget.NumericWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

/**
 * 生日选择：年、月、日三个滚轮（年份在 setMinYear..setMaxYear 之间，日数随年月变），带取消、确定。
 * 滚轮停下时回调 realTime("年-月-日")，确定回调 sure，取消回调 cancle。月份从 1 起。
 */
public class MyDateLinear extends LinearLayout implements View.OnClickListener, OnWheelScrollListener {

	public interface MyDateLinearListener {
		public int getscreenWidth();

		public int getscreenHeight();

		public void cancle();

		public void sure();

		public void realTime(String data);
	}

	private MyDateLinearListener listener;
	private WheelView year, month, day;
	/**
	 * Defaults to the current year, read when the view is created.
	 */
	private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
	private int minYear = 1950;

	public MyDateLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true); // 点在选择框里不算点外面
		LayoutInflater.from(context).inflate(R.layout.view_my_picker, this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		year = (WheelView) findViewById(R.id.wheel_1);
		month = (WheelView) findViewById(R.id.wheel_2);
		day = (WheelView) findViewById(R.id.wheel_3);
		year.addScrollingListener(this);
		month.addScrollingListener(this);
		day.addScrollingListener(this);
	}

	public void setMyDateLinearListener(MyDateLinearListener listener) {
		this.listener = listener;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	/**
	 * 按年份范围重建滚轮，停在已选的日期上
	 */
	public void init() {
		// The three values are read from the wheel positions and the current minYear before any
		// adapter is rebuilt.
		init(getSelcet_my_year(), getSelcet_my_month(), getSelcet_my_day());
	}

	/**
	 * 停在 year-month-day（month 从 1 起），超出范围的取最近的一端
	 */
	public void init(int year, int month, int day) {
		if (listener != null) {
			setMinimumWidth(listener.getscreenWidth());
			setMinimumHeight(listener.getscreenHeight() / 3);
		}
		this.year.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		// Positions are offsets from the first item: year 1990 with minYear 1950 is item 40, and
		// month 3 is item 2.
		this.year.setCurrentItem(year - minYear);
		this.month.setAdapter(new NumericWheelAdapter(1, 12));
		this.month.setCurrentItem(month - 1);
		// The day wheel is built after year and month are positioned, because its length comes
		// from their positions.
		setDays();
		this.day.setCurrentItem(day - 1);
	}

	private void setDays() {
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based like the month wheel's index, so the index goes in as is;
		// day 1 keeps the month from shifting.
		c.set(minYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		// getActualMaximum gives the month's real length, 28 to 31, e.g. 29 for February in a leap
		// year.
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public int getSelcet_my_year() {
		return minYear + year.getCurrentItem();
	}

	public int getSelcet_my_month() {
		return month.getCurrentItem() + 1;
	}

	public int getSelcet_my_day() {
		return day.getCurrentItem() + 1;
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
		// A year or month change can change the month's length, so the day wheel is rebuilt; a day
		// change cannot.
		if (wheel != day) {
			setDays();
		}
		if (listener != null) {
			// Parts are not zero-padded: year 1990, month 3, day 5 is sent as "1990-3-5".
			listener.realTime(getSelcet_my_year() + "-" + getSelcet_my_month() + "-" + getSelcet_my_day());
		}
	}
}
