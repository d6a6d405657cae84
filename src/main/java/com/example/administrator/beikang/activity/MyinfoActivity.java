/*
 * Edits the user's profile (sex, birthday and age, height, waist and hip) and saves it locally and
 * to the server. onCreate caches the screen size, builds the picker option lists, wires the picker
 * views and then fills the labels from Variate's current user if there is one. Picker views slide
 * in one at a time, and the state field records which one is open. Their sure, realTime and cancle
 * callbacks copy the selection into the my_* fields and the labels. The confirm button checks the
 * labels, builds a UserData, writes it to preferences, inserts or updates the database row for
 * that u_id, uploads it and then leaves the screen.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.MyCalendar;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.MyDateLinear;
import com.example.administrator.beikang.view.MyHeightAndWeight;
import com.example.administrator.beikang.view.PopMyinfoDateSelect;
import com.example.administrator.beikang.view.PopWindowDate;
import com.example.administrator.beikang.view.PopWindowPhotoSelectBy;
import com.example.administrator.beikang.view.PopWindowSelectHeight;
import com.example.administrator.beikang.view.PopWindowSelectWeight;
import com.example.administrator.beikang.view.PopWindowSexSelectBy;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

/**
 * 账号设置
 * 
 * 
 */
public class MyinfoActivity extends Activity implements View.OnClickListener,
		MyDateLinear.MyDateLinearListener {
	// 返回
	private LinearLayout llBack;
	// 标题
	private TextView textTitle;
	// 确定
	private LinearLayout loginLlOk;
	// 性别
	private LinearLayout llSex;
	/**
	 * Each row has a name label, which setLanguage switches by language, and a value label.
	 * postInfo later reads the value labels to check the input.
	 */
	private TextView textSexName, textSex;
	// 身高
	private LinearLayout llHeight;
	private TextView textHeightName, textHeight, textHeightUnit;
	// 年龄
	private LinearLayout llAge;
	private TextView textAgeName, textAge;
	// 腰围
	private LinearLayout llWaistline;
	private TextView textWaistlineName, textWaistline;
	// 臀围
	private LinearLayout llHipline;
	private TextView textHiplineName, textHipline;
	// 时间选择类
	private PopWindowDate popWindowDate;
	private PopMyinfoDateSelect popMyinfoDateSelect;
	// 当前弹出的选择视图的状态码
	private final int DEFAULT = 0, MYDATE = 4, MYHEIGHT = 1, MYWAISTLINE = 2,
			MYHIPLINE = 3;
	// 性别
	private String User_sex = "";
	private int ImageMs, ImageMan;
	private int imageState = DEFAULT;
	// 自定义操作类
	private MyCalendar calendar;
	private String UserDate = "1980-10-01";

	private PopWindowSexSelectBy popWindowSexSelectBy;
	private PopWindowPhotoSelectBy popWindowPhotoSelectBy;

	private PopWindowSelectHeight popWindowSelectHeight;

	private PopWindowSelectWeight popWindowSelectWeight;

	private float x, y;

	private DbUtils db;

	/**
	 * Gm_id read from the current user, or filled with the current time in seconds by postInfo
	 * when empty.
	 */
	private UserData userData = new UserData();
	// 用户标记
	private String c_time = "";
	// 用户身份关联Id
	private String u_id = "-1";
	private String ColorMode = "1";
	/**
	 * 屏幕宽
	 */
	private int wm_width;
	/**
	 * 屏幕高
	 */
	private int wm_height;

	/**
	 * 身高数据
	 */
	private ArrayList<String> height_arrayList = new ArrayList<String>();
	/**
	 * 腰围数据
	 */
	private ArrayList<String> waistline_arrayList = new ArrayList<String>();
	/**
	 * 身高右边的小数点 数据
	 */
	private ArrayList<String> height_arrayList_right = new ArrayList<String>();
	private MyDateLinear myDateLinear;
	private MyHeightAndWeight myHeight, mywaistline, myhipline;
	/**
	 * Validation messages shown by postInfo. findViews fills them first, and setLanguage can
	 * replace them.
	 */
	private String show1;
	private String show2;
	private String show3;
	private String show4;
	private String show5;
	private String show6;
	// 身高
	private String my_height;
	// 腰围
	private String my_waisline;
	// 臀围
	private String my_hipline;
	// 选择年龄里的最后生日
	private String last_time;
	// 体重的单位
	private String weightUnit;

	// 年龄
	private int years;

	private LinearLayout llHead;
	// 当前显示的选择视图
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myinfo);
		HuiBaoApp.getInstance().addActiivty(MyinfoActivity.this);
		TCAgent.setReportUncaughtExceptions(true);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Cached here so getscreenWidth and getscreenHeight can return them to the picker views.
		wm_width = wm.getDefaultDisplay().getWidth();
		wm_height = wm.getDefaultDisplay().getHeight();

		// 获取传值
		Intent intent = getIntent();
		intent.getExtras();
		// findViews must run before getUserData, because getUserData writes to the labels, pickers
		// and calendar that findViews creates.
		findViews();

		getUserData();
		db = DbUtils.create(this);
	}

	/**
	 * False when there is no current user. savaUserData then opens MainActivity instead of only
	 * closing this screen.
	 */
	private boolean gostate = true;

	/**
	 * Fills the screen from Variate.getUser(). Every numeric field of that user must parse as a
	 * number, and the birthday must begin with "y-m-d".
	 */
	private void getUserData() {
		
		if (Variate.getUser() == null) {
			Intent stepServiceIntent = new Intent(getApplicationContext(),
					StepCounterService.class);
			// The step service is started only when its FLAG is false, so a second start is
			// avoided.
			if (!StepCounterService.FLAG) {
				startService(stepServiceIntent);
			}
			gostate = false;
		} else {
			gostate = true;
			// 重新获取用户数据
			UserData userData = new UserData();
			userData = Variate.getUser();
			// 设置性别
			if(userData.getSex().equals("0"))
			{
				textSex.setText(R.string.my_sex_nv);
			}else
			{
				textSex.setText(R.string.my_sex_nan);
			}
			// 获取用户标记
			c_time = userData.getGm_id();
			// 获取用户身份id
			u_id = userData.getU_id();

			Log.e("getHeight=",
					userData.getHeight() + "  userData1.getAge()= "
							+ userData.getAge());
			// 获取身高
			my_height = userData.getHeight();
			// 获取腰围
			my_waisline = userData.getWc();
			// 获取臀围
			my_hipline = userData.getHc();

			last_time = userData.getBirthday();
			// The stored age must be a whole-number string, because it feeds years directly.
			years = Integer.parseInt(userData.getAge());
			textHeight.setText((int) Double.parseDouble(userData.getHeight())
					+ "cm");
			textAge.setText(userData.getAge() + "");

			// The picker ids are one more than the zero-based list index. For 170.5, the left id
			// is 170 - 29 = 141 (index 140 holds "170"). The decimal is 1705 - 1700 = 5, so the
			// right id is 6 (index 5 holds ".5").
			myHeight.setSelectLeftId((int) Float.parseFloat(userData
					.getHeight()) - 29);
			int heightDecimal = (int) (Float.parseFloat(userData.getHeight()) * 10)
					- (int) Float.parseFloat(userData.getHeight()) * 10;
			myHeight.setSelectRightId(heightDecimal + 1);
			myHeight.init();
			// A waist of zero or less shows the optional placeholder. postInfo turns that
			// placeholder back into "0".
			if ((int) Double.parseDouble(userData.getWc()) > 0) {
				textWaistline.setText((int) Double
						.parseDouble(userData.getWc())
						+ "cm");
			} else {
				textWaistline.setText(getString(R.string.my_select2_ch));
			}
			mywaistline.setSelectLeftId((int) Float.parseFloat(userData.getWc()) - 29);
			int waistDecimal = (int) (Float.parseFloat(userData.getWc()) * 10)
					- (int) Float.parseFloat(userData.getWc()) * 10;
			mywaistline.setSelectRightId(waistDecimal + 1);
			mywaistline.init();

			if ((int) Double.parseDouble(userData.getHc()) > 0) {
				textHipline.setText((int) Double
						.parseDouble(userData.getHc())
						+ "cm");
			} else {
				textHipline.setText(getString(R.string.my_select2_ch));
			}
			myhipline.setSelectLeftId((int) Float.parseFloat(userData.getHc()) - 29);
			int hipDecimal = (int) (Float.parseFloat(userData.getHc()) * 10)
					- (int) Float.parseFloat(userData.getHc()) * 10;
			myhipline.setSelectRightId(hipDecimal + 1);
			myhipline.init();

			// Only the part before the first space is used. "1990-1-1 00:00:00" gives year 1990,
			// month 0 (Calendar months start at zero) and day 1.
			String birthdayParts[] = userData.getBirthday().split(" ");
			if (birthdayParts != null && birthdayParts.length > 0) {
				String dateTemp[] = birthdayParts[0].split("-");
				if (dateTemp != null && dateTemp.length > 0) {
					calendar.set(Integer.parseInt(dateTemp[0]),
							Integer.parseInt(dateTemp[1]) - 1,
							Integer.parseInt(dateTemp[2]));
				}
			}
		}
	}

	// 点击页面时收起当前显示的选择视图
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the open picker. Touches consumed by child
		// views never get here.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Log.e("state=", state + "");
		if (state == MYDATE) {
			setMyInvisible(myDateLinear);
			state = DEFAULT;
		} else if (state == MYHEIGHT) {
			setMyInvisible(myHeight);
			state = DEFAULT;
		} else if (state == MYWAISTLINE) {
			setMyInvisible(mywaistline);
			state = DEFAULT;
		} else if (state == MYHIPLINE) {
			setMyInvisible(myhipline);
			state = DEFAULT;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.login_ll_ok:
			postInfo();
			break;
		case R.id.ll_sex:
			// Each row tap first hides the open picker. setMyVisible ignores the request while any
			// picker is still visible, so this order matters.
			hideLinear();
			popWindowSexSelectBy = new PopWindowSexSelectBy(
					getApplicationContext(), v);
			// The popup writes a sex code here, but postInfo rereads the sex label when saving, so
			// only the label change takes effect.
			popWindowSexSelectBy.setByWhatListener(new PopWindowSexSelectBy.ByWhatListener() {

				@Override
				public void onByWhat(Boolean isFemale) {

					if (isFemale == true) {
						/**
						 * 女
						 */
						textSex.setText(R.string.my_sex_nv);
						User_sex = "0";
					} else {
						/**
						 * 男
						 */
						textSex.setText(R.string.my_sex_nan);
						User_sex = "1";
					}
				}
			});

			popWindowSexSelectBy.show();
			break;
		case R.id.ll_height:
			hideLinear();
			setMyVisible(myHeight, MYHEIGHT);

			break;
		case R.id.ll_age:
			hideLinear();
			// Calendar.MONTH is zero-based and the picker expects 1 to 12, hence the + 1.
			myDateLinear.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			setMyVisible(myDateLinear, MYDATE);
			break;
		case R.id.ll_waistline:
			hideLinear();
			setMyVisible(mywaistline, MYWAISTLINE);
			break;
		case R.id.ll_hipline:
			hideLinear();
			setMyVisible(myhipline, MYHIPLINE);
			break;
		}
	}

	/**
	 * 隐藏其他自定视图
	 */
	private void hideLinear() {
		if (state == MYHEIGHT) {
			setMyInvisible(myHeight);
			state = DEFAULT;
		} else if (state == MYDATE) {
			setMyInvisible(myDateLinear);
			state = DEFAULT;
		} else if (state == MYWAISTLINE) {
			setMyInvisible(mywaistline);
			state = DEFAULT;
		} else if (state == MYHIPLINE) {

			setMyInvisible(myhipline);
			state = DEFAULT;
		}
	}

	/**
	 * 保存用户数据
	 * 
	 * @param userData
	 */
	private void savaUserData(UserData userData) {
		try {
			Variate.setUser(userData);
			Utils.setSendData();
			userData.setSendDivData(Variate.user_sendDivData);

			// 查找是否有此用户数据
			UserData userDataTemp = db.findFirst(Selector
					.from(UserData.class)
					.where(
							"u_id",
							"=",
							SharePerfenceUtils.getInstance(
									getApplicationContext()).getU_id()));

			if (userDataTemp == null) {
				db.save(userData);
				// 把用户数据上传到云端服务器
				upData(db.findFirst(Selector.from(UserData.class).where("u_id", "=", SharePerfenceUtils.getInstance(getApplicationContext()).getU_id())));
			} else {
				// 更新用户数据表中的数据
				db.update(userData, WhereBuilder.b("u_id", "=",
						SharePerfenceUtils.getInstance(getApplicationContext())
								.getU_id()));
				// 把用户数据上传到云端服务器
				upData(db.findFirst(Selector.from(UserData.class).where("u_id", "=", SharePerfenceUtils.getInstance(getApplicationContext()).getU_id())));
			}

			// The screen closes only after the writes succeed. On a DbException the trace is
			// printed and the activity stays open.
			if (gostate) {
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把用户数据上传到服务器
	 * 
	 * @param data
	 */
	private void upData(UserData data) {
		// 上传时不带头像
		data.setHeadphoto("");
		// "0" becomes the female character and any other code the male one, which is the reverse
		// of the mapping in postInfo.
		if(data.getSex().equals("0")){
			data.setSex("女");
		}else{
			data.setSex("男");
		}
		NetOperacationUtils.httpPostObject(getApplicationContext(),
				HttpUrls.USER_OPT, "User-1",
				"User-1", data,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						// On success the reply is parsed as JSON and logged. Failures are ignored,
						// so the local save still stands.
						String strRes = new String(responseBody);
						JSONObject jo = JSONObject.parseObject(strRes);
						Log.e("jsonStr=",strRes);
					}
					
					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						
					}
				});
	}

	/**
	 * 上传用户数据
	 */
	private void postInfo() {
		String age = textAge.getText().toString();
		if (age.equals("请选择") || age.equals(getString(R.string.select_en))
				|| age.length() <= 0) {
			Toast.makeText(this, show1, Toast.LENGTH_SHORT).show();
			return;
		} else {
			String height = textHeight.getText().toString();
			if (height.equals("请选择")
					|| height.equals(getString(R.string.select_en)) || height.length() <= 0) {
				Toast.makeText(this, show2, Toast.LENGTH_SHORT).show();
				return;
			} else {
				User_sex = textSex.getText().toString();
				if (User_sex.equals("请选择")
						|| User_sex.equals(getString(R.string.select_en))
						|| User_sex.length() <= 0) {
					Toast.makeText(this, show3, Toast.LENGTH_SHORT).show();
					return;
				} else {
					String waistlineText = textWaistline.getText().toString();
					// Waist and hip are optional. A placeholder or empty label sends "0" instead
					// of the last picked value.
					if (waistlineText.equals("可选")
							|| waistlineText
									.equals(getString(R.string.my_select2_ch))
							|| waistlineText.length() <= 0) {
						my_waisline = "0";
					}
					String hiplineText = textHipline.getText().toString();
					if (hiplineText.equals("可选")
							|| hiplineText.equals(getString(R.string.my_select2_ch))
							|| hiplineText.length() <= 0) {
						my_hipline = "0";
					}

					if (c_time.length() < 1) {
						// Fallback id: the current time in whole seconds, taken from milliseconds
						// divided by 1000 and cast to int.
						c_time = ((int) (System.currentTimeMillis() / 1000) + "");
					}

					// The label is mapped back to a code: exactly "男" gives "1", and any other
					// text gives "0".
					if (User_sex.equals("男")) {
						User_sex = "1";
					} else {
						User_sex = "0";
					}

					// 组装要保存并上传的用户数据
					UserData u = new UserData();
					u.setGm_id(c_time);
					u.setU_id(u_id);
					u.setShow("0");
					u.setAge(years + "");
					u.setSex(User_sex);
					u.setBirthday(last_time);
					u.setHeight(my_height);
					u.setWc(my_waisline);
					u.setHc(my_hipline);
					u.setHeight_unit(textHeightUnit.getText().toString());
					// 记录用户的身份Id
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setU_id(u_id);
					// 记录用户的年龄
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setAge(years + "");
					// 记录用户的性别
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setSex(User_sex + "");
					// 记录用户的身高
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setHeight(my_height + "");
					// 记录用户的腰围
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setWc(my_waisline + "");
					// 记录用户的臀围
					SharePerfenceUtils.getInstance(getApplicationContext())
							.setHc(my_hipline + "");

					savaUserData(u);
				}
			}
		}

	}

	/**
	 * 设置显示的性别
	 * 
	 * @param isMen
	 */
	private void setSex(boolean isMen) {
		if (isMen) {
			User_sex = "男";

		} else {
			User_sex = "女";

		}
	}

	private void settextHeightUnit(String Unit) {
		textHeightUnit.setText(Unit);
		textHeightUnit.setVisibility(View.VISIBLE);
	}

	/**
	 * Language mode "1" selects English texts, and any other value selects Chinese. It also resets
	 * the age and height labels to the select placeholder, so postInfo rejects them until a value
	 * is picked again.
	 */
	private void setLanguage() {
		String mode = SharePerfenceUtils.getInstance(this).getLanuageMode();
		SharePerfenceUtils.getInstance(this).getName();

		if (!mode.equals("1")) {
			textTitle.setText(R.string.add_title_ch);
			textAgeName.setText(R.string.my_age_ch);
			textSexName.setText(R.string.my_sex_ch);
			textHeightName.setText(R.string.my_height_ch);

			textAge.setText(R.string.my_select_ch);
			textHeight.setText(R.string.my_select_ch);

			show1 = getString(R.string.my_show1_ch);
			show2 = getString(R.string.my_show2_ch);
			show3 = getString(R.string.my_show3_ch);
			show4 = getString(R.string.my_show4_ch);
			show5 = getString(R.string.my_show5_ch);
			show6 = "请上传照片";
		} else {
			textTitle.setText(R.string.add_title_en);
			textAgeName.setText(R.string.my_age_en);
			textSexName.setText(R.string.my_sex_en);
			textHeightName.setText(R.string.my_height_en);

			textAge.setText(R.string.my_select_en);
			textHeight.setText(R.string.my_select_en);

			show1 = "Please enter a nickname";
			show2 = "Please select a gender";
			show3 = "Please select the age";
			show4 = "Please select the height";
			show5 = "Please select the target weight";
			show6 = "Please upload photos";
		}
	}

	// 初始化布局控件
	private void findViews() {
		// 初始化身高布局种控件的所需数据
		initHeightArrayList();

		show1 = getString(R.string.my_show1_ch);
		show2 = getString(R.string.my_show2_ch);
		show3 = getString(R.string.my_show3_ch);
		show4 = getString(R.string.my_show4_ch);
		show5 = getString(R.string.my_show5_ch);

		llBack = (LinearLayout) findViewById(R.id.ll_back);
		llHead = (LinearLayout) findViewById(R.id.ll_head);
		textTitle = (TextView) findViewById(R.id.text_title);
		loginLlOk = (LinearLayout) findViewById(R.id.login_ll_ok);

		llSex = (LinearLayout) findViewById(R.id.ll_sex);
		textSexName = (TextView) findViewById(R.id.text_sex_name);
		textSex = (TextView) findViewById(R.id.text_sex);

		llHeight = (LinearLayout) findViewById(R.id.ll_height);
		textHeightName = (TextView) findViewById(R.id.text_height_name);
		textHeight = (TextView) findViewById(R.id.text_height);
		textHeightUnit = (TextView) findViewById(R.id.text_height_unit);

		llAge = (LinearLayout) findViewById(R.id.ll_age);
		textAgeName = (TextView) findViewById(R.id.text_age_name);
		textAge = (TextView) findViewById(R.id.text_age);

		llWaistline = (LinearLayout) findViewById(R.id.ll_waistline);
		textWaistlineName = (TextView) findViewById(R.id.text_waistline_name);
		textWaistline = (TextView) findViewById(R.id.text_waistline);

		llHipline = (LinearLayout) findViewById(R.id.ll_hipline);
		textHiplineName = (TextView) findViewById(R.id.text_hipline_name);
		textHipline = (TextView) findViewById(R.id.text_hipline_age);

		mywaistline = (MyHeightAndWeight) findViewById(R.id.mywaistline);
		mywaistline.setMyDateLinearListener(this);
		mywaistline.setArrayListLeft(waistline_arrayList);// 设置默认数据源的数据
		mywaistline.setArrayListRight(height_arrayList_right);// 设置默认数据源的数据
		// Left id 30 is index 29, so the waist and hip pickers open at 59 cm. Right id 1 is ".0".
		mywaistline.setSelectLeftId(30);
		mywaistline.setSelectRightId(1);
		mywaistline
				.setTitle_one(getResources().getString(R.string.my_waistline2_ch));
		mywaistline.setTitle_two("cm");
		mywaistline.init();

		myhipline = (MyHeightAndWeight) findViewById(R.id.myhipline);
		myhipline.setMyDateLinearListener(this);
		myhipline.setArrayListLeft(waistline_arrayList);// 设置默认数据源的数据
		myhipline.setArrayListRight(height_arrayList_right);// 设置默认数据源的数据
		myhipline.setSelectLeftId(30);
		myhipline.setSelectRightId(1);
		myhipline
				.setTitle_one(getResources().getString(R.string.my_hipline2_ch));
		myhipline.setTitle_two("cm");
		myhipline.init();

		// The calendar is created here because the date picker limits below and getUserData both
		// read it.
		calendar = MyCalendar.getInstance();

		// 选择年龄
		myDateLinear = (MyDateLinear) findViewById(R.id.mydate);
		myDateLinear.setMyDateLinearListener(this);

		myDateLinear.setMaxYear(calendar.get(Calendar.YEAR));
		// Selectable years run from 1950 to the current year. The second init call sets the
		// default selection to 1990-1-1.
		myDateLinear.setMinYear(1950);
		myDateLinear.init();
		myDateLinear.init(1990, 1, 1);

		// 选择身高
		myHeight = (MyHeightAndWeight) findViewById(R.id.myheight);
		// Every picker reports back to this activity through the MyDateLinearListener callbacks
		// below.
		myHeight.setMyDateLinearListener(this);
		myHeight.setArrayListLeft(height_arrayList);// 设置默认数据源的数据
		myHeight.setArrayListRight(height_arrayList_right);// 设置默认数据源的数据
		// Id 141 is index 140, so height opens at 170.0 cm.
		myHeight.setSelectLeftId(141);
		myHeight.setSelectRightId(1);
		myHeight.setTitle_one(getResources().getString(
				R.string.analyze_project_9));
		myHeight.setTitle_two("cm");
		myHeight.init();

		llBack.setOnClickListener(this);
		loginLlOk.setOnClickListener(this);

		llAge.setOnClickListener(this);
		llHeight.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llWaistline.setOnClickListener(this);
		llHipline.setOnClickListener(this);
	}

	/*
	 * 判断当前的View的区域是否应该出现键盘,放点不在的键盘区域就要隐藏键盘
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((event.getX() > (left)) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				// 还是很到了输入区域，故键盘不用隐藏
				return false;
			} else {// 还要考虑下，如果输入框可以点击，到时点击时光标消失
				return true;
			}
		}
		// 不是输入框时不隐藏键盘
		return false;
	}

	/*
	 * 隐藏键盘的公共方法
	 */
	private void hideSoftInput(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public int getscreenWidth() {

		return wm_width;
	}

	@Override
	public int getscreenHeight() {

		return wm_height;
	}

	@Override
	public void cancle() {
		if (state == MYDATE) {
			setMyInvisible(myDateLinear);
			state = DEFAULT;
		} else if (state == MYHEIGHT) {
			setMyInvisible(myHeight);
			state = DEFAULT;
		} else if (state == MYWAISTLINE) {
			setMyInvisible(mywaistline);
			state = DEFAULT;
		} else if (state == MYHIPLINE) {
			setMyInvisible(myhipline);
			state = DEFAULT;
		}

	}

	@Override
	public void sure() {
		if (state == MYDATE) {
			setMyInvisible(myDateLinear);
			state = DEFAULT;
			int year = myDateLinear.getSelcet_my_year();
			int month = myDateLinear.getSelcet_my_month();
			int date = myDateLinear.getSelcet_my_day();
			// Built without zero padding, for example "1990-1-5". SimpleDateFormat's default
			// lenient parsing still reads it as "yyyy-MM-dd".
			String after_date = year + "-" + month + "-" + date;
			String str_date = after_date;
			last_time = str_date;

			// Keeps calendar in step with the picker, so the next tap on the age row opens at this
			// date.
			calendar.set(Calendar.YEAR, myDateLinear.getSelcet_my_year());
			calendar.set(Calendar.MONTH, myDateLinear.getSelcet_my_month() - 1);
			calendar.set(Calendar.DATE, myDateLinear.getSelcet_my_day());

			Date now = new Date();
			Date born = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, born keeps the current time and the age comes out as 0.
			try {
				born = df.parse(str_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 相差的天数
			long between = (now.getTime() - born.getTime()) / 86400000L;
			years = (int) between / 365;// 年
			Log.e("years:", years + "");
			textAge.setText(years + " ");

		} else if (state == MYHEIGHT) {
			setMyInvisible(myHeight);
			state = DEFAULT;

			// 获取 选择的身高 一位小数点
			my_height = myHeight.getData();

			textHeight.setText((int) Double.parseDouble(my_height) + "cm");
		} else if (state == MYWAISTLINE) {
			setMyInvisible(mywaistline);
			state = DEFAULT;

			// 获取 选择的腰围 一位小数点
			my_waisline = mywaistline.getData();
			textWaistline.setText((int) Double.parseDouble(my_waisline) + "cm");
		} else if (state == MYHIPLINE) {
			setMyInvisible(myhipline);
			state = DEFAULT;

			// 获取 选择的臀围 一位小数点
			my_hipline = myhipline.getData();
			textHipline.setText((int) Double.parseDouble(my_hipline) + "cm");
		}

	}

	@Override
	public void realTime(String data) {
		if (state == MYDATE) {
			int year = myDateLinear.getSelcet_my_year();
			int month = myDateLinear.getSelcet_my_month();
			int date = myDateLinear.getSelcet_my_day();
			String after_date = year + "-" + month + "-" + date;

			String str_date = after_date;
			last_time = str_date;

			calendar.set(Calendar.YEAR, myDateLinear.getSelcet_my_year());
			calendar.set(Calendar.MONTH, myDateLinear.getSelcet_my_month() - 1);
			calendar.set(Calendar.DATE, myDateLinear.getSelcet_my_day());

			Date now = new Date();
			Date born = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				born = df.parse(str_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 相差的天数
			long between = (now.getTime() - born.getTime()) / 86400000L;
			years = (int) between / 365;// 年
			Log.e("years:", years + "");
			textAge.setText(years + " ");
		} else if (state == MYHEIGHT) {
			// 获取 选择的身高 一位小数点
			my_height = myHeight.getData();

			textHeight.setText((int) Double.parseDouble(my_height) + "cm");
		} else if (state == MYWAISTLINE) {
			// 获取 选择的腰围 一位小数点
			my_waisline = mywaistline.getData();
			textWaistline.setText((int) Double.parseDouble(my_waisline) + "cm");

		} else if (state == MYHIPLINE) {
			// 获取 选择的臀围 一位小数点
			my_hipline = myhipline.getData();
			textHipline.setText((int) Double.parseDouble(my_hipline) + "cm");

		}

	}

	/**
	 * Fills 191 height values (30 to 220), 10 decimals (".0" to ".9") and 101 waist and hip values
	 * (30 to 130). It is called only from findViews, and calling it again would append duplicates.
	 */
	public void initHeightArrayList() {
		// 身高最低30cm，最大220cm
		for (int i = 30; i <= 220; i++) {
			height_arrayList.add(i + "");
		}
		for (int i = 0; i <= 9; i++) {
			height_arrayList_right.add("." + i);
		}
		// 腰围、臀围最低30 最高 130
		for (int i = 30; i <= 130; i++) {
			waistline_arrayList.add(i + "");
		}

	}

	/**
	 * 进入有自定义动画的页面
	 */
	public void setMyVisible(View view, int state) {
		if (myDateLinear.getVisibility() == View.VISIBLE
				|| myHeight.getVisibility() == View.VISIBLE
				|| mywaistline.getVisibility() == View.VISIBLE
				|| myhipline.getVisibility() == View.VISIBLE) {

		} else {
			this.state = state;
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.fenxiang_weiyi_input);
			view.setAnimation(animation);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 离开自定义动画的页面
	 */
	public void setMyInvisible(View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.fenxiang_weiyi_output);
		view.setAnimation(animation);
		view.setVisibility(View.GONE);
	}
}
