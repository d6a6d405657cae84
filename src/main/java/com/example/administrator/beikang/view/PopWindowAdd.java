/*
 * Shows a full-screen popup of five wheels that picks a year (2010 through the current year),
 * month, day, hour and minute no later than the moment it was built. The constructor stores the
 * current time in the now* fields and the selection fields m*. findViews then builds the wheels,
 * each lower one capped at the current value. When any wheel stops scrolling, its listener reads
 * every wheel back into the m* fields and rebuilds the ranges below it through setMINMonth,
 * setMaxDay, setMaxHour and setMaxMin, which all compare m* with now*. OK hands the m* fields to
 * the DateSelectListener and closes the popup.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import widget.NumericWheelAdapter;
import widget.OnWheelScrollListener;
import widget.WheelView;

public class PopWindowAdd implements OnClickListener {

	/**
	 * Receives the chosen values on OK. It stays null until setDateSelectListener is called, and
	 * in that case OK only closes the popup.
	 */
	private DateSelectListener dataListener = null;
	private Context context;
	/**
	 * Parent view handed to showAtLocation when the popup is shown centered.
	 */
	private View v;
	private RelativeLayout exit;
	private RelativeLayout content;
	private TextView cancel, ok;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;

	/**
	 * Current selection in calendar terms: month and day 1-based, hour 0..23, minute 0..59. Wheel
	 * items map as year - 2010, month - 1, day - 1, and hour and minute as they are.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	private Animation bottom_in, bottom_out, close_alpha, show_alpha;
	private PopupWindow window;
	private View contentView;
	/**
	 * Upper bounds that no wheel may pass, taken from the time the popup was built. They are set
	 * only in the constructor and in findViews.
	 */
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	private int nowHour;
	private int nowMin;
	private String yearName;
	private String monthName;
	private String dayName;
	private String hourName;
	private String minName;

	/**
	 * Loads the animations, reads the current time, binds the clicks and then sets up the wheels.
	 * setLanguage must run before the wheels because it fills the label strings that setLabel
	 * uses.
	 */
	private void findViews() {

		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		// The now* fields are rebuilt here from the "yyyy-MM-dd HH:mm" text, with the month 1-based
		// as the constructor stores it. For example, a March timestamp gives nowMonth 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 获取当前时间
		Date d = new Date(System.currentTimeMillis());
		String ctime = sdf.format(d);
		String[] ctimeary = ctime.split(" ");
		String[] dateParts = ctimeary[0].split("-");// 当前的日期
		String[] timeParts = ctimeary[1].split(":");// 当前的时间

		nowYear = Integer.parseInt(dateParts[0]);
		nowMonth = Integer.parseInt(dateParts[1]);
		nowDay = Integer.parseInt(dateParts[2]);
		nowHour = Integer.parseInt(timeParts[0]);
		nowMin = Integer.parseInt(timeParts[1]);

		// A click on exit closes the popup without notifying the listener (see onClick).
		exit = (RelativeLayout) contentView.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		content = (RelativeLayout) contentView.findViewById(R.id.content);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		ok = (TextView) contentView.findViewById(R.id.ok);
		// content is registered as well but matches no case in onClick, so a tap on the panel does
		// nothing.
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		setLanguage();

		year = (WheelView) contentView.findViewById(R.id.wheel_1);
		month = (WheelView) contentView.findViewById(R.id.wheel_2);
		day = (WheelView) contentView.findViewById(R.id.wheel_3);
		hour = (WheelView) contentView.findViewById(R.id.wheel_4);
		min = (WheelView) contentView.findViewById(R.id.wheel_5);

		// The initial ranges assume the selection is today: year 2010..nowYear, month 1..nowMonth,
		// day 1..nowDay, hour 0..nowHour, minute 0..nowMin. At 14:05 the hour wheel offers 0..14
		// and the minute wheel 0..5.
		year.setAdapter(new NumericWheelAdapter(2010, nowYear));
		year.setLabel(yearName);
		year.setVisibleItems(5);
		year.setCyclic(true);
		// A year's item index is its offset from 2010, so 2016 is item 6.
		year.setCurrentItem(mYear - 2010);

		month.setAdapter(new NumericWheelAdapter(1, nowMonth));
		month.setLabel(monthName);
		month.setVisibleItems(5);
		month.setCyclic(true);
		month.setCurrentItem(mMonth - 1);

		day.setAdapter(new NumericWheelAdapter(1, nowDay));
		day.setLabel(dayName);
		day.setVisibleItems(5);
		day.setCyclic(true);
		day.setCurrentItem(mDay - 1);

		hour.setAdapter(new NumericWheelAdapter(0, nowHour));
		hour.setLabel(hourName);
		hour.setVisibleItems(5);
		hour.setCyclic(true);
		hour.setCurrentItem(mHour);

		min.setAdapter(new NumericWheelAdapter(0, nowMin));
		min.setLabel(minName);
		min.setVisibleItems(5);
		min.setCyclic(true);
		min.setCurrentItem(mMin);

		year.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				// Runs with the year selected before this scroll, since mYear is updated only when
				// scrolling finishes.
				setMINMonth();
			}

			// Reads every wheel back into the fields. Month and day are index + 1; hour and minute
			// are the index itself. Then the caps of the lower wheels are recomputed, and each
			// field is read again after its wheel, as a shorter range moves the wheel to its end.
			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
				setMINMonth();
				mMonth = month.getCurrentItem() + 1;
				setMaxDay();
				mDay = day.getCurrentItem() + 1;
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}

		});
		// Same read-back as the year listener but without setMINMonth: a month change can only
		// alter the day, hour and minute ranges.
		month.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
				setMaxDay();
				mDay = day.getCurrentItem() + 1;
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		// A day change affects only the hour and minute ranges.
		day.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
				setMaxHour();
				mHour = hour.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}

		});
		// An hour change affects only the minute range.
		hour.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
				setMaxMin();
				mMin = min.getCurrentItem();
			}
		});
		// The minute wheel is last, so no range below it needs rebuilding.
		min.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				mYear = year.getCurrentItem() + 2010;
				mMonth = month.getCurrentItem() + 1;
				mDay = day.getCurrentItem() + 1;
				mHour = hour.getCurrentItem();
				mMin = min.getCurrentItem();
			}
		});
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// The popup fills the screen and takes focus, so the back key reaches the key listener on
		// contentView.
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		window.setFocusable(true);
		window.setTouchable(true);
		contentView.setOnKeyListener(new OnKeyListener() {

			// Back closes the popup, drops the PopupWindow reference so getWindow returns null
			// afterwards, and consumes the key.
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

	/**
	 * The constructor fills the m* and now* fields from Calendar (MONTH is 0-based, so 1 is added)
	 * before findViews. findViews needs mYear through mMin to place the initial wheel positions.
	 */
	public PopWindowAdd(Context context, View v) {
		this.v = v;
		this.context = context;
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_add_date, null);
		Calendar mDate = Calendar.getInstance(); // 获得日历实例
		mYear = mDate.get(Calendar.YEAR);
		nowYear = mYear;
		mMonth = mDate.get(Calendar.MONTH) + 1;
		nowMonth = mMonth;
		mDay = mDate.get(Calendar.DAY_OF_MONTH);
		nowDay = mDay;
		mHour = mDate.get(Calendar.HOUR_OF_DAY);// 小时
		nowHour = mHour;
		mMin = mDate.get(Calendar.MINUTE);// 分钟
		nowMin = mMin;
		findViews();
	}

	/**
	 * Language mode "0" selects the Chinese button texts and unit labels, and any other value
	 * selects English.
	 */
	private void setLanguage() {
		if (SharePerfenceUtils.getInstance(context).getLanuageMode()
				.equals("0")) {
			ok.setText(R.string.ok_ch);
			cancel.setText(R.string.close_ch);
			yearName = "年";
			monthName = "月";
			dayName = "日";
			hourName = "时";
			minName = "分";
		} else {
			ok.setText(R.string.ok_en);
			cancel.setText(R.string.close_en);
			yearName = "year";
			monthName = "month";
			dayName = "day";
			hourName = "hour";
			minName = "min";
		}
	}

	/**
	 * OK notifies the listener and then falls through into the cancel case to close. exit and
	 * cancel only close.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.exit:
			this.closeWindow();
			break;
		case R.id.ok:
			if (dataListener != null) {
				// Passes the m* fields as they were read back when each wheel last stopped.
				dataListener.onDateSelect(mYear, mMonth, mDay, mHour, mMin);
			}
		case R.id.cancel:
			this.closeWindow();
			break;
		}

	}

	/**
	 * month is delivered 1-based, day as a calendar day, hour 0..23 and min 0..59.
	 */
	public interface DateSelectListener {
		public void onDateSelect(int year, int month, int day, int hour, int min);
	}

	/**
	 * Shows the popup centered over v's window, slides content in with bottom_in and fades exit in
	 * with show_alpha before making it visible.
	 */
	public void show() {
		Utils.LogE("show()");
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
		content.startAnimation(bottom_in);
		exit.startAnimation(show_alpha);
		exit.setVisibility(View.VISIBLE);
	}

	public PopupWindow getWindow() {
		return window;
	}

	public void closeWindow() {
		window.dismiss();
	}

	public void setDateSelectListener(DateSelectListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * Takes a 1-based month. The fields are stored first because the cap methods read them, then
	 * the ranges are rebuilt, then the wheels are positioned. For (2015, 2, 28, 9, 30) with the
	 * current year later than 2015, months run 1..12, days 1..28 since 2015 is not a leap year,
	 * hours 0..23 and minutes 0..59, and the items set are 5, 1, 27, 9 and 30.
	 */
	public void setCurrentTime(int mYear, int mMonth, int mDay, int mHour,
			int mMin) {
		Log.e("data", "year:" + mYear + "\tmonth:" + mMonth + "\tday:" + mDay
				+ "\thour:" + mHour + "\tmin:" + mMin);
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.mDay = mDay;
		this.mHour = mHour;
		this.mMin = mMin;
		setMINMonth();
		setMaxDay();
		setMaxHour();
		setMaxMin();
		this.year.setCurrentItem(mYear - 2010);
		this.month.setCurrentItem(mMonth - 1);
		this.day.setCurrentItem(mDay - 1);
		this.hour.setCurrentItem(mHour);
		this.min.setCurrentItem(mMin);
	}

	/**
	 * The month range is 1..nowMonth in the current year and 1..12 in earlier years. mMonth itself
	 * is not changed here.
	 */
	private void setMINMonth() {
		Utils.LogE("111111111111:" + mYear + "2222222222:" + nowYear);
		if (mYear == nowYear) {
			month.setAdapter(new NumericWheelAdapter(1, nowMonth));

		} else {
			month.setAdapter(new NumericWheelAdapter(1, 12));
		}

	}

	/**
	 * The day range is 1..nowDay when year and month match today, otherwise the month's length.
	 * February uses the Gregorian leap rule: 2024 gives 29, 2023 gives 28 and 2000 gives 29.
	 */
	private void setMaxDay() {

		Utils.LogE("mYear:" + mYear + "nowYear:" + nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1) + "nowMonth:" + nowMonth);
		if (mYear == nowYear && mMonth == nowMonth) {
			day.setAdapter(new NumericWheelAdapter(1, nowDay));
		} else {
			switch (mMonth) {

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
				if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
				break;
			default:
				day.setAdapter(new NumericWheelAdapter(1, 30));
			}
		}
	}

	/**
	 * Hours run 0..nowHour only when year, month and day all equal today's, and 0..23 otherwise.
	 */
	private void setMaxHour() {
		Utils.LogE("mYear:" + mYear + "nowYear:" + nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1) + "nowMonth:" + nowMonth);
		Utils.LogE("mDay:" + mDay + "nowDay:" + nowDay);
		Utils.LogE("mHour:" + mHour + "nowHour:" + nowHour);
		Utils.LogE("111111111111111:111111111:");
		if (mYear == nowYear && mMonth == nowMonth && mDay == nowDay) {
			hour.setAdapter(new NumericWheelAdapter(0, nowHour));
		} else {
			hour.setAdapter(new NumericWheelAdapter(0, 23));
		}
	}

	/**
	 * Minutes run 0..nowMin only when the selection is today's current hour, and 0..59 otherwise.
	 * At 14:05, choosing hour 14 offers 0..5 and choosing 13 offers 0..59.
	 */
	private void setMaxMin() {

		Utils.LogE("mYear:" + mYear + "nowYear:" + nowYear);
		Utils.LogE("mMonth:" + (mMonth - 1) + "nowMonth:" + nowMonth);
		Utils.LogE("mDay:" + mDay + "nowDay:" + nowDay);
		Utils.LogE("mHour:" + mHour + "nowHour:" + nowHour);
		Utils.LogE("mMin:" + mMin + "nowMin:" + nowMin);
		if (mYear == nowYear && mMonth == nowMonth && mDay == nowDay
				&& mHour == nowHour) {
			min.setAdapter(new NumericWheelAdapter(0, nowMin));
			Utils.LogE("nowMin:" + nowMin);
		} else {
			min.setAdapter(new NumericWheelAdapter(0, 59));
		}
	}

}
