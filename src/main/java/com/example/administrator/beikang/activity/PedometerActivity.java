/*
 * Shows today's step total, derived minutes, distance and calorie figures, an arc progress toward
 * a daily step target, and an hourly bar chart, all read from the local xUtils database. onCreate
 * resolves the target, height and weight from preferences, falling back to the stored goal record
 * for the target. getData then computes every figure and chart series into fields, and
 * setViewValue pushes those fields into the views. That pair runs again on each
 * "com.step.my.log.step" broadcast, after a new target is picked, and from onScreen. A picked
 * target is saved as a goal row and posted to the server when the stored user id is not "-1"; a
 * success reply marks the row's state as "1".
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.StepTempEntity;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.service.DataStepUploadSerice;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.ArcProgressBar;
import com.example.administrator.beikang.view.BarChartView;
import com.example.administrator.beikang.view.PopWindowTSelect;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.db.table.DbModel;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class PedometerActivity extends Activity{
	private TextView textTop,tvMinutesHint,tvMinutes,tvDistanceHint,tvDistance,
						tvPowerHint,tvPower,today,tvStep,tvTarget;
	private ArcProgressBar pb;
	private BarChartView biao;
	private Context context;
	private DbUtils db;
	private long zeroTime=0;
	/**
	 * stepTarget starts at 10000 and is reloaded from preferences by getData; stepNum is today's
	 * total, from which stepTime (minutes) is derived.
	 */
	private int stepTarget=10000,stepNum=0,stepTime=0;
	/**
	 * stepLength is 42% of a stored height, otherwise 50; distance is in kilometres and rounded to
	 * one decimal.
	 */
	private float stepLength=50,distance=0;
	private int power=0,progress=0,height=0,weight=0;
	/**
	 * Chart series filled by getData: four fixed x labels, 24 hourly counts in data, and two y
	 * labels (half and full axis maximum), which stay empty when today has no hourly rows.
	 */
	List<String> xValue = new ArrayList<String>();
	List<String> yValue = new ArrayList<String>();
	List<Integer> data = new ArrayList<Integer>();
	private List<StepTimeHourEntity> hourList;
	/**
	 * Per-date sums of hour and step_count; only the row for today's date is copied into
	 * showstepList.
	 */
	private List<DbModel> stepTempList=new ArrayList<DbModel>();
	private List<StepTempEntity> stepList;
	/**
	 * Always ends getData with at least one entry, so get(0) is safe; entry 0 holds today's
	 * totals.
	 */
	private List<StepTimeHourEntity> showstepList=new ArrayList<StepTimeHourEntity>();
	private MyReceiver myReceiver;
	/**
	 * Keeps registration and unregistration paired, so onDestroy unregisters only a receiver that
	 * was registered.
	 */
	private boolean isReg=false;
	/**
	 * Holds the goal being uploaded; the success callback reads this field, so a later upload that
	 * replaces it changes which rows get marked.
	 */
	private ArrayList<Object> goalWeightData = new ArrayList<Object>();

	/**
	 * Preferences are read before the views are built because findViews shows stepTarget straight
	 * away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedometer);
		context = this;
		db =  DbUtils.create(context);
		String targetStr = SharePerfenceUtils.getInstance(context).getStepTarget();
		String heightStr = SharePerfenceUtils.getInstance(context).getHeight();
		String weightStr = SharePerfenceUtils.getInstance(context).getWeight();
		// With no stored step target, the user's goal record of type "1" is used. Its value is
		// kept in preferences as the step target.
		if (targetStr.length()==0) {
			GoalWeightData glwd = new GoalWeightData();
			try {
				glwd = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "1").and("u_id","=",Variate.getUser().getU_id()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if(glwd != null) {
				SharePerfenceUtils.getInstance(getApplicationContext()).setStepTarget(glwd.getTarget());
				targetStr = glwd.getTarget();
			}
		}
		// Parsed as a double so a value like "10000.0" from the goal record still works; the cast
		// drops any fraction.
		if (targetStr.length()!= 0) {
			stepTarget = (int) Double.parseDouble(targetStr);
		}
		if(heightStr.length() != 0) {
			height = (int) Float.parseFloat(heightStr);
			// Integer arithmetic: a height of 170 gives 170*42 = 7140, then 7140/100 = 71, stored
			// as 71.0.
			stepLength = height * 42 / 100;
		}
		if (weightStr.length()!= 0) {
			weight = (int) Float.parseFloat(weightStr);
		}
		// findViews must run first: getData only fills fields, and setViewValue writes them into
		// the views found here.
		findViews();
		getData();
		setViewValue();

		if(!isReg) {
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter("com.step.my.log.step");
			registerReceiver(myReceiver, filter);
			isReg=true;
		}
	}

	private void findViews() {
		textTop=(TextView) findViewById(R.id.text_top);
		tvMinutesHint=(TextView) findViewById(R.id.tv_minutes_hint);
		tvMinutes=(TextView) findViewById(R.id.tv_minutes);
		tvDistanceHint=(TextView) findViewById(R.id.tv_distance_hint);
		tvDistance=(TextView) findViewById(R.id.tv_distance);
		tvPowerHint=(TextView) findViewById(R.id.tv_power_hint);
		tvPower=(TextView) findViewById(R.id.tv_power);
		pb=(ArcProgressBar) findViewById(R.id.pb);
		today=(TextView) findViewById(R.id.today);
		tvStep=(TextView) findViewById(R.id.tv_step);
		tvTarget=(TextView) findViewById(R.id.tv_target);
		tvTarget.setText(getResources().getString(R.string.text_target_top)+stepTarget);
		tvTarget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> strings = new ArrayList<String>();
				// Offers 141 targets, from 2000 (i=0) to 140*500+2000 = 72000, in steps of 500.
				for (int i=0; i<=140; i++) {
					strings.add((i*500+2000)+"");
				}
				PopWindowTSelect popWindow = new PopWindowTSelect(context, v);
	            //设置数据
				popWindow.setNumArray(strings);
				popWindow.setOldANum(stepTarget+"");
	            //设置回调
				popWindow.setNumberSelectListener(new PopWindowTSelect.NumberSelectListener() {
	                @Override
	                public void onSelect(String num) {
	                	// The preference is written first because getData reloads stepTarget from
	                	// it; without this the refresh would bring back the old target.
	                	SharePerfenceUtils.getInstance(context).setStepTarget(num);
	                	stepTarget = Integer.parseInt(num);
	                	getData();
	                	setViewValue();
	                	GoalWeightData gw = new GoalWeightData();
	        			try {
	        				gw = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "1").and("u_id","=",Variate.getUser().getU_id()));
	        			} catch (DbException e) {
	        				e.printStackTrace();
	        			}
	        			// Only a new record gets an m_time (seconds); an existing one keeps its
	        			// own, which the upload's success handler later uses as the row key.
	        			if (gw == null) {
	        				gw = new GoalWeightData();
		                	gw.setM_time(""+System.currentTimeMillis()/1000);
	        			}
	        			gw.setIs_delete("0");
	                	gw.setType("1");
	                	gw.setState("0");
	                	gw.setTarget(""+num);
	                	gw.setU_id(Variate.getUser().getU_id());
	                	savaGoalWeightData(gw);
	                }
	            });
	            //显示
				popWindow.show();
			}
		});
		biao=(BarChartView) findViewById(R.id.biao);
	}
	
	//保存步数目标到本地数据库，已登录时上传到服务器
	private void savaGoalWeightData(GoalWeightData gw) {
		try {
			GoalWeightData u = db.findFirst(Selector.from(GoalWeightData.class).where("type", "=", "1").and("u_id","=",Variate.getUser().getU_id()));
			if (u==null) {
				db.save(gw);
			}else {
				//修改type=1  的数据
				db.update(gw, (WhereBuilder.b("type", "=", "1").and("u_id","=",Variate.getUser().getU_id())));
	    	}
	    	if(!SharePerfenceUtils.getInstance(getApplicationContext()).getU_id().equals("-1")){
	    		UploadGoalData(gw);
	    	}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the single goal as a one-element array under the "Target-1" keys. A result other than
	 * 0, or a failed request, leaves the row's state at "0".
	 */
	private void UploadGoalData(GoalWeightData tempData) {
		goalWeightData = new ArrayList<>();
		goalWeightData.add(tempData);

		if (goalWeightData != null && goalWeightData.size() > 0) {

			NetOperacationUtils.httpPostObjectWithArray(getApplicationContext(),
					HttpUrls.TARGET_OPT, "Target-1",
					"Target-1", goalWeightData,
					new AsyncHttpResponseHandler() {


						@Override
						public void onSuccess(int i, Header[] headers,
								byte[] bytes) {

							String jsonStr = new String(bytes);
							// On result 0, each sent goal gets state "1", and only the state
							// column is written, on rows whose m_time equals the goal's.
							JSONObject object = JSONObject.parseObject(jsonStr);
							Log.e("jsonStr=", jsonStr);
							switch (Integer.parseInt(object.getString("result"))) {
								case 0:
									try {
										for(int j=0;j<goalWeightData.size();j++){
											GoalWeightData goalData = (GoalWeightData)goalWeightData.get(j);
											goalData.setState("1");
											db.update(goalWeightData.get(j),(WhereBuilder.b("m_time", "=", goalData.getM_time())),"state");
										}

									} catch (DbException e) {
										e.printStackTrace();
									}

									break;

							}
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] bytes, Throwable throwable) {
						}
					});

		}
	}

	/**
	 * Computes everything setViewValue shows. Rows are filtered to this user and is_delete "0",
	 * and dates must be stored as "yyyy MM dd" to match today.
	 */
	private void getData() {
		long nowTime=System.currentTimeMillis();
    	String nowDate=TimeUtil.getCurTimeToString("yyyy MM dd HH:mm:ss");
    	String[] dates=nowDate.split(" ");
    	// Midnight of today in the same "yyyy MM dd HH:mm:ss" pattern, turned into a timestamp.
    	String zeroDate=dates[0]+" "+dates[1]+" "+dates[2]+" 00:00:00";
    	zeroTime=TimeUtil.getStringToLong(zeroDate);
    	showstepList=new ArrayList<StepTimeHourEntity>();
    	stepTempList=new ArrayList<DbModel>();
		try {
			String todayDate = TimeUtil.getCurTimeToString("yyyy MM dd");

			stepTempList=db.findDbModelAll(Selector.from(StepTimeHourEntity.class).select("id","date","sum(hour) as hour","sum(step_count) as stepNum").where("is_delete", "=", "0").and("u_id","=",Variate.getUser().getU_id()).groupBy("date"));
			if(stepTempList!=null&&stepTempList.size()>0){
				for(int i=0;i<stepTempList.size();i++){
					if(todayDate.equals(stepTempList.get(i).getString("date"))){
						StepTimeHourEntity tempdata=new StepTimeHourEntity();
						tempdata.setDate(stepTempList.get(i).getString("date"));
						tempdata.setHour(Integer.parseInt(stepTempList.get(i).getString("hour")));
						tempdata.setStep_count(Integer.parseInt(stepTempList.get(i).getString("stepNum")));
						showstepList.add(tempdata);
					}
				}
			}

			// With no row for today, a zero-step placeholder keeps the figures below at zero.
			if(showstepList.size()==0){
				showstepList=new ArrayList<StepTimeHourEntity>();
				StepTimeHourEntity tempdata=new StepTimeHourEntity();
				tempdata.setDate("");
				tempdata.setHour(10);
				tempdata.setStep_count(0);
				showstepList.add(tempdata);
			}


			String targetStr = SharePerfenceUtils.getInstance(getApplicationContext()).getStepTarget();
			if (targetStr.length() != 0) {
				// Parsed with Integer.parseInt here, so the stored target must be a whole-number
				// string.
				stepTarget = Integer.parseInt(targetStr);
			}else {
				stepTarget = 10000;
			}
			stepNum = showstepList.get(0).getStep_count();
			Double stepValue = 0.0;
			Double targetValue = 0.0;
			stepValue = stepNum * 1.00;
			targetValue = stepTarget * 1.00;

			// Percentage rounded up: 2501 of 10000 steps gives 25.01, shown as 26.
			progress = (int) Math.ceil(stepValue * 100 / targetValue);
			// Uses a fixed 0.6 m per step: 8000 steps gives 4.8 km.
			distance=(float) (stepNum*0.6/1000);
			TimeUtil.long2String(nowTime/1000, "yyyy MM dd");
			
			// Assumes 60 steps per minute and 0.04 per step for power: 8000 steps gives 133
			// minutes and 320.
			stepTime=stepNum/60;
			power=(int) (stepNum*0.04);
			BigDecimal bd = new BigDecimal(distance);
			distance =bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			
			String date = TimeUtil.long2String(nowTime/1000, "yyyy MM dd");
			// "like" with no wildcard matches today's date exactly. Ascending hour order is
			// required by the cursor walk below.
			hourList = db.findAll(Selector.from(StepTimeHourEntity.class).orderBy("hour", false).where("date", "like", date).and("is_delete", "=", "0").and("u_id","=",Variate.getUser().getU_id()));
			if (hourList == null) {
				hourList = new ArrayList<StepTimeHourEntity>();
			}
			xValue.clear();
			data.clear();
			yValue.clear();
			int i;
			xValue.add("6");
			xValue.add("12");
			xValue.add("18");
			xValue.add("24");
			// Walks the hours with a cursor through hourList: hour i takes the count of the row at
			// the cursor when its hour equals i, else 0. The cursor stops at the last row. For
			// example, rows for hours 8 and 10 fill data[8] and data[10] and leave the other 22
			// entries at zero.
			if (hourList.size() != 0) {
				int cursor = 0, max = 0;
				for (i=0; i<24; i++) {
					StepTimeHourEntity temp = hourList.get(cursor);
					if (temp.getHour() == i) {
						if (temp.getStep_count() > max) {
							max =temp.getStep_count();
						}
						if (cursor<hourList.size()-1) {
							cursor += 1;
						}
						data.add(temp.getStep_count());
					}else {
						data.add(0);
					}
				}
				// 纵轴最大值：最高位加一，其余位补零
				int len=0,maxs=0;
				String ys=max+"";
				len=ys.length();
				ys=ys.substring(0, 1);
				maxs=Integer.parseInt(ys);
				ys=(maxs+1)+"";
				
				for (i=1; i<len; i++) {
					ys+="0";
				}
				maxs=Integer.parseInt(ys);
				yValue.add(maxs/2+"");
				yValue.add(maxs+"");
			}
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The chart setters must all run before onComplete. Distance is rounded again to one decimal
	 * before display.
	 */
	private void setViewValue() {
		tvMinutes.setText(stepTime+"");
		BigDecimal bd = new BigDecimal(distance);
		distance = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		tvDistance.setText(distance+"");
		tvPower.setText(power+"");
		tvStep.setText(stepNum+"");
		tvTarget.setText(getResources().getString(R.string.text_target_top)+stepTarget);
		biao.setxValue(xValue);
        biao.setyValue(yValue);
        biao.setData(data);
        biao.setBottomColor(getResources().getColor(R.color.green_txt_icon_color));
        biao.setBottomWidth(2);
        biao.setVerticalColor(getResources().getColor(R.color.green_txt_icon_color));
        biao.onComplete();
        
        pb.setProgress(progress);
	}
	
	/**
	 * Starts the upload service only when a user id other than "-1" is stored, then refreshes the
	 * screen.
	 */
	public void onScreen(){
		if(!SharePerfenceUtils.getInstance(context).getU_id().equals("-1")){
			Intent intent=new Intent(context, DataStepUploadSerice.class);
			startService(intent);
		}
		getData();
		setViewValue();
	}
	
	//步数更新广播接收类
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.step.my.log.step")){
				getData();
				setViewValue();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if(isReg) {
			unregisterReceiver(myReceiver);
			isReg=false;
		}
		super.onDestroy();
	}
}
