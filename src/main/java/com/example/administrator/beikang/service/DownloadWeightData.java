/*
 * Downloads the current user's weight measurements from the server in pages and stores them in the
 * local database. onCreate loads the last saved download time for the user, or "0" if there is
 * none, and posts a SyncWeight-1 request. handlerDownloadWeight saves the returned time and
 * records. If the server reports more pages, it posts SyncWeight-2 with the returned opcode, and
 * handlerDownloadReturnWeight then posts SyncWeight-1 again with the updated time. The cycle ends
 * when complete is 1. Failed requests do nothing.
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.DownloadTimeData;
import com.example.administrator.beikang.bean.Opcode;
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

public class DownloadWeightData extends Service {
	/**
	 * Request body for SyncWeight-1; both handlers read it, and its download_time is advanced
	 * after each page so the next request continues from there.
	 */
	private DownloadTimeData downloadTimeData=new DownloadTimeData();
	private DbUtils db;
	/**
	 * Records parsed from the latest page; replaced on every successful SyncWeight-1 response.
	 */
	private ArrayList<Data> listData;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		db = DbUtils.create(this);
		try {
			// With the descending flag, findFirst returns the row with the highest id, which is
			// the most recently saved sync time for this user; rows whose u_id is "-1" are
			// excluded.
			downloadTimeData = db.findFirst(Selector.from(
							DownloadTimeData.class)
							.where("u_id","=",SharePerfenceUtils.getInstance(getApplicationContext()).getU_id()).and("u_id", "<>", "-1")
							.orderBy("id",true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A user with no stored sync time starts from "0".
		if (downloadTimeData == null) {
			downloadTimeData = new DownloadTimeData();
			downloadTimeData.setDownload_time("0");
			downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetOperacationUtils.httpPostObject(
						getApplicationContext(),
						HttpUrls.MEASURE_OPT,
						"SyncWeight-1", "SyncWeight-1",
						downloadTimeData, handlerDownloadWeight);

			}
		}).start();
	}

	/**
	 * Handles each SyncWeight-1 response; only result 0 is processed, and any other result leaves
	 * the service running with no further request.
	 */
	AsyncHttpResponseHandler handlerDownloadWeight = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String jsonStr = new String(responseBody);
		    JSONObject object = JSONObject.parseObject(jsonStr);
		    Log.e("jsonStr=DownloadWeightData==", jsonStr);
			switch (Integer.parseInt(object.getString("result"))) {
				case 0:

					String data = object.getString("download_time");
					DownloadTimeData tempdtd = new DownloadTimeData();
					tempdtd.setDownload_time(data);
					tempdtd.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
					try {
						// Each page inserts a new time row rather than updating one, which is why
						// onCreate picks the newest by id.
						db.save(tempdtd);
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					downloadTimeData.setDownload_time(data);

					listData=new ArrayList<Data>();
					String tempdata = object.getString("data");
					Data entity;
					// A body of "[]" has length 2, so an empty array skips parsing and saveAll
					// receives an empty list.
					if(tempdata.length()>2){
					JSONArray array =object.getJSONArray("data");
					
					for (int i = 0; i < array.size(); i++) {
						String data_value = array.getJSONObject(i).getString("data_value");
						// Each element carries its measurement as a nested JSON string in
						// data_value, so it is parsed a second time into Data.
						entity=JSONObject.parseObject(data_value, Data.class);
						entity.setType("1");
						entity.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
						// m_time is converted to milliseconds and divided by 1000, so the stored
						// time is in seconds; for example, 1500000000000 ms becomes 1500000000.
						entity.setTime(TimeUtil.getStringToLong3(entity.getM_time())/1000);
						listData.add(entity);
					}
					}
					try {
						db.saveAll(listData);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// complete equal to 1 means no pages remain; any other value continues the
					// paging loop.
					if (object.getInteger("complete") == 1) {
						stopSelf();
					} else {

						// The server's opcode is sent back in SyncWeight-2 to acknowledge the page
						// before the next request.
						String callback_opcode = object.getString("opcode");
						Opcode opcode = new Opcode();
						opcode.setCallback_opcode(callback_opcode);
						NetOperacationUtils.httpPostObject(
								getApplicationContext(),
								HttpUrls.MEASURE_OPT,
								"SyncWeight-2", "SyncWeight-2", opcode,
								handlerDownloadReturnWeight);
					}

					break;
				default:
					break;
				}
			}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	/**
	 * Handles the SyncWeight-2 reply; on result 0 it requests the next page using the download
	 * time that handlerDownloadWeight already updated.
	 */
	AsyncHttpResponseHandler handlerDownloadReturnWeight = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String jsonStr = new String(responseBody);
		    JSONObject object = JSONObject.parseObject(jsonStr);
			Log.e("jsonStr=", jsonStr);
			switch (Integer.parseInt(object.getString("result"))) {
			case 0:
				if (downloadTimeData == null) {
					downloadTimeData = new DownloadTimeData();
					downloadTimeData.setDownload_time("0");
					downloadTimeData.setU_id(SharePerfenceUtils.getInstance(getApplicationContext()).getU_id());
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						NetOperacationUtils.httpPostObject(
								getApplicationContext(),
								HttpUrls.MEASURE_OPT,
								"SyncWeight-1", "SyncWeight-1",
								downloadTimeData, handlerDownloadWeight);

					}
				}).start();

				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
	};

}
