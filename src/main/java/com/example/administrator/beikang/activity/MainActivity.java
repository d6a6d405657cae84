/*
 * Hosts the app's main screen as four embedded child activities, each run through a
 * LocalActivityManager and shown as one page of a CannotSlidingViewPager. Tapping a bottom tab
 * repaints the tab icons, switches the page, and calls onScreen on that page's child activity;
 * when an account is stored, each page change also restarts the step and weight upload services.
 * onCreate loads the active user and goal weight from the local database into Variate and
 * preferences, starts the sync services and, per the saved state, the step counter, and asks the
 * Bluetooth adapter to turn on. A registered receiver either saves a screenshot to external
 * storage or refreshes the analysis page. The back key exits only on a second press within 3000
 * ms, and the first press time is kept in preferences.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beikang.R;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.service.DataGoalUploadSerice;
import com.example.administrator.beikang.service.DataStepUploadSerice;
import com.example.administrator.beikang.service.DataUploadSerice;
import com.example.administrator.beikang.service.DownloadGoalData;
import com.example.administrator.beikang.service.DownloadStepData;
import com.example.administrator.beikang.service.DownloadWeightData;
import com.example.administrator.beikang.service.LoginService;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.CannotSlidingViewPager;
import com.example.administrator.beikang.view.PopwindowToast;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

public class MainActivity extends Activity{
	/**
	 * Image1 to Image4 hold the selected-state tab icon ids and are filled by setColor, so they
	 * are 0 until setColor has run.
	 */
	private int Image1, Image2,Image3,Image4,Image5;
	/**
	 * Owns the embedded child activities under the ids "A", "B", "C" and "d". This activity's
	 * create and resume are forwarded to it through dispatchCreate and dispatchResume.
	 */
	private LocalActivityManager manager = null;
	/**
	 * Last page position reported by onPageSelected.
	 */
	private int currIndex = 0;
	private Context context;
	/**
	 * UPDATE_ACTION makes the receiver save a screenshot, and TRANSFER_WEIGHT makes it refresh the
	 * analysis page; both must be in the filter registered in onCreate.
	 */
	public static final String UPDATE_ACTION = "com.example.administrator.huibao.UPDATE_ACTION";
	public static final String TRANSFER_WEIGHT = "com.example.administrator.huibao.TRANSFER_WEIGHT";
	/**
	 * This default is replaced from string resources by setLanguage. notSupportHint stays empty
	 * until that call.
	 */
	private String exitHint = "再按一次退出程序";
	private String notSupportHint = "";
	private BluetoothAdapter mBluetoothAdapter;
	private CannotSlidingViewPager mViewPager;
	private ImageView measureIcon,create;
	private LinearLayout measureSee;
	private ImageView pedometerIcon;//计步
	private LinearLayout pedometerSee,analysisSee;
	private ImageView squreIcon,analysisIcon;
	private LinearLayout squreSee;
	private TextView measureTxt,pedometerTxt,squreTxt,analysisTxt;
	private String imageName = null;
	private SharedPreferences sharedPreferences;
	/**
	 * Time of the previous back press, reloaded from preferences on every outApp call.
	 */
	private long firstTime = 0;
	/**
	 * Colour of the selected tab's label; the other labels use black_see.
	 */
	private int ColorText=R.color.color_1;
	private broadCastReceiveByXml activityReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		HuiBaoApp.getInstance().addActiivty(this);
		TCAgent.setReportUncaughtExceptions(true);
		// The manager must exist and receive dispatchCreate before initPagerViewer starts any
		// child activity through getView.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		context = this;

		// The database must be open before the two loads below. getUserData must run first because
		// getGoalWeightData filters by Variate.getUser().getU_id().
		db= DbUtils.create(this);
		getUserData();
		getGoalWeightData();

		findViews();
		// setColor has to run before Image1 is used below, or the first tab would get resource id
		// 0.
		setColor();
		setLanguage();
		Utils.setSendData();
		measureIcon.setImageResource(Image1);
		measureTxt.setTextColor(getResources().getColor(ColorText));
		// Building the pager starts all four child activities at once.
		initPagerViewer();
		SharePerfenceUtils.getInstance(this).setDoing("Login");
		activityReceiver = new broadCastReceiveByXml();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_ACTION);
		filter.addAction(TRANSFER_WEIGHT);
		// Unregistered in onDestroy; the receiver lives exactly as long as this activity.
		registerReceiver(activityReceiver, filter);

		sharedPreferences = getSharedPreferences("sysinfo",
				MODE_PRIVATE);

		//开启自动上传日步数服务（登录到了主页且当前存在账号才会开启）
		if(!SharePerfenceUtils.getInstance(context).getU_id().equals("-1")){
			// A stored u_id of "-1" means no account. When one exists, re-login refreshes the
			// session, and then the upload and download services for steps, weight and goal data
			// are started.
			startService(new Intent(context, LoginService.class));//用保存的帐号重新登录，刷新 session
			Intent uploadStepIntent = new Intent(context, DataStepUploadSerice.class);
			startService(uploadStepIntent);
			Intent downIntent = new Intent(this, DownloadStepData.class);
			startService(downIntent);
			//开启自动上传体重服务（登录到了主页且当前存在账号才会开启）
			Intent uploadWeightIntent = new Intent(context, DataUploadSerice.class);
			startService(uploadWeightIntent);
			Intent downWeight = new Intent(this, DownloadWeightData.class);
			startService(downWeight);
			//开启自动上传目标数据服务
			Intent weightGoalUploadIntent = new Intent(context,
					DataGoalUploadSerice.class);
			startService(weightGoalUploadIntent);
			Intent downGoalWeightData = new Intent(this, DownloadGoalData.class);
			startService(downGoalWeightData);
		}

		Intent stepCounterService=new Intent(getApplicationContext(),StepCounterService.class);
		// A step state of "0" means the counter should run, so it is started unless
		// StepCounterService.FLAG already says it is running. Any other non-empty value stops a
		// running counter. An empty value is saved as "0" but starts nothing until the next
		// launch.
		String stepState= SharePerfenceUtils.getInstance(getApplicationContext()).getStepState();
		if(stepState.length()!=0){
			if(stepState.equals("0")){
				if(!StepCounterService.FLAG){
					startService(stepCounterService);
				}
			}else{
				if(StepCounterService.FLAG){
					stopService(stepCounterService);
				}
			}
		}else{
			SharePerfenceUtils.getInstance(getApplicationContext()).setStepState("0");
		}

		if(SharePerfenceUtils.getInstance(context).getU_id().equals("-1")){
			// Guests get a choice prompt anchored on the first tab icon, and a true answer opens
			// LoginActivity.
			Utils.makeToast(this,getString(R.string.toast), measureIcon, new PopwindowToast.ChoiceListener() {
				@Override
				public void onChoice(Boolean isBoy) {
					if (isBoy){
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		// BluetoothManager exists only from API 18, so older systems just show notSupportHint,
		// which setLanguage has already filled. BluetoothAdapter.enable is called off the UI
		// thread, and a null adapter means the device has no Bluetooth, so nothing is attempted.
		if (Build.VERSION.SDK_INT >= 18) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter != null) {
				if (!mBluetoothAdapter.isEnabled()) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							mBluetoothAdapter.enable();
						}
					}).start();
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						mBluetoothAdapter.enable();
					}
				}).start();
			}
		} else {
			Toast.makeText(this, notSupportHint, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also turns the adapter off if one was found in onCreate.
		unregisterReceiver(activityReceiver);
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.disable();
	}

	public class broadCastReceiveByXml extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(UPDATE_ACTION)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GetandSaveCurrentImage();
					}
				});
			} else if (action.equals(TRANSFER_WEIGHT)) {
				go2Record();
			}
		}
	}

	/**
	 * 对4个控件的事件进行监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				measureIcon.setImageResource(Image1);
				measureTxt.setTextColor(getResources().getColor(ColorText));
				pedometerIcon.setImageResource(R.drawable.guo_menu_foot_unselected);
				pedometerTxt.setTextColor(getResources().getColor(R.color.black_see));
				analysisIcon.setImageResource(R.drawable.guo_menu_analysis_unselected);
				analysisTxt.setTextColor(getResources().getColor(R.color.black_see));
				squreIcon.setImageResource(R.drawable.guo_menu_mine_unselected);
				squreTxt.setTextColor(getResources().getColor(R.color.black_see));
				break;
			case 1:
				measureIcon.setImageResource(R.drawable.guo_menu_weight_unselected);
				measureTxt.setTextColor(getResources().getColor(R.color.black_see));
				pedometerIcon.setImageResource(Image2);
				pedometerTxt.setTextColor(getResources().getColor(ColorText));
				analysisIcon.setImageResource(R.drawable.guo_menu_analysis_unselected);
				analysisTxt.setTextColor(getResources().getColor(R.color.black_see));
				squreIcon.setImageResource(R.drawable.guo_menu_mine_unselected);
				squreTxt.setTextColor(getResources().getColor(R.color.black_see));
				break;
			case 2:
				measureIcon.setImageResource(R.drawable.guo_menu_weight_unselected);
				measureTxt.setTextColor(getResources().getColor(R.color.black_see));
				pedometerIcon.setImageResource(R.drawable.guo_menu_foot_unselected);
				pedometerTxt.setTextColor(getResources().getColor(R.color.black_see));
				analysisIcon.setImageResource(Image3);
				analysisTxt.setTextColor(getResources().getColor(ColorText));
				squreIcon.setImageResource(R.drawable.guo_menu_mine_unselected);
				squreTxt.setTextColor(getResources().getColor(R.color.black_see));
				break;
			case 3:
				measureIcon.setImageResource(R.drawable.guo_menu_weight_unselected);
				measureTxt.setTextColor(getResources().getColor(R.color.black_see));
				pedometerIcon.setImageResource(R.drawable.guo_menu_foot_unselected);
				pedometerTxt.setTextColor(getResources().getColor(R.color.black_see));
				analysisIcon.setImageResource(R.drawable.guo_menu_analysis_unselected);
				analysisTxt.setTextColor(getResources().getColor(R.color.black_see));
				squreIcon.setImageResource(Image4);
				squreTxt.setTextColor(getResources().getColor(ColorText));
				break;
			default:
				break;
			}
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Maps the position to the child id used in initPagerViewer and refreshes that child
		 * through onScreen. The null check skips a child the manager no longer holds. Each cast
		 * must match the class that was started under that id.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				Activity measureActivity = manager.getActivity("A");
				if (measureActivity != null
						&& measureActivity instanceof Activity)
					((MeasureActivity) measureActivity).onScreen();
				break;
			case 1:
				Activity sportActivity = manager.getActivity("B");
				if (sportActivity != null && sportActivity instanceof Activity)
					((PedometerActivity) sportActivity).onScreen();
				break;
			case 2:
				Activity analyzeActivity = manager.getActivity("C");
				if (analyzeActivity != null && analyzeActivity instanceof Activity)
					((AnalyzeActivity) analyzeActivity).onScreen();
				break;
			case 3:
				Activity homePageActivity = manager.getActivity("d");
				if (homePageActivity != null
						&& homePageActivity instanceof Activity)
					((MyHomePageActivity) homePageActivity).onScreen();
				break;
			}
			currIndex = position;

			//左右滑动的时候 上传相关的数据至服务器
			if(!SharePerfenceUtils.getInstance(context).getU_id().equals("-1")){
				//开启自动上传日步数服务（登录到了主页且当前存在账号才会开启）
				Intent uploadStepIntent = new Intent(context, DataStepUploadSerice.class);
				startService(uploadStepIntent);
				//开启自动上传体重服务（登录到了主页且当前存在账号才会开启）
				Intent uploadWeightIntent = new Intent(context, DataUploadSerice.class);
				startService(uploadWeightIntent);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		@Override
		public void onPageScrollStateChanged(int position) {

		}
	}

	/**
	 * The order of the adds fixes the page positions: 0 is measure "A", 1 pedometer "B", 2
	 * analysis "C", 3 home "d". Reordering them breaks the position switches and go2Record.
	 */
	private void initPagerViewer() {
		ArrayList<View> list = new ArrayList<View>();
		Intent measureIntent = new Intent(context,MeasureActivity.class);
		list.add(getView("A", measureIntent));
		Intent pedometerIntent = new Intent(context,PedometerActivity.class);
		list.add(getView("B", pedometerIntent));
		Intent analyzeIntent = new Intent(context,AnalyzeActivity.class);
		list.add(getView("C", analyzeIntent));
		Intent homePageIntent = new Intent(context,MyHomePageActivity.class);
		list.add(getView("d", homePageIntent));
		mViewPager.setAdapter(new MyPagerAdapter(list));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private View getView(String id, Intent intent) {
		// Starts the child activity under the given id, or in single mode returns the one already
		// running, and uses its window's decor view as the page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 控件的获取
	 */
	private void findViews() {
		measureIcon = (ImageView) findViewById(R.id.measureIcon);
		pedometerIcon = (ImageView) findViewById(R.id.pedometerIcon);
		squreIcon = (ImageView) findViewById(R.id.squreIcon);
		measureTxt = (TextView) findViewById(R.id.measureTxt);
		pedometerTxt = (TextView) findViewById(R.id.pedometerTxt);
		squreTxt = (TextView) findViewById(R.id.squreTxt);
		analysisSee=(LinearLayout)findViewById(R.id.analysisSee);
		analysisIcon=(ImageView)findViewById(R.id.analysisIcon);
		analysisTxt=(TextView)findViewById(R.id.analysisTxt);
		mViewPager = (CannotSlidingViewPager) findViewById(R.id.mViewPager);
		measureSee = (LinearLayout) findViewById(R.id.measureSee);
		measureSee.setOnClickListener(new MyOnClickListener(0));
		pedometerSee = (LinearLayout) findViewById(R.id.pedometerSee);
		pedometerSee.setOnClickListener(new MyOnClickListener(1));
		analysisSee.setOnClickListener(new MyOnClickListener(2));
		squreSee = (LinearLayout) findViewById(R.id.squreSee);
		squreSee.setOnClickListener(new MyOnClickListener(3));
		create = (ImageView) findViewById(R.id.analysisIcon);
	}

	/**
	 * Pages are built ahead of time and kept in the list for the adapter's whole life.
	 * instantiateItem adds the stored view to the pager and returns it as the page key, so
	 * isViewFromObject is a plain identity test. destroyItem only detaches the view, so scrolling
	 * back reuses the same instance with its state intact. saveState returns null, so the pager
	 * keeps no adapter state of its own.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();
		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			CannotSlidingViewPager pViewPager = ((CannotSlidingViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the embedded children, reloads the hint strings, and refreshes whichever page is
		// showing.
		manager.dispatchResume();
		setColor();
		setLanguage();

		if (mViewPager != null) {
			switch (mViewPager.getCurrentItem()) {
			case 0:
				Activity measureActivity = manager.getActivity("A");
				if (measureActivity != null
						&& measureActivity instanceof Activity)
					((MeasureActivity) measureActivity).onScreen();
				break;
			case 1:
				Activity sportActivity = manager.getActivity("B");
				if (sportActivity != null && sportActivity instanceof Activity)
					((PedometerActivity) sportActivity).onScreen();
				break;
			case 2:
				Activity analyzeActivity = manager.getActivity("C");
				if (analyzeActivity != null && analyzeActivity instanceof Activity)
					((AnalyzeActivity) analyzeActivity).onScreen();
				break;
			case 3:
				Activity homePageActivity = manager.getActivity("d");
				if (homePageActivity != null
						&& homePageActivity instanceof Activity)
					((MyHomePageActivity) homePageActivity).onScreen();
				break;
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen resets the stored location date and project values to "0".
		SharePerfenceUtils.getInstance(getApplicationContext()).setLocationDate("0");
		SharePerfenceUtils.getInstance(getApplicationContext()).setLocationProject("0");

	}

	/**
	 * 语言设置
	 */
	private void setLanguage() {
		exitHint = getString(R.string.exitAppshow);
		notSupportHint = getString(R.string.notSupport);
	}

	private void setColor() {

		// 固定使用默认配色
		String mode = "0";

		switch (mode) {
		case "0":
			Image1 = R.drawable.guo_menu_weight_selected;
			Image2 = R.drawable.guo_menu_foot_selected;
			Image3= R.drawable.guo_menu_analysis_selected;
			Image4 = R.drawable.guo_menu_mine_selected;
			break;
		}
	}

	/**
	 * 刷新分析页
	 */
	public void go2Record() {
		// Refreshes only the analysis child "C", the page at position 2, and does nothing if that
		// child is not held.
		Activity analyzeActivity = manager.getActivity("C");
		if (analyzeActivity != null && analyzeActivity instanceof Activity)
			((AnalyzeActivity) analyzeActivity).onScreen();
	}

	private DbUtils db;

	// 获取当前用户的目标体重
	private void getGoalWeightData() {
		try {
			// Nothing changes when the table is missing. Otherwise the newest record of type "0"
			// for the current user is taken, because the orderBy on m_time with true sorts
			// descending. Its text target is parsed into Variate.user_goal_weight, and 0 is used
			// when no record exists.
			if (db.tableIsExist(GoalWeightData.class)) {
				GoalWeightData goal = db.findFirst(Selector
						.from(GoalWeightData.class)
						.where("type", "=", "0")
						.and("u_id", "=", Variate.getUser().getU_id())
						.orderBy("m_time", true));
				if (goal != null) {
					Variate.user_goal_weight = Double.parseDouble(goal.getTarget());
				} else {
					Variate.user_goal_weight = 0;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void getUserData() {
		try {
			// 获取初始用户
			UserData user = db.findFirst(Selector.from(UserData.class).where(
					"show", "=", "0"));
			if (user != null) {
				Variate.setUser(user);
				SharePerfenceUtils.getInstance(getApplicationContext()).setAge(user.getAge() + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setSex(user.getSex() + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHeight(user.getHeight() + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHc(user.getHc()+"");
				SharePerfenceUtils.getInstance(getApplicationContext()).setWc(user.getWc() + "");
				SharePerfenceUtils.getInstance(context).setU_id(user.getU_id());
			} else {
				// With no such row, a default profile (age 18, sex 0, height 170, hc 90, wc 80) is
				// set only in memory and preferences and is not saved to the database. The stored
				// u_id is left as it was.
				UserData userData = new UserData();
				userData.setAge("18");
				userData.setSex("0");
				userData.setHeight("170");
				userData.setHc("90");
				userData.setWc("80");
				SharePerfenceUtils.getInstance(getApplicationContext()).setAge("18");
				SharePerfenceUtils.getInstance(getApplicationContext()).setSex("0");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHeight("170");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHc("90");
				SharePerfenceUtils.getInstance(getApplicationContext()).setWc("80");
				Variate.setUser(userData);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void GetandSaveCurrentImage() {
		//1.构建Bitmap
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		// This blank bitmap is replaced a few lines later by the decor view's drawing cache, which
		// supplies the saved pixels.
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


		//2.获取屏幕
		View decorview = this.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();

		//3.保存Bitmap
		try {
			// Each capture writes the fixed file Screen_1.png, so it overwrites the previous one.
			// The path goes into preferences before the file is written, even if the write later
			// fails.
			String SavePath = getSDCardPath()+"/Demo/ScreenImages";
			File path = new File(SavePath);
			//文件
			String filepath = SavePath + "/Screen_1.png";
			SharePerfenceUtils.getInstance(getApplicationContext()).setScreenshot(filepath);
			File file = new File(filepath);
			if(!path.exists()){
				path.mkdirs();
			}
			if(!file.exists()){
				file.createNewFile();
			}

			FileOutputStream fos = null;
			fos = new FileOutputStream(file);

			if (null != fos) {
				Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			// Any failure, including the exception raised when external storage is not mounted, is
			// only printed, and no file is written.
			e.printStackTrace();
		}
	}

	private String getSDCardPath(){
		File sdcardDir = null;
		//判断SD卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcardExist){
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		// When storage is not mounted, sdcardDir stays null and toString throws a
		// NullPointerException, which only the caller's catch stops.
		return sdcardDir.toString();
	}

	private static final int CAMERA_CODE = 6;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			outApp();
		}
		// Back is always consumed here, returning true so the system never finishes the activity;
		// other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void outApp() {
		// The previous press time comes from preferences, so it holds across restarts of the
		// activity. For example, a press at 10000 ms is stored; a press at 12500 ms gives a gap of
		// 2500, which exits. A press at 14000 ms gives 4000, so the hint is shown again and 14000
		// is stored.
		firstTime = sharedPreferences.getLong("lastbackkey", 0);
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 3000) {

			Toast.makeText(this, exitHint, Toast.LENGTH_SHORT).show();
			sharedPreferences.edit().putLong("lastbackkey", secondTime)
					.commit();
		} else {
			// Before exiting, the Bluetooth adapter is turned off and "fristIn" is set to true.
			// HuiBaoApp then closes the activities it tracks, including this one, which was added
			// in onCreate.
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.disable();
			sharedPreferences.edit().putBoolean("fristIn", true)
					.commit();
			HuiBaoApp.getInstance().exit();
		}
	}
}
