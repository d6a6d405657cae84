/*
 * Lets the user add one weight record for a chosen date and time. onCreate opens the database,
 * binds the views, and applies the header color, language texts and weight unit from
 * SharePerfenceUtils. It also sets the default date to the current time. Taps on the date and
 * weight rows open pickers whose callbacks write their results into text views, so those views
 * hold the form state. OK runs savaData, which checks those texts, converts jin to kg and computes
 * BMI from the stored height. savaUserData then inserts or updates the row by id and closes the
 * screen.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beikang.R;
import com.example.administrator.beikang.bean.UserMeasureData;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.view.PopWindowAdd;
import com.example.administrator.beikang.view.PopWindowSelectWeight;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

public class AddDataActivity extends Activity implements View.OnClickListener{
	private DbUtils db;
	private LinearLayout llHead, llBack, loginLlOk, llDate,llWeight;
	private TextView textOk, textClose, textTitle, textAddWeight, textDateName,
			textDate, textWeightName, textWeight, textWeightUnit;
	private String dateEmptyHint, weightEmptyHint;
	private String weightUnit;
	/**
	 * Holds the last chosen date as "yyyy-MM-dd HH:mm"; onCreate replaces this literal with the
	 * current time. The date picker opens at this value while the date text still shows the
	 * placeholder.
	 */
	private String UserDate = "2015-05-12 12:12";
	
	private PopWindowSelectWeight weightWindow ;// 体重
	private PopWindowAdd dateWindow ;// 日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddata);
		HuiBaoApp.getInstance().addActiivty(this);
		TCAgent.setReportUncaughtExceptions(true);// 开启后SDK自动捕获程序异常
		db = DbUtils.create(this);
		findViews();
		setColor();
		// setLanguage fills the placeholder texts and the empty-input hints that savaData later
		// compares against and shows.
		setLanguage();
		setWeightUnit();
		UserDate = TimeUtil.getCurTimeToString("yyyy-MM-dd HH:mm");// 当前时间
	}
	private void findViews() {
		llHead = (LinearLayout) findViewById(R.id.ll_head);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		textClose = (TextView) findViewById(R.id.text_close);
		textTitle = (TextView) findViewById(R.id.text_title);

		loginLlOk = (LinearLayout) findViewById(R.id.login_ll_ok);
		textOk = (TextView) findViewById(R.id.text_ol);
		textAddWeight = (TextView) findViewById(R.id.text_add_weight);

		llDate = (LinearLayout) findViewById(R.id.ll_date);
		textDateName = (TextView) findViewById(R.id.text_date_name);
		textDate = (TextView) findViewById(R.id.text_date);

		llWeight = (LinearLayout) findViewById(R.id.ll_weight);
		textWeightName = (TextView) findViewById(R.id.text_weight_name);
		textWeight = (TextView) findViewById(R.id.text_weight);
		textWeightUnit = (TextView) findViewById(R.id.text_weight_unit);

		llBack.setOnClickListener(this);
		loginLlOk.setOnClickListener(this);
		llDate.setOnClickListener(this);
		llWeight.setOnClickListener(this);

	}
	private void savaData() {
		UserMeasureData userData;
		// Trimmed because onDateSelect stores the date with a trailing space.
		String date = textDate.getText().toString().trim();
		// Either placeholder, Chinese or English, means no date has been picked.
		if (date.equals("请选择") || date.equals(getString(R.string.select_en))
				|| date.length() <= 0) {
			Toast.makeText(this, dateEmptyHint, Toast.LENGTH_SHORT).show();
			return;
		}
		String weight = textWeight.getText().toString();
		if (weight.equals("请选择") || weight.equals(getString(R.string.select_en))
				|| weight.length() <= 0) {
			Toast.makeText(this, weightEmptyHint, Toast.LENGTH_SHORT).show();
			return;
		} else {

			// Any unit other than "kg" is treated as jin and halved to kilograms: "120.0" becomes
			// 60.0, stored as "60.0".
			if (!weightUnit.equals("kg")) {
				weight = Float.valueOf(weight) / 2 + "";
			}
		}
		Log.e("111111111", date);
		Date dateTime = TimeUtil.string2Date(date, "yyyy-MM-dd HH:mm");
		Log.e("222222222", dateTime.toString());
		// Date.getTime gives milliseconds; dividing by 1000 stores whole seconds since the epoch.
		long lTime = dateTime.getTime() / 1000;
		Log.e("33333333", lTime + "");

		userData = new UserMeasureData();
		userData.setGm_id(SharePerfenceUtils.getInstance(this).getGm_id());
		userData.setWeight(weight);
		userData.setDate(lTime + "");
		// Height is stored in centimetres and turned into metres. For 60 kg and 170 cm, BMI is 60
		// / (1.7 × 1.7) = 20.76…, which the "0.0" pattern formats as "20.8".
		double double_height = Double.parseDouble(SharePerfenceUtils
				.getInstance(this).getHeight()) / 100;
		double double_weight = Double.parseDouble(weight);
		double double_bmi = double_weight / (double_height * double_height);
		DecimalFormat nf = new DecimalFormat("0.0");
		userData.setBmi(nf.format(double_bmi));
		// Only weight is entered here, so the other body measurements are saved as empty strings.
		userData.setAxunge("");
		userData.setWet("");
		userData.setMuscle("");
		userData.setHeat("");
		userData.setBone("");
		savaUserData(userData);
	}
	/**
	 * Looks for a row with the same id. If the lookup throws, the record counts as absent and is
	 * inserted. The screen closes only when the save or update succeeds; on a database error it
	 * stays open.
	 */
	private void savaUserData(UserMeasureData userMeasureData) {
		List<UserMeasureData> measureDataList = new ArrayList<UserMeasureData>();
		UserMeasureData userData;
		try {
			userData = db.findFirst(Selector.from(UserMeasureData.class)
					.where("id", "=", userMeasureData.getId()));
		} catch (DbException e) {
			userData = null;
			e.printStackTrace();
		}
		if (userData == null) {
			try {
				db.save(userMeasureData);
				Log.e("  db.save", "  db.save");
				finish();
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			try {
				db.update(userMeasureData,
						WhereBuilder.b("id", "=", userMeasureData.getId()));
				Log.e("  db.update", "  db.update");
				finish();
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.login_ll_ok:
			savaData();
			break;
		case R.id.ll_date:

			dateWindow = new PopWindowAdd(getApplicationContext(),v );
			Utils.LogE(textDate.getText().toString());
			String nowShowTime;
			// Until a date is chosen, the picker starts at UserDate, which is the current time or
			// the last pick.
			if (textDate.getText().toString().equals("请选择")|| textDate.getText().toString().equals("Please select")) {
				nowShowTime = UserDate;
			} else {
				nowShowTime = textDate.getText().toString();

			}
			// "2015-05-12 12:12" splits into "2015-05-12" and "12:12", giving year 2015, month 5,
			// day 12, hour 12 and minute 12 for the picker.
			String[] split = nowShowTime.split(" ");
			String[] split2 = split[0].split("-");
			String[] split3 = split[1].split(":");
			dateWindow.setCurrentTime(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), Integer.parseInt(split2[2]),
					Integer.parseInt(split3[0]), Integer.parseInt(split3[1]));
			dateWindow.setDateSelectListener(new PopWindowAdd.DateSelectListener() {

				@Override
				public void onDateSelect(int year, int month, int day, int hour,
						int min) 						 {
					String[] date = new String[] { year + "", month + "",
							day + "", hour + "", min + "" };

					int[] iTime;
					iTime = new int[] { year, month, day, hour, min };
					// Values below 10 get a leading zero, so month 5 becomes "05" and minute 7
					// becomes "07". The result then matches the "yyyy-MM-dd HH:mm" pattern that
					// savaData parses.
					for (int i = 0; i < date.length; i++) {
						if (iTime[i] < 10) {
							date[i] = 0 + date[i];
						}
					}
					UserDate = date[0] + "-" + date[1] + "-" + date[2] + " "
							+ date[3] + ":" + date[4];
					textDate.setText(UserDate + " ");

				}
			});

			dateWindow.show();
			break;
		case R.id.ll_weight:
			weightWindow = new PopWindowSelectWeight(
					getApplicationContext(),v ,weightUnit);
			String[] st;
			// With no weight entered the picker opens at 60 with decimal 0. Otherwise "72.5" gives
			// integer part 72 and decimal 5.
			double doubleNumber = 60;
			String weight = textWeight.getText().toString();
			if (weight.equals("请选择") || weight.equals(getString(R.string.select_en))
					|| weight.length() <= 0) {
				st = new String[] { "59", "0" };
			} else {
				doubleNumber = Float.valueOf(weight);
				// The dot is escaped because split takes a regex; the picker callback always
				// writes text in "integer.decimal" form.
				st = weight.split("\\.");
			}
			weightWindow.setCurrent((int) doubleNumber,
					Integer.valueOf(st[1]));
			weightWindow.setByWhatListener(new PopWindowSelectWeight.ByWhatListener() {
				@Override
				public void onByWhat(String integerPart, String decimalPart) {
					textWeight.setText(integerPart + "." + decimalPart);
					textWeightUnit.setVisibility(View.VISIBLE);

				}
			});
			weightWindow.show();
			break;

		}

	}
	private void setColor() {
		String color = SharePerfenceUtils.getInstance(this).getColor();
		// The color is stored as the decimal string of an ARGB int.
		int i_color = Integer.parseInt(color);
		llHead.setBackground(new ColorDrawable(i_color));

	}
	private void setLanguage() {
		String lanuage = SharePerfenceUtils.getInstance(this).getLanuageMode();
		String name = SharePerfenceUtils.getInstance(this).getName();
		// "0" selects Chinese; any other value selects English.
		if (lanuage.equals("0"))// 中文
		{
			textClose.setText(R.string.close_ch);
			textTitle.setText(R.string.add_title_ch);
			textOk.setText(R.string.ok_ch);
			textAddWeight.setText("添加" + name + "体重");
			textDateName.setText(R.string.record_date_ch);
			textWeightName.setText(R.string.data_weight_ch);
			textDate.setText(R.string.select_ch);
			textWeight.setText(R.string.select_ch);
			dateEmptyHint = "日期不能为空！";
			weightEmptyHint = "体重不能为空！";
		} else {
			textClose.setText(R.string.close_en);
			textTitle.setText(R.string.add_title_en);
			textOk.setText(R.string.ok_en);
			textAddWeight.setText("add " + name + " weight");
			textDateName.setText(R.string.record_date_en);
			textWeightName.setText(R.string.data_weight_en);
			textDate.setText(R.string.select_en);
			textWeight.setText(R.string.select_en);
			dateEmptyHint = "The date can not be empty";
			weightEmptyHint = "Weight can not be empty";
		}
	}
	private void setWeightUnit() {
		weightUnit = SharePerfenceUtils.getInstance(this).getWeightUnit();
		if (weightUnit.equals("kg")) {
			textWeightUnit.setText("KG");
		} else {
			textWeightUnit.setText("斤");
		}

	}

	@Override
	public void onBackPressed() {
		// The pickers are closed after the default back handling, and a field is cleared only when
		// its window was still showing.
		super.onBackPressed();

		if (dateWindow != null) {
			PopupWindow window = dateWindow.getWindow();
			if (window != null && window.isShowing()) {
				dateWindow.closeWindow();
				dateWindow = null;
			}
		}
		
		if (weightWindow != null) {
			PopupWindow window = weightWindow.getWindow();
			if (window != null && window.isShowing()) {
				weightWindow.closeWindow();
				weightWindow = null;
			}
		}
			
	}

}
