/*
 * Pushes the current user's goal-weight rows still marked state "0" to the server in batches, and
 * stops itself once the query finds none. onCreate opens the database and calls UploadData, which
 * queries the rows and posts them on a worker thread. When the reply's result is 0,
 * handlerUploadGoal marks each posted row state "1" and calls UploadData again. The query, post
 * and mark steps therefore repeat while replies succeed, and stopSelf is called once the query
 * returns an empty list or null.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class DataGoalUploadSerice extends Service {
    private DbUtils db;
    /**
     * Rows from the latest query; the success handler marks exactly these, so the list must stay
     * the same between the post and the reply. If findAll throws, the field keeps the list it held
     * before.
     */
    private List<GoalWeightData> unsentGoals=new ArrayList<GoalWeightData>();
    private ArrayList<Object> listData=new ArrayList<>();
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
            // Selects state "0" rows owned by the stored user id; the extra u_id <> "-1" condition
            // means nothing is selected while the stored id is "-1".
            unsentGoals=db.findAll(Selector.from(GoalWeightData.class).where("state", "=", "0").and("u_id","=",SharePerfenceUtils.getInstance(getApplicationContext()).getU_id()).and("u_id", "<>", "-1") );
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result or an empty list (nothing left to send) calls stopSelf.
        if(unsentGoals!=null){
            if(unsentGoals.size()>0){
                listData.clear();
                // listData is what gets sent, and unsentGoals keeps the same rows so the success
                // handler can mark them.
                listData.addAll(unsentGoals);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetOperacationUtils.httpPostObjectWithArray(getApplicationContext(), HttpUrls.TARGET_OPT,"Target-1","Target-1",listData,handlerUploadGoal);
                    }
                }).start();
            }else{
                stopSelf();
            }
        }else{
            stopSelf();
        }
    }
    AsyncHttpResponseHandler handlerUploadGoal=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String jsonStr=new String(bytes);
            JSONObject object=JSONObject.parseObject(jsonStr);
            Log.e("jsonStr=",jsonStr);
            // The reply must carry a numeric result; any value other than 0 leaves the rows unsent
            // and starts no further round.
            switch (Integer.parseInt(object.getString( "result"))){
                case 0:
                    try {
                        for(int i1 = 0; i1< unsentGoals.size(); i1++){
                            unsentGoals.get(i1).setState("1");
                            unsentGoals.get(i1).setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
                            // The column list passed to update names only state; each row is
                            // matched by its own id.
                            db.update(unsentGoals.get(i1),WhereBuilder.b("id","=", unsentGoals.get(i1).getId()),"state");
                        }
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // Re-queries instead of stopping, so rows added while the request was in
                    // flight go out in the next round, and an empty result calls stopSelf.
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
