/*
 * Shows a user's stored history: a horizontal strip of ten metric tabs, with a list below it that
 * holds either daily step totals or body measurement rows. onCreate fills the tab icons and
 * labels, reads step rows from the local database grouped by date, and opens on the step list.
 * Choosing a tab highlights its icon, gives the measurement adapter a key and unit, and attaches
 * one of two adapters to the same ListView. Both adapters receive the handler, and messages 123
 * and 1234 reload measurement rows or step rows. The list fields are shared by onCreate, the tab
 * listener and the handler.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.Adpter.DataRecordAdapter;
import com.example.administrator.beikang.Adpter.ProjectAdapter;
import com.example.administrator.beikang.Adpter.StepDataRecordAdapter;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.table.DbModel;
import lidroid.xutils.exception.DbException;

/**
 * 使用历史数据Activity
 * 
 */
public class DataRecordActivity extends Activity {
	/**
	 * Opened in onCreate on the application context before any query runs; every read in this
	 * class goes through it.
	 */
	private DbUtils db;
	/**
	 * Only its gm_id is read here, parsed to int for both adapters; the queries call
	 * Variate.getUser() again each time.
	 */
	private UserData user;
	private List<Data> dataList = new ArrayList<Data>();
	/**
	 * text_data and Image_data are parallel arrays indexed by tab position 0 to 9; Image_data is
	 * rewritten on each tab click and handed back to the ProjectAdapter.
	 */
	private String[] text_data = new String[10];
	private int[] Image_data = new int[10];
	/**
	 * These starting values are the ones tab 1 sets, and they reach DataRecordAdapter at
	 * construction even though the screen opens on tab 0.
	 */
	private String key = "weight";
	private String keyUnit = "kg";
	/**
	 * stepTempList holds the raw grouped query rows; stepList holds them converted to entities and
	 * is what the step adapter shows.
	 */
	private List<DbModel> stepTempList = new ArrayList<DbModel>();
	private List<StepTimeHourEntity> stepList = new ArrayList<StepTimeHourEntity>();

