/*
 * Pulls the current user's hourly step records from the server page by page, fills in their hour
 * and date, and stores them locally as already synced. onCreate loads the newest saved download
 * time for the user, or "0" when none exists, and posts it as SyncStepcount-1. handlerDownloadStep
 * saves each page along with a new download-time row, then either stops when complete is 1 or
 * sends SyncStepcount-2 with the reply's opcode. handlerDownloadReturnStep then posts
 * SyncStepcount-1 again with the updated time, so the two handlers alternate until the server
 * reports complete.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.Opcode;
import com.example.administrator.beikang.bean.StepDownloadTimeData;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class DownloadStepData extends Service {
    private ArrayList<StepTimeHourEntity> listSetp;
    private DbUtils db;

    /**
     * Cursor shared by onCreate and both handlers; if the lookup throws, this empty instance is
     * sent unchanged.
     */
    private StepDownloadTimeData downloadTimeData=new StepDownloadTimeData();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        db = DbUtils.create(this);
        try {
            // findFirst over ids in descending order returns the newest download-time row, since
            // every page appends a fresh row.
            downloadTimeData= db.findFirst(Selector.from(StepDownloadTimeData.class).where("u_id","=",SharePerfenceUtils.getInstance(getApplicationContext()).getU_id()).orderBy("id", true));//降序
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(downloadTimeData==null){
            downloadTimeData=new StepDownloadTimeData();
            downloadTimeData.setDownload_time("0");
            downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.MEASURE_OPT,"SyncStepcount-1","SyncStepcount-1", downloadTimeData,handlerDownloadStep);
            }
        }).start();
    }
    AsyncHttpResponseHandler handlerDownloadStep=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=StepDownloadTimeData==", jsonStr);
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    String data=object.getString("download_time");
                    StepDownloadTimeData tempdtd=new StepDownloadTimeData();
                    tempdtd.setDownload_time(data);
                    tempdtd.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                    try {
                        db.save(tempdtd);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // Keeps the in-memory cursor in step with the saved row, so the follow-up
                    // SyncStepcount-1 resumes from this page's download_time.
                    downloadTimeData.setDownload_time(data);
                    listSetp=new ArrayList<>();
                    String tempdata=object.getString("data");
                    // The data field must be present; a string of two characters or fewer, such as
                    // "[]", yields no records.
                    if(tempdata.length()>2){
                        JSONArray array=object.getJSONArray("data");
                        for(int i1=0;i1<array.size();i1++){
                            String data_value=array.getJSONObject(i1).getString("data_value");
                            StepTimeHourEntity entity=JSONObject.parseObject(data_value,StepTimeHourEntity.class);
                            // Type "1" keeps these rows out of DataStepUploadSerice's type "0"
                            // query, so they are not uploaded again.
                            entity.setType("1");
                            entity.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                            // m_time must not be null; records with an empty m_time are saved
                            // without an hour or a date.
                            if(entity.getM_time().length()>0){
                                //set hour
                                long m_time=TimeUtil.getStringToLong3(entity.getM_time());
                                // m_time is divided into seconds before formatting, and the "HH"
                                // string is parsed to an int, so "09" becomes 9.
                                entity.setHour(Integer.parseInt(TimeUtil.long2String(m_time/1000, "HH")));
                                //set date
                                String dateStr=TimeUtil.long2String(m_time/1000, "yyyy MM dd");
                                // The date uses the same "yyyy MM dd" pattern that
                                // DataStepUploadSerice compares against when it skips the current
                                // hour.
                                entity.setDate(dateStr);
                            }
                            listSetp.add(entity);
                        }
                    }
                    try {
                        // saveAll runs even for an empty page, after that page's download time has
                        // already been saved.
                        db.saveAll(listSetp);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // The reply must contain complete; 1 ends the sync and stops the service, and
                    // any other value requests the next page.
                    if(object.getInteger("complete")==1){
                        stopSelf();
                    }else{
                        String callback_opcode= object.getString("opcode");
                        Opcode opcode=new Opcode();
                        opcode.setCallback_opcode(callback_opcode);
                        // Sent directly from the callback, while each SyncStepcount-1 request
                        // starts a new thread.
                        NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.MEASURE_OPT,"SyncStepcount-2","SyncStepcount-2", opcode,handlerDownloadReturnStep);
                    }
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    };
    AsyncHttpResponseHandler handlerDownloadReturnStep=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=",jsonStr);
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    if(downloadTimeData==null){
                        downloadTimeData=new StepDownloadTimeData();
                        downloadTimeData.setDownload_time("0");
                        downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends downloadTimeData, which carries the last reply's download_time.
                            NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.MEASURE_OPT,"SyncStepcount-1","SyncStepcount-1", downloadTimeData,handlerDownloadStep);
                        }
                    }).start();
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
