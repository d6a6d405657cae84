/*
 * Shows hourly step records as list rows, deriving distance as steps × 0.6 / 1000 km and calories
 * as steps × 0.04, and lets a tap on a row slide out that row's delete button. The open button is
 * tracked through deleteTV and ClickProject, and a tap while one is open only closes it. Deleting
 * marks the record with is_delete "1", saves or updates it in the local DbUtils database by date
 * and user id, removes it from the list and sends message 1234 to the owner's Handler. When a user
 * id other than "-1" is stored, the record is also posted to the server, and a result of 0 sets
 * its type to "1" in the database.
 */
package com.example.administrator.beikang.Adpter;

import android.content.Context;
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
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.bean.UploadStepData;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Variate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class StepDataRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list reference rather than a copy, so a delete's remove also changes the
     * caller's list.
     */
    private List<StepTimeHourEntity> arrayList = new ArrayList<StepTimeHourEntity>();
    /**
     * The delete TextView that is currently open, or null when none is shown.
     */
    private TextView deleteTV;
    /**
     * Rounds to one decimal place, so 1234 steps give 1234 × 0.6 / 1000 = 0.7404, shown as
     * "0.7km".
     */
    private DecimalFormat stDf = new DecimalFormat("0.0");
    private ArrayList<Object> tempListData = new ArrayList<>();
    private List<StepTimeHourEntity> tempStepData = new ArrayList<>();
    private DbUtils db;
    private Handler handler;
    private Animation right_out, right_in;
    private String user_type;
    /**
     * Position of the row whose delete button is open, which setdeleteTV uses to clear that
     * record's flag.
     */
    private int ClickProject;

    /**
     * Both slide animations and the database handle are created once here, and the handler later
     * receives message 1234 after each delete.
     */
    public StepDataRecordAdapter(Context context,
                                   List<StepTimeHourEntity> arrayList,
                                   int user_id,
                                   Handler handler) {
        super();
        this.context = context;
        this.arrayList = arrayList;

        right_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        right_out = AnimationUtils.loadAnimation(context, R.anim.push_right_out);

        db = DbUtils.create(context);
        this.handler=handler;

    }
    /**
     * Only swaps the reference; the rows change once the owner calls notifyDataSetChanged.
     */
    public void setArrayList( List<StepTimeHourEntity> arrayList){
        this.arrayList=arrayList;
    }

    /**
     * Closes the open delete button and clears the flag on the record at ClickProject, and does
     * nothing when no button is open.
     */
    public void setdeleteTV() {
        if (deleteTV != null) {
            deleteTV.startAnimation(right_out);
            deleteTV.setVisibility(View.GONE);
            arrayList.get(ClickProject).setShowDelete(false);
            deleteTV = null;
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MeasuringHolder holder;
        if (convertView == null) {
            holder = new MeasuringHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.measuring_step_record_item, null);
            holder.year_month_day_ll = (LinearLayout) convertView.findViewById(R.id.measuring_record_item_year_month_day_linear);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.year_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_year);
            holder.month_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_month);
            holder.day_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_day);
            holder.hour_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_hour);
            holder.minute_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_minute);
            holder.weight_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_weight);
            holder.add_weight_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_add_weight);
            holder.result_tv = (TextView) convertView.findViewById(R.id.measuring_record_item_result);
            holder.iv_ = (ImageView) convertView.findViewById(R.id.measuring_record_item_iv);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.measuring_record_item_2);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.measuring_record_item_1);
            holder.tv_3 = (TextView) convertView.findViewById(R.id.measuring_record_item_3);
            holder.tv_4 = (TextView) convertView.findViewById(R.id.measuring_record_item_4);
            holder.tv_5 = (TextView) convertView.findViewById(R.id.measuring_record_item_5);
            holder.tv_6 = (TextView) convertView.findViewById(R.id.measuring_record_item_6);
            holder.hour_iv = (ImageView) convertView.findViewById(R.id.measuring_record_item_hour_iv);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else
            holder = (MeasuringHolder) convertView.getTag();

        holder.year_month_day_ll.setVisibility(View.VISIBLE);
        final StepTimeHourEntity data = arrayList.get(position);
        Log.e("data.getStepNum()=", data.getStep_count() + "   position=" + position);
        // hour_tv shows the raw step count, while add_weight_tv below shows the hour number with a
        // localized suffix.
        holder.hour_tv.setText(data.getStep_count() + "");
        holder.weight_tv.setText(stDf.format(data.getStep_count() * 0.6  / 1000) + "km");
        holder.add_weight_tv.setText(data.getHour() + context.getResources().getString(R.string.text_step_hour));
        // For 5000 steps this gives 5000 × 0.04 = 200, shown as "200.0kacl".
        holder.result_tv.setText(stDf.format(data.getStep_count() * 0.04) + "kacl");

        long time;
        Log.e("data.getDate()=",data.getDate());
        // Dates containing "-" are parsed by getStringToLong3 and all others by getStringToLong,
        // each with midnight appended so the value marks the start of that day.
        if (data.getDate().contains("-")) {
            time = TimeUtil.getStringToLong3(data.getDate() + " 00:00:00");
        } else
            time = TimeUtil.getStringToLong(data.getDate() + " 00:00:00");

        // Only the first row shows the year, as yyyy-MM-dd, and later rows show MM-dd.
        if (position == 0) {
            holder.month_tv.setText(TimeUtil.long2String(time / 1000, "yyyy-MM-dd"));
        } else
            holder.month_tv.setText(TimeUtil.long2String(time / 1000, "MM-dd"));

        // A recycled row shows the delete button of the record it now holds, and the open button
        // follows its record into whichever row shows it.
        holder.delete.setVisibility(data.isShowDelete() ? View.VISIBLE : View.GONE);
        // Pointing deleteTV at this row keeps setdeleteTV acting on the view that now displays the
        // open record.
        if (data.isShowDelete()) deleteTV = holder.delete;

        // The listener captures position and data from this bind, so it acts on the record shown
        // when the row was last bound.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(right_out);
                v.setVisibility(View.GONE);
                arrayList.get(position).setShowDelete(false);
                data.setIs_delete("1");
                // Saving uses the captured data before the removal below, because removing shifts
                // every later record down one position.
                savaUserData(data);
                Log.e("position=", position + "");
                // The adapter does not notify its view itself, so the 1234 message is what lets
                // the owner redraw without the removed row.
                arrayList.remove(position);
                deleteTV = null;
                // ask the owner to refresh the list
                handler.sendEmptyMessage(1234);
            }
        });

        // The row keeps its own delete view as a tag so the click handler can animate that exact
        // view.
        holder.ll_item.setTag(holder.delete);
        holder.ll_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TextView t = (TextView) v.getTag();
                // If no button is tracked, a tap closes this row's button when its record is
                // flagged or opens it otherwise, while if another button is open the tap only
                // closes that one and a second tap is needed to open this row.
                if (deleteTV == null) {
                    if (arrayList.get(position).isShowDelete()) {
                        t.startAnimation(right_out);
                        t.setVisibility(View.GONE);
                        arrayList.get(position).setShowDelete(false);
                    } else {
                        setdeleteTV();
                        t.startAnimation(right_in);
                        t.setVisibility(View.VISIBLE);
                        arrayList.get(position).setShowDelete(true);
                        deleteTV = t;
                        // Recorded so a later setdeleteTV can clear this record's flag even after
                        // the row view is recycled.
                        ClickProject = position;
                    }
                } else {
                    setdeleteTV();
                }
            }
        });

        return convertView;
    }

    class MeasuringHolder {
        TextView year_tv;
        TextView month_tv;
        TextView day_tv;
        TextView hour_tv;
        TextView minute_tv;
        TextView weight_tv;
        TextView add_weight_tv;
        TextView result_tv;
        ImageView iv_;
        TextView tv_2;
        TextView tv_1;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;
        TextView tv_6;
        ImageView hour_iv;
        TextView delete;
        LinearLayout year_month_day_ll;
        LinearLayout ll_item;
    }


    private void savaUserData(StepTimeHourEntity data) {
        try {
            // The stored copy is matched by date and the current user from Variate.getUser, and it
            // is inserted when absent or has all its columns overwritten when present.
            StepTimeHourEntity storedData = db.findFirst(Selector.from(StepTimeHourEntity.class).where("date", "=", data.getDate())
                    .and("u_id", "=", Variate.getUser().getU_id()));
            if (storedData == null) {
                db.save(data);
            } else
                db.update(data, WhereBuilder.b("date", "=", data.getDate())
                        .and("u_id", "=", Variate.getUser().getU_id()));

            // a stored user id of "-1" means no logged-in user, so nothing is uploaded
            if (!SharePerfenceUtils.getInstance(context).getU_id().equals("-1")){
                UploadData(data);
            }else{
                // Without a stored user only the type column is written, matched by the record's
                // own u_id instead of the current user's id.
                try {
                    db.update(data, WhereBuilder.b("date", "=", data.getDate())
                            .and("u_id", "=", data.getU_id()), "type");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a single record. The response callback marks the list of its own call.
     */
    private void UploadData(final StepTimeHourEntity tempData) {
        // A new one-element list per call lets the callback mark only the record of its own
        // request, even if several uploads overlap.
        final List<StepTimeHourEntity> tempStepData = new ArrayList<>();
        tempStepData.add(tempData);

        if (tempStepData != null && tempStepData.size() > 0) {
            UploadStepData ud = new UploadStepData();
            ud.setData(tempStepData);
            // The field is replaced on every call and sent as the request's array body under the
            // name "Measure-1".
            tempListData = new ArrayList<>();
            tempListData.addAll(tempStepData);
            NetOperacationUtils.httpPostObjectWithArray(context, HttpUrls.MEASURE_OPT,
                    "Measure-1", "Measure-1",tempListData,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // The body is parsed as JSON and its result field as an int, so a
                            // missing or non-numeric result throws inside the callback.
                            String jsonStr = new String(bytes);
                            JSONObject object = JSONObject.parseObject(jsonStr);
                            Log.e("jsonStr=", jsonStr);
                            switch (Integer.parseInt(object.getString("result"))) {
                                // Only result 0 is handled, and any other code leaves the record's
                                // type unchanged in the database.
                                case 0:
                                    // mark the uploaded records as synced
                                    try {
                                        for (int j = 0; j < tempStepData.size(); j++) {
                                            tempStepData.get(j).setType("1");
                                            // Only the type column is written here, matched by the
                                            // record's date and user, as savaUserData stored it.
                                            db.update(tempStepData.get(j), WhereBuilder.b("date", "=", tempStepData.get(j).getDate())
                                                    .and("u_id", "=", tempStepData.get(j).getU_id()), "type");
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                        // A failed request changes nothing, so the record keeps whatever type
                        // value it had.
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                        }
                    });

        }
    }
}