	// -----------定义View----------
	private LinearLayout topTitle, ll_left;// 顶部title布局,左侧按钮布局
	private ImageView topBtnLeft;// 左侧按钮
	private TextView topName;// 中间名称按钮
	private DataRecordAdapter dataRecordAdapter;
	private StepDataRecordAdapter StepdataRecordAdapter;
	private ProjectAdapter projectAdapter;// Adapter
	private HorizontalListView horizontalListView;
	private ListView dataChangeListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_record);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Must run before the step query below, which uses db.
		db = DbUtils.create(getApplicationContext());

		// Must precede the setAdapter and setOnTouchListener calls, which use the view fields it
		// assigns.
		findViews();

		// The tab strip shows four items across: each item gets a quarter of the display width,
		// e.g. 1080 px gives 270 px.
		int width = wm.getDefaultDisplay().getWidth();

		 // Index 0 starts blue because the list first shows the step data that tab 0 stands for.
		 Image_data[0] = R.drawable.m_icon_stup_age_blue;
		Image_data[1] = R.drawable.m_icon_weight_black;
		Image_data[2] = R.drawable.m_icon_bmi_black;
		Image_data[3] = R.drawable.m_icon_fat_black;
		Image_data[4] = R.drawable.m_icon_water_black;
		Image_data[5] = R.drawable.m_icon_muscle_black;
		Image_data[6] = R.drawable.m_icon_bone_black;
		Image_data[7] = R.drawable.m_icon_fat_black;
		Image_data[8] = R.drawable.m_icon_v_black;
		Image_data[9] = R.drawable.m_icon_baby_age_black;

		// The label order here must match the positions in the click switch in findViews, e.g.
		// position 2 carries the label at index 2 and key "bmi".
		text_data[0] = getString(R.string.text_data_list_1);
		text_data[1] = getString(R.string.text_data_list_2);
		text_data[2] = getString(R.string.text_data_list_8);
		text_data[3] = getString(R.string.text_data_list_3);
		text_data[4] = getString(R.string.text_data_list_4);
		text_data[5] = getString(R.string.text_data_list_5);
		text_data[6] = getString(R.string.text_data_list_7);
		text_data[7] = getString(R.string.text_data_list_6);
		text_data[8] = getString(R.string.text_data_list_11);
		text_data[9] = getString(R.string.text_data_list_9);

		projectAdapter = new ProjectAdapter(Image_data, text_data,
				getApplicationContext(), width / 4);
		horizontalListView.setAdapter(projectAdapter);

		user = Variate.getUser();
		try {
			// This returns one row per date, summing the user's hour and step_count values for
			// that day, deleted rows left out, newest date first. The aliases hour and stepNum
			// are the names read back below, so renaming either breaks those reads. E.g. two rows
			// on one date with 300 and 500 steps give stepNum "800".
			stepTempList = db
					.findDbModelAll(Selector
							.from(StepTimeHourEntity.class)
							.where("is_delete", "<>", "1")
							.select("id",
									"date",
									"sum(hour) as hour",
									"sum(step_count) as stepNum")
							.where("u_id", "=", Variate.getUser().getU_id())
							.groupBy("date").orderBy("date", true));
		} catch (DbException e) {
			// On a DbException the assignment never happens, so stepTempList stays the empty list
			// and the step list shows no rows.
			e.printStackTrace();
		}

		if (stepTempList.size() > 0) {
			for (int i = 0; i < stepTempList.size(); i++) {
				StepTimeHourEntity tempdata = new StepTimeHourEntity();
				tempdata.setDate(stepTempList.get(i).getString("date"));
				// The sums come back as text and are parsed; a value that is not a plain integer
				// throws NumberFormatException here.
				tempdata.setHour(Integer.parseInt(stepTempList.get(i).getString(
						"hour")));
				tempdata.setStep_count(Integer.parseInt(stepTempList.get(i)
						.getString("stepNum")));
				stepList.add(tempdata);
			}
		}

		// Starts with the still empty dataList; it gets rows only after a click on tabs 1 to 9 or
		// message 123. A non-numeric gm_id throws here.
		dataRecordAdapter = new DataRecordAdapter(this, dataList,
				Integer.parseInt(user.getGm_id()), handler, key, keyUnit);

		StepdataRecordAdapter = new StepDataRecordAdapter(this, stepList,
				Integer.parseInt(user.getGm_id()), handler);

		// The screen opens on the step list, matching tab 0's blue icon.
		dataChangeListView.setAdapter(StepdataRecordAdapter);

		// On each finger lift over the list, setdeleteTV is called and the measurement adapter is
		// refreshed, even while the step adapter is attached.
		dataChangeListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dataRecordAdapter.setdeleteTV();
					dataRecordAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});

	}

	/**
	 * Binds the views and sets the back and tab click listeners; onCreate calls it once, before
	 * the adapters are attached.
	 */
	private void findViews() {
		topTitle = (LinearLayout) findViewById(R.id.top_title);
		topBtnLeft = (ImageView) findViewById(R.id.top_btn_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		topName = (TextView) findViewById(R.id.top_name);

		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		dataChangeListView = (ListView) findViewById(R.id.dataChangeListView);

		// The left area of the top bar closes this screen.
		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each case sets the key and unit for the measurement adapter and turns only the clicked
		// icon blue, e.g. position 3 sets key "fat", unit "%" and m_icon_fat_blue at index 3.
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position outside 0 to 9 matches no case, so key, unit and icons stay as they
				// were, but the code after the switch still runs.
				switch (position) {
				case 0:
					key = "10";
					keyUnit = "";
					Image_data[0] = R.drawable.m_icon_stup_age_blue;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 1:
					key = "weight";
					keyUnit = "kg";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_blue;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 2:
					key = "bmi";
					keyUnit = "";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_blue;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 3:
					key = "fat";
					keyUnit = "%";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_blue;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 4:
					key = "water";
					keyUnit = "%";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_blue;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 5:
					key = "muscle";
					keyUnit = "kg";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_blue;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 6:
					key = "bone";
					keyUnit = "kg";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_blue;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 7:
					key = "bmr";
					keyUnit = "kcal";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_blue;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 8:
					key = "visceralfat";
					keyUnit = "";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_blue;
					Image_data[9] = R.drawable.m_icon_baby_age_black;
					break;
				case 9:
					key = "bodyage";
					keyUnit = "";
					Image_data[0] = R.drawable.m_icon_stup_age_black;
					Image_data[1] = R.drawable.m_icon_weight_black;
					Image_data[2] = R.drawable.m_icon_bmi_black;
					Image_data[3] = R.drawable.m_icon_fat_black;
					Image_data[4] = R.drawable.m_icon_water_black;
					Image_data[5] = R.drawable.m_icon_muscle_black;
					Image_data[6] = R.drawable.m_icon_bone_black;
					Image_data[7] = R.drawable.m_icon_fat_black;
					Image_data[8] = R.drawable.m_icon_v_black;
					Image_data[9] = R.drawable.m_icon_baby_age_blue;
					break;
				}

				// Passes the same array that was just changed, along with the clicked position.
				projectAdapter.setProject(Image_data, position);
				projectAdapter.notifyDataSetChanged();
				// Tabs 1 to 9 all show the same Data rows, with the key choosing which value the
				// adapter displays; tab 0 shows the step totals.
				if (position != 0) {
					try {
						// Reloads every non-deleted Data row of the current user, in descending
						// time order, on every click.
						dataList = db.findAll(Selector.from(Data.class)
								.where("is_delete", "=", 0)
								.and("u_id", "=", Variate.getUser().getU_id())
								.orderBy("time", true));
					} catch (DbException e) {
						// If the query fails, dataList keeps the rows it already held.
						e.printStackTrace();
					}
					dataRecordAdapter.setKey(key, keyUnit);
					dataRecordAdapter.setArrayList(dataList);

					// Reattaching is needed because the ListView may still hold the step adapter.
					dataChangeListView.setAdapter(dataRecordAdapter);
				} else {
					// Both lists are emptied before the reload so that repeated clicks on tab 0 do
					// not add the same days again.
					stepList.clear();
					stepTempList.clear();
					try {
						// Same grouping and date order as the query in onCreate.
						stepTempList = db
								.findDbModelAll(Selector
										.from(StepTimeHourEntity.class)
										.where("is_delete", "<>", "1")
										.select("id",
												"date",
												"sum(hour) as hour",
												"sum(step_count) as stepNum")
										.where("u_id", "=",
												Variate.getUser().getU_id())
										.groupBy("date").orderBy("date", true));
					} catch (DbException e) {
						e.printStackTrace();
					}

					// The step adapter is reattached even with no step rows, so the list no longer
					// shows the body metric rows.
					if (stepTempList.size() > 0) {
						for (int i = 0; i < stepTempList.size(); i++) {
							StepTimeHourEntity tempdata = new StepTimeHourEntity();
							tempdata.setDate(stepTempList.get(i).getString(
									"date"));
							tempdata.setHour(Integer.parseInt(stepTempList
									.get(i).getString("hour")));
							tempdata.setStep_count(Integer
									.parseInt(stepTempList.get(i).getString(
											"stepNum")));
							stepList.add(tempdata);
						}
					}
					// Hands the rebuilt list to the step adapter before it is attached again.
					StepdataRecordAdapter.setArrayList(stepList);

					dataChangeListView.setAdapter(StepdataRecordAdapter);
				}
			}
		});
	}

	/**
	 * Both adapters receive this handler; 123 reloads the measurement rows, 1234 reloads the step
	 * totals, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 123:
				dataList = null;
				try {
					// Same query as the tab listener: non-deleted rows of the current user in
					// descending time order.
					dataList = db.findAll(Selector.from(Data.class)
							.where("is_delete", "=", 0)
							.and("u_id", "=", Variate.getUser().getU_id())
							.orderBy("time", true));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The adapter is refreshed in place, not reattached, so the ListView keeps
				// whichever adapter it currently shows.
				dataRecordAdapter.setArrayList(dataList);
				dataRecordAdapter.notifyDataSetChanged();
				break;
			// Rebuilds the step list from scratch; both lists are cleared first so rows are not
			// appended twice. Same sums as in onCreate, but ordered by id.
			case 1234:
				stepList.clear();
				stepTempList.clear();
				try {
					// Apart from ordering by id instead of date, this matches the query in
					// onCreate, so day order can differ from the first load.
					stepTempList = db
							.findDbModelAll(Selector
									.from(StepTimeHourEntity.class)
									.where("is_delete", "<>", "1")
									.select("id",
											"date",
											"sum(hour) as hour",
											"sum(step_count) as stepNum")
									.where("u_id", "=",
											Variate.getUser().getU_id())
									.groupBy("date").orderBy("id", true));
				} catch (DbException e) {
					e.printStackTrace();
				}

				// The step adapter is reattached even with no rows returned, so the list learns
				// that the last day is gone.
				if (stepTempList.size() > 0) {
					for (int i = 0; i < stepTempList.size(); i++) {
						StepTimeHourEntity tempdata = new StepTimeHourEntity();
						tempdata.setDate(stepTempList.get(i).getString("date"));
						tempdata.setHour(Integer.parseInt(stepTempList.get(i)
								.getString("hour")));
						tempdata.setStep_count(Integer.parseInt(stepTempList
								.get(i).getString("stepNum")));
						stepList.add(tempdata);
					}
				}
				// The step adapter gets the rebuilt list before it is attached again.
				StepdataRecordAdapter.setArrayList(stepList);

				// Attaching the step adapter also replaces the measurement adapter if that one was
				// showing.
				dataChangeListView.setAdapter(StepdataRecordAdapter);
				break;
			default:
				break;
			}

		}
	};
}
