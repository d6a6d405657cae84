/*
 * Uploads the current user's hourly step rows still marked type "0", leaving out any row whose
 * time lies in the current clock hour, and stops itself when nothing is left to send. UploadData
 * queries, filters and posts the rows on a worker thread. When the reply's result is 0,
 * handlerUploadStep marks each posted row type "1" and runs UploadData again, so rounds repeat
 * until the filtered list is empty. Rows from the current hour stay type "0" and are picked up by
 * a later run.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class DataStepUploadSerice extends Service {
    private DbUtils db;
    /**
     * Holds the filtered rows of the last round; the success handler marks exactly these rows.
     */
    private List<StepTimeHourEntity> unsentSteps=new ArrayList<StepTimeHourEntity>();
    ArrayList<Object> list=new ArrayList<>();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        db = DbUtils.create(this);
        UploadData();
    }
    private  void UploadData(){
        try {
            unsentSteps=db.findAll(Selector.from(StepTimeHourEntity.class).where("type", "=", "0").and("u_id","=",SharePerfenceUtils.getInstance(getApplicationContext()).getU_id()).and("u_id", "<>", "-1") );
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(unsentSteps!=null){
            if(unsentSteps.size()>0){
                //跳过当前小时的数据，不上传
                String mydate= TimeUtil.long2String(System.currentTimeMillis()/1000, "yyyy MM dd");
                String myhourStr=TimeUtil.long2String(System.currentTimeMillis()/1000, "HH");
                for (int i = 0; i < unsentSteps.size(); i++) {
                    long m_time= TimeUtil.getStringToLong3(unsentSteps.get(i).getM_time());
                    String date= TimeUtil.long2String(m_time/1000, "yyyy MM dd");
                    String hourStr=TimeUtil.long2String(m_time/1000, "HH");
                    // A row is dropped only when both its day ("yyyy MM dd") and its hour ("HH")
                    // equal now. For example, at 14:20 a row at 14:05 the same day is dropped,
                    // while one at 13:55, or at 14:05 the day before, is kept.
                    if(date.equals(mydate)&&hourStr.equals(myhourStr)){
                        unsentSteps.remove(i);
                        // Steps back after a removal so the element that shifted into slot i is
                        // checked too.
                        i--;
                    }
                }
                // If every row falls in the current hour, nothing is sent or marked, and the service stops.
                if(unsentSteps.size()!=0){
                    list.clear();
                    list.addAll(unsentSteps);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NetOperacationUtils.httpPostObjectWithArray(getApplicationContext(), HttpUrls.MEASURE_OPT,"Measure-2","Measure-2",list,handlerUploadStep);
                        }
                    }).start();
                }else{
                    stopSelf();
                }
            }else{
                stopSelf();
            }
        }else{
            stopSelf();
        }
    }
    AsyncHttpResponseHandler handlerUploadStep=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=",jsonStr);
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    try {
                        for(int i1 = 0; i1< unsentSteps.size(); i1++){
                            unsentSteps.get(i1).setType("1");
                            unsentSteps.get(i1).setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                            // Only the type column is named in the update, and rows are matched by
                            // id.
                            db.update(unsentSteps.get(i1),WhereBuilder.b("id","=", unsentSteps.get(i1).getId()),"type");
                        }
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // The next round applies the current-hour filter again, so if only such rows
                    // remain, stopSelf is called.
                    UploadData();
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };
}
