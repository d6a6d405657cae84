/*
 * Pulls the current user's goal-weight records from the server page by page and stores them
 * locally as already synced. onCreate loads the newest saved download time for the user, or "0"
 * when none exists, and posts it as SyncTarget-1. handlerDownloadGoal saves the returned records
 * and a new download-time row, then either stops when complete is 1 or sends SyncTarget-2 with the
 * reply's opcode. handlerDownloadReturnGoal answers a result of 0 by posting SyncTarget-1 again,
 * so the two handlers alternate until the server reports complete.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.GoalDownloadTimeData;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.Opcode;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class DownloadGoalData extends Service {
    private ArrayList<GoalWeightData> listGoal;
    private DbUtils db;
    /**
     * Cursor shared by the whole exchange: read in onCreate, updated after each page and sent with
     * every SyncTarget-1 request. If the lookup throws, this empty instance is what gets sent.
     */
    private GoalDownloadTimeData downloadTimeData=new GoalDownloadTimeData();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        db = DbUtils.create(this);
        try {
            // Sorting by id in descending order makes findFirst return the most recently saved
            // download time, since each page appends a new row rather than updating an old one.
            downloadTimeData= db.findFirst(Selector.from(GoalDownloadTimeData.class).where("u_id","=",SharePerfenceUtils.getInstance(getApplicationContext()).getU_id()).and("u_id","<>","-1").orderBy("id", true));//降序
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(downloadTimeData==null){
            downloadTimeData=new GoalDownloadTimeData();
            // A download time of "0" is sent when the user has no saved row yet.
            downloadTimeData.setDownload_time("0");
            downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.TARGET_OPT,"SyncTarget-1","SyncTarget-1", downloadTimeData,handlerDownloadGoal);
            }
        }).start();
    }
    AsyncHttpResponseHandler handlerDownloadGoal=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=StepDownloadTimeData==", jsonStr);
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    // The server's download_time is appended as a new row, so the next run resumes
                    // from it, and is also copied into downloadTimeData for the next request of
                    // this run.
                    String data=object.getString("download_time");
                    GoalDownloadTimeData tempdtd=new GoalDownloadTimeData();
                    tempdtd.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                    tempdtd.setDownload_time(data);
                    try {
                        db.save(tempdtd);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    downloadTimeData.setDownload_time(data);
                    listGoal=new ArrayList<>();
                    String tempdata=object.getString("data");
                    // The data field must be present. A data string of two characters or fewer,
                    // such as an empty array "[]", adds no records, and an empty list is then
                    // saved.
                    if(tempdata.length()>2){
                        JSONArray array=object.getJSONArray("data");
                        for(int i1=0;i1<array.size();i1++){
                            String data_value=array.getJSONObject(i1).getString("data_value");
                            // Each element carries its record as a JSON string in data_value,
                            // which is parsed a second time into a GoalWeightData.
                            GoalWeightData entity=JSONObject.parseObject(data_value,GoalWeightData.class);
                            // State "1" keeps these records out of DataGoalUploadSerice's state
                            // "0" query, so downloaded goals are not sent back.
                            entity.setState("1");
                            entity.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                            listGoal.add(entity);
                        }
                    }
                    try {
                        db.saveAll(listGoal);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // The reply must contain complete; 1 ends the sync, and any other value asks
                    // the server for the next page.
                    if(object.getInteger("complete")==1){
                        stopSelf();
                    }else{
                        String callback_opcode= object.getString("opcode");
                        Opcode opcode=new Opcode();
                        opcode.setCallback_opcode(callback_opcode);
                        // Posted straight from the callback, while each SyncTarget-1 request
                        // starts its own thread.
                        NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.TARGET_OPT,"SyncTarget-2","SyncTarget-2", opcode,handlerDownloadReturnGoal);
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
    AsyncHttpResponseHandler handlerDownloadReturnGoal=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=",jsonStr);
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    if(downloadTimeData==null){
                        downloadTimeData=new GoalDownloadTimeData();
                        downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                        downloadTimeData.setDownload_time("0");
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends downloadTimeData, which carries the last reply's download_time.
                            NetOperacationUtils.httpPostObject(getApplicationContext(),HttpUrls.TARGET_OPT,"SyncTarget-1","SyncTarget-1", downloadTimeData,handlerDownloadGoal);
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
