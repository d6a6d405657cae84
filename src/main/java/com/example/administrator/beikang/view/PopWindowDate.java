/*
 * Shows a full-screen popup with year (1960 through the current year), month and day wheels that
 * picks a date no later than the day it was built. The constructor stores the current date in the
 * m* and now* fields, keeping nowMonth 0-based. findViews builds the wheels and narrows them to
 * today with setMaxMonth and setMaxDay. When the year or month wheel stops, its listener rebuilds
 * the ranges below it and moves the day back to 1. OK sends the m* fields to the
 * DateSelectListener and closes.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;

import java.util.Calendar;

import widget.NumericWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

public class PopWindowDate implements OnClickListener{
	private DateSelectListener dataListener = null;
	private Context context;
	private View v;
	private RelativeLayout exit;
	private LinearLayout content;
	private TextView cancel,ok;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	
	/**
	 * mHour and mMin are set only in the constructor, so OK reports the hour and minute at which
	 * the popup was built.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;
	
	private Animation bottom_in,bottom_out,close_alpha,show_alpha;
	private PopupWindow window;
	private View contentView;
	/**
	 * Today's date when the popup was built. nowMonth is 0-based and the others are calendar
	 * values. nowHour and nowMin are stored, but no range depends on them.
	 */
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	private int nowHour;
	private int nowMin;
	private String yearName;
	private String monthName;
	private String dayName;

	/**
	 * Binds the views and wheels. setLanguage runs first so the unit labels exist before setLabel.
	 */
	private void findViews(){
		
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		
		exit = (RelativeLayout) contentView.findViewById(R.id.exitPop);
		exit.setOnClickListener(this);
		content = (LinearLayout) contentView.findViewById(R.id.content);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		ok = (TextView) contentView.findViewById(R.id.ok);
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		setLanguage();
		
		year = (WheelView) contentView.findViewById(R.id.year);
		month = (WheelView) contentView.findViewById(R.id.month);
		day = (WheelView) contentView.findViewById(R.id.day);
		
		// A year's item index is its offset from 1960, so 1985 is item 25.
		year.setAdapter(new NumericWheelAdapter(1960, nowYear));
		year.setLabel(yearName);
		year.setVisibleItems(5);
		year.setCyclic(true);
		year.setCurrentItem(mYear - 1960);
		
		// Full ranges come first and are narrowed below once the wheels are positioned.
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel(monthName);
		month.setVisibleItems(5);
		month.setCyclic(true);
		month.setCurrentItem(mMonth - 1);
		
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setLabel(dayName);
		day.setVisibleItems(5);
		day.setCyclic(true);
		day.setCurrentItem(mDay - 1);
		// As opened (today), months and days after today are not offered.
		setMaxMonth();
		setMaxDay();
		
		year.addScrollingListener(new OnWheelScrollListener(){

			public void onScrollingStarted(WheelView wheel) {
				
			}

			// Reads all wheels, caps the month (which may lower mMonth) and the day for the new
			// year, then restarts the day at 1, since day 1 exists in every range.
			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 1960;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				setMaxMonth();
				setMaxDay();
				day.setCurrentItem(0);
				mDay=1 ;
			}});
		month.addScrollingListener(new OnWheelScrollListener(){

			public void onScrollingStarted(WheelView wheel) {
				
			}

			// A month change rebuilds only the day range, and the day again goes back to 1.
			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 1960;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				setMaxDay();
				day.setCurrentItem(0);
				mDay = 1;
				
			}});
			day.addScrollingListener(new OnWheelScrollListener(){

			public void onScrollingStarted(WheelView wheel) {
				
			}

			// A day change alters no range.
			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 1960;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
			}});
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
		// Full-screen focusable popup, so the back key reaches the key listener on contentView.
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			window.setFocusable(true);
			window.setTouchable(true);
			contentView.setOnKeyListener(new OnKeyListener() {

				// Back closes the popup, clears window so getWindow returns null afterwards, and
				// consumes the key.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeWindow();
						window = null;
					return true;
					}
					return false;
				}
			});
				
	}

	public PopWindowDate(Context context,View v){
		this.v = v;
		this.context = context;
		contentView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_myinfo_date,null);
			Calendar mDate = Calendar.getInstance();//获得日历实例
			mYear = mDate.get(Calendar.YEAR);
			nowYear = mYear;
			// mMonth is 1-based as on every other path. Unlike PopWindowAdd, nothing later rewrites
			// the now* fields. So nowMonth stays 0-based, and setMaxMonth and setMaxDay adjust by
			// one when comparing.
			mMonth = mDate.get(Calendar.MONTH) + 1;
			nowMonth = mMonth - 1;
			mDay = mDate.get(Calendar.DAY_OF_MONTH);
			nowDay = mDay;
			mHour = mDate.get(Calendar.HOUR_OF_DAY);
			nowHour = mHour;
			mMin = mDate.get(Calendar.MINUTE);
			nowMin = mMin;
			findViews();
		}
	
		public PopupWindow getWindow() {
			return window;
		}
	
	/**
	 * Mode "0" picks the Chinese button texts and labels, and any other value picks English.
	 */
	private void setLanguage(){
		if(SharePerfenceUtils.getInstance(context).getLanuageMode().equals("0")){
			ok.setText(R.string.ok_ch);
			cancel.setText(R.string.close_ch);
			yearName = "年";
			monthName = "月";
			dayName = "日";
		}else{
			ok.setText(R.string.ok_en);
			cancel.setText(R.string.close_en);
			yearName = "year";
			monthName = "month";
			dayName = "day";
		}
	}
	/**
	 * OK notifies the listener and falls through into the cancel case to close. exitPop only
	 * closes. The content panel is registered but has no case, so a tap on it does nothing.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok:
			if(dataListener!=null){
				dataListener.onDateSelect(mYear, mMonth, mDay,mHour,mMin);
			}
		case R.id.cancel:
			this.closeWindow();
			break;
		case R.id.exitPop:
			this.closeWindow();
			break;
		}
	}
	/**
	 * Shows the popup centered over v's window. content animates in with bottom_in, and exitPop
	 * fades in with show_alpha before being made visible.
	 */
	public void show(){
		Utils.LogE("show()");
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}
	
	public void closeWindow(){
		window.dismiss();
	}
	 public interface DateSelectListener{
		 public void onDateSelect(int year,int month,int day,int hour,int min);
	 }
	 public void setDateSelectListener(DateSelectListener dataListener){
		 this.dataListener = dataListener;
	 }

	/**
	 * Takes a 1-based month. The wheels are positioned from the arguments before setMaxMonth and
	 * setMaxDay rebuild the ranges. In the current year, setMaxMonth may lower mMonth to the
	 * current month.
	 */
	public void setCurrentTime(int mYear,int mMonth,int mDay){
		this.year.setCurrentItem(mYear - 1960);
		this.month.setCurrentItem(mMonth - 1);
		this.day.setCurrentItem(mDay - 1);
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.mDay = mDay;
		setMaxMonth();
		setMaxDay();
	}
	/**
	 * In the current year this also caps mMonth at the current month, as the shorter range moves
	 * the wheel. With nowMonth 2 the wheel offers 1..3 and mMonth 5 becomes 3.
	 */
	private void setMaxMonth(){
		if(mYear == nowYear){
			month.setAdapter(new NumericWheelAdapter(1, nowMonth + 1));
			mMonth = Math.min(mMonth, nowMonth + 1);
		}else{
			month.setAdapter(new NumericWheelAdapter(1, 12));
		}
	}
	/**
	 * Compares mMonth - 1 with the 0-based nowMonth. On 15 March, nowMonth is 2, so month 3 of the
	 * current year gives days 1..15. Other months use their length, with February 29 days in a
	 * leap year such as 2020 and 28 otherwise.
	 */
	private void setMaxDay()
	{
		Utils.LogE("mYear:"+mYear +"nowYear:"+nowYear);
		Utils.LogE("mMonth:"+(mMonth-1)+"nowMonth:"+nowMonth);
		if (mYear == nowYear && mMonth-1 == nowMonth)
		{
			day.setAdapter(new NumericWheelAdapter(1, nowDay));
		}
		else
		{
			switch (mMonth)
			{
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					day.setAdapter(new NumericWheelAdapter(1, 31));
					break;
				case 2:
					if(mYear%4==0&&mYear%100!=0||mYear%400==0)
						day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						day.setAdapter(new NumericWheelAdapter(1, 28));
					break;
				default:
					day.setAdapter(new NumericWheelAdapter(1, 30));
			}
		}		
	}
	
}
