/*
 * Lists measurement records as rows. Each row shows its date and time, one chosen value, and how
 * far that value differs from the record at the next position. Tapping a row slides in a delete
 * button. The key and unit fields choose which value is shown. The open delete button is kept in
 * deleteTV and its position in ClickProject, and setdeleteTV closes it. Deleting a record sets
 * is_delete to "1", writes the record to the local database, uploads it when the stored user id is
 * not "-1", removes it from the list and sends message 123 to the handler.
 */
package com.example.administrator.beikang.Adpter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.MyCalendar;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class DataRecordAdapter extends BaseAdapter {
	/**
	 * This is the caller's list, not a copy. Rows read it by position, and a delete removes from
	 * this same list.
	 */
	private List<Data> arrayList =new ArrayList<Data>();
	private Context context;
	private Animation right_in;
	private Animation right_out;
	/**
	 * Local database where records are inserted or updated, and where the type column is set after
	 * an upload.
	 */
	private DbUtils db;
	private Handler handler;
	/**
	 * Field shown in each row: weight, fat, water, muscle, bmr, bone, bmi, bodyage, height or
	 * visceralfat. Any other value leaves the value text empty and the change at 0.
	 */
	private String key="weight";
	private String keyUnit="kg";
	/**
	 * Position of the row whose delete button was last opened by a tap. setdeleteTV clears the
	 * showDelete flag at this position.
	 */
	private int ClickProject;
	/**
	 * Delete button that is open now, or null when none is open.
	 */
	private TextView deleteTV;
	private String user_type;
	/**
	 * Each upload replaces this with a new Object list, and that list is what the request sends.
	 */
	private ArrayList<Object>tempListData=new ArrayList<Object>();
	private List<Data> tempFatData=new ArrayList<Data>();
	/**
	 * user_id is accepted but not stored. key selects the field shown and keyUnit is the unit
	 * label.
	 */
	public DataRecordAdapter(Context context,List<Data> arrayList,int user_id,Handler handler,String key,String keyUnit) {
		this.context=context;
		this.arrayList=arrayList;
		right_in=AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		right_out=AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		db=DbUtils.create(context);
		this.handler=handler;
		this.key=key;
		this.keyUnit=keyUnit;
	}
	/**
	 * Only replaces the reference and does not notify the list view.
	 */
	public void setArrayList(List<Data> arrayList){
		this.arrayList=arrayList;
	}
	/**
	 * Slides the open delete button out and clears the showDelete flag at ClickProject.
	 * ClickProject must still point at the same record. Does nothing when no button is open.
	 */
	public void setdeleteTV(){
		if (deleteTV!=null) {
			deleteTV.startAnimation(right_out);
			deleteTV.setVisibility(View.GONE);
			arrayList.get(ClickProject).setShowDelete(false);
			deleteTV=null;
		}
	}
	/**
	 * Changing the shown field also closes any open delete button.
	 */
	public void setKey(String key,String keyUnit){
		this.key=key;
		this.keyUnit=keyUnit;
		setdeleteTV();
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return arrayList==null?0:arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row. Date and time come from the record's timestamp, and the change is taken
	 * against the record at position+1, or is the value itself on the last row. Both click
	 * listeners read and write deleteTV and ClickProject, so a tap in one row can close the button
	 * of another row.
	 */
	@SuppressLint({"UseSparseArrays", "NewApi" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MeasuringHolder holder=null;
		// Views are looked up only when a row is inflated. A recycled row reuses the holder kept
		// in its tag.
		if(convertView==null){
			holder=new MeasuringHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.measuring_record_item, null);
			holder.year_month_day_ll=(LinearLayout)convertView.findViewById(R.id.measuring_record_item_year_month_day_linear);
			holder.ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.year_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_year);
			holder.month_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_month);
			holder.day_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_day);
			holder.hour_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_hour);
			holder.minute_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_minute);
			holder.weight_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_weight);
			holder.add_weight_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_add_weight);
			holder.result_tv=(TextView)convertView.findViewById(R.id.measuring_record_item_result);
			holder.iv_=(ImageView)convertView.findViewById(R.id.measuring_record_item_iv);
			holder.tv_2=(TextView)convertView.findViewById(R.id.measuring_record_item_2);
			holder.tv_1=(TextView)convertView.findViewById(R.id.measuring_record_item_1);
			holder.tv_3=(TextView)convertView.findViewById(R.id.measuring_record_item_3);
			holder.tv_4=(TextView)convertView.findViewById(R.id.measuring_record_item_4);
			holder.tv_5=(TextView)convertView.findViewById(R.id.measuring_record_item_5);
			holder.tv_6=(TextView)convertView.findViewById(R.id.measuring_record_item_6);
			holder.hour_iv=(ImageView)convertView.findViewById(R.id.measuring_record_item_hour_iv);
			holder.delete=(TextView)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder=(MeasuringHolder) convertView.getTag();
		}
		// The first row always shows its date header.
		if(position==0){
			holder.year_month_day_ll.setVisibility(View.VISIBLE);
		}
		final Data data= arrayList.get(position);
		long time=data.getTime();
		MyCalendar calendar=MyCalendar.getInstance();
		calendar.setTimeInMillis(time);
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH )+1;
		int day=calendar.get(Calendar.DAY_OF_MONTH );
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		String day_=""+day;
		String month_=""+month;
		String hour_=""+hour;
		String minute_=""+minute;
		// Pads each part to two digits. For example, 9:05 on March 7 shows as hour "09", minute
		// "05", month "03" and day "07".
		if (day<10) {
			day_="0"+day;
		}
		if (hour<10) {
			hour_="0"+hour;
		}
		if (month<10) {
			month_="0"+month;
		}
		if (minute<10) {
			minute_="0"+minute;
		}

		float add_weight=0;
		// The header is hidden when the previous row is on the same calendar day, so each day gets
		// one header, above its first row.
		if(position!=0){
			Data data_two=arrayList.get(position-1);
			long time_two=data_two.getTime();
			MyCalendar calendar_two=MyCalendar.getInstance();
			calendar_two.setTimeInMillis(time_two);
			int year_two=calendar_two.get(Calendar.YEAR);
			int month_two=calendar_two.get(Calendar.MONTH )+1;
			int day_two=calendar_two.get(Calendar.DAY_OF_MONTH );
			if(year_two==year&&month_two==month&&day_two==day){
				holder.year_month_day_ll.setVisibility(View.GONE);
			}else{
				holder.year_month_day_ll.setVisibility(View.VISIBLE);
			}
		}
		String temp_data="";
		if (key.equals("weight")) {
			if (keyUnit.equals("kg")) {
				temp_data=data.getWeight();
			}else{
				// For any unit other than kg the stored weight is doubled. For example, "60.5"
				// shows as "121.0".
				temp_data=""+Float.parseFloat(data.getWeight())*2;
			}
		}else if (key.equals("fat")) {
			temp_data=data.getFat();
		}else if (key.equals("water")) {
			temp_data=data.getWater();
		}else if (key.equals("muscle")) {
			temp_data=data.getMuscle();
		}else if (key.equals("bmr")) {
			temp_data=data.getBmr();
		}else if (key.equals("bone")) {
			temp_data=data.getBone();
		}else if (key.equals("bmi")) {
			temp_data=data.getBmi();
		}else if (key.equals("bodyage")) {
			temp_data=data.getBodyage();
		}else if (key.equals("height")) {
			temp_data=data.getHeight();
		}else if (key.equals("visceralfat")) {
			temp_data=data.getVisceralfat();
		}
		holder.tv_5.setText(keyUnit);
		holder.tv_6.setText(keyUnit);
		// The change compares this row with the record at position+1, using the same field and
		// unit.
		if (position<arrayList.size()-1) {
			Data data_1=arrayList.get(position+1);
			String temp_data_1="";
			if (key.equals("weight")) {
				if (keyUnit.equals("kg")) {
					temp_data_1=data_1.getWeight();
				}else{
					temp_data_1=""+Float.parseFloat(data_1.getWeight())*2;
				}
			}else if (key.equals("fat")) {
				temp_data_1=data_1.getFat();
			}else if (key.equals("water")) {
				temp_data_1=data_1.getWater();
			}else if (key.equals("muscle")) {
				temp_data_1=data_1.getMuscle();
			}else if (key.equals("bmr")) {
				temp_data_1=data_1.getBmr();
			}else if (key.equals("bone")) {
				temp_data_1=data_1.getBone();
			}else if (key.equals("bmi")) {
				temp_data_1=data_1.getBmi();
			}else if (key.equals("bodyage")) {
				temp_data_1=data_1.getBodyage();
			}else if (key.equals("height")) {
				temp_data_1=data_1.getHeight();
			}else if (key.equals("visceralfat")) {
				temp_data_1=data_1.getVisceralfat();
			}
			// An empty value in this row or the next gives a change of 0.
			if (temp_data.length()>0&&temp_data_1.length()>0) {
				add_weight=Float.parseFloat(temp_data)-Float.parseFloat(temp_data_1); 
			}else{
				add_weight=0;
			}
		}else if(position==arrayList.size()-1){
			if (temp_data.length()>0) {
				 add_weight=Float.parseFloat(temp_data); 
			}else{
				add_weight=0;
			}
		}
		holder.year_tv.setText(year+"");
		holder.month_tv.setText(month_);
		holder.day_tv.setText(day_);
		holder.hour_tv.setText(hour_);
		holder.minute_tv.setText(minute_);
		// Only the size of the change is shown. A value of 60.0 followed by 62.0 gives -2.0, which
		// is displayed as 2.0.
		if(add_weight<0)add_weight=add_weight*-1;
		holder.add_weight_tv.setText(add_weight+"");
		holder.weight_tv.setText(temp_data);
		// A recycled row shows the delete button of the record it now holds, and the open button
		// follows its record into whichever row shows it.
		holder.delete.setVisibility(data.isShowDelete()?View.VISIBLE:View.GONE);
		if (data.isShowDelete()) deleteTV=holder.delete;
		// position and data are the values captured when this row was last bound.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				v.startAnimation(right_out);
				v.setVisibility(View.GONE);
				arrayList.get(position).setShowDelete(false);
				data.setIs_delete("1");
				savaUserData(data);
				// Records after this one move down one position. Positions captured by other rows
				// point at the wrong records until those rows are bound again.
				arrayList.remove(position);
				deleteTV=null;
				handler.sendEmptyMessage(123);
			}
		});
		// The row keeps its delete button in its tag so that the row's click listener can reach
		// it.
		holder.ll_item.setTag(holder.delete);
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView t=(TextView) v.getTag();
				// When no button is open, a tap toggles this row's button. When any button is
				// open, the tap only closes it.
				if (deleteTV==null) {
					if (arrayList.get(position).isShowDelete()) {
						t.startAnimation(right_out);
						t.setVisibility(View.GONE);
						arrayList.get(position).setShowDelete(false);
					}else{
						setdeleteTV();
						t.startAnimation(right_in);
						t.setVisibility(View.VISIBLE);
						arrayList.get(position).setShowDelete(true);
						// Remembers the opened button and its position so that setdeleteTV can
						// close it later.
						deleteTV=t;
						ClickProject=position;
					}
				}else {
					setdeleteTV();
				}
			}
		});
		return convertView;
	}
	/**
	 * Views of one row, found when the row is inflated and reused while the row is recycled.
	 */
	class  MeasuringHolder{
		LinearLayout year_month_day_ll;
		LinearLayout ll_item;
		TextView year_tv;
		TextView month_tv;
		TextView day_tv;
		TextView hour_tv;
		TextView minute_tv;
		TextView weight_tv;
		TextView add_weight_tv;
		TextView result_tv;
		ImageView iv_;
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		TextView tv_5;
		TextView tv_6;
		TextView delete;
		ImageView hour_iv;
	}
	/**
	 * Looks for a local row with the same time and the current user's u_id. It inserts the record
	 * when none is found and updates that row otherwise, so the deleted record stays in the
	 * database with its is_delete flag.
	 */
	private void savaUserData(Data data) {
		// if 判断数据是否存在
		try {
			Data u = db.findFirst(Selector.from(Data.class)
					.where("time", "=", data.getTime())
					.and("u_id", "=", Variate.getUser().getU_id()));
			if (u == null)
				db.save(data);
			else
				db.update(data,
						WhereBuilder.b("time", "=", data.getTime())
								.and("u_id", "=", Variate.getUser().getU_id()));
			// When the stored u_id is "-1" nothing is uploaded. Instead, only the type column is
			// written to rows whose time equals the record's m_time.
			if (!SharePerfenceUtils.getInstance(context)
					.getU_id().equals("-1")) {
				UploadData(data);
			}else{
				try {
					db.update(data,
							WhereBuilder.b("time", "=", data.getM_time()),
							"type");
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} catch (DbException e) {
			// Database errors are printed and dropped. The caller goes on to remove the record
			// from the list anyway.
			e.printStackTrace();
		}

	}
	/**
	 * Sends a single record as a one-element list. The callback marks the list of its own call.
	 */
	private void UploadData(Data tempData) {
		final List<Data> tempFatData = new ArrayList<Data>();
		tempFatData.add(tempData);
		if (tempFatData != null && tempFatData.size() > 0) {
			tempListData = new ArrayList<Object>();
			tempListData.addAll(tempFatData);
			NetOperacationUtils.httpPostObjectWithArray(context, HttpUrls.MEASURE_OPT, "Measure-1", "Measure-1", tempListData,
					new AsyncHttpResponseHandler() {

						// A failed request leaves the type column unchanged.
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String jsonStr = new String(responseBody);
							JSONObject object = JSONObject.parseObject(jsonStr);
							Log.e("jsonStr=", jsonStr);
							// Only a result of 0 changes anything. It sets type to "1" on the sent
							// record, both in memory and in the database row whose time matches.
							switch (Integer.parseInt(object.getString("result"))) {
								case 0:
									try {
										for (int i = 0; i < tempFatData.size(); i++) {
											tempFatData.get(i).setType("1");
											db.update(tempFatData.get(i),WhereBuilder.b("time", "=", tempFatData.get(i).getTime()) , "type");
										}

									} catch (DbException e1) {
										e1.printStackTrace();
									}
									break;
								default:
									break;
							}
						}
					});
		}
	}
}
