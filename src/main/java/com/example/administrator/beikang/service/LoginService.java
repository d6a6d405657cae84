/*
 * Logs in in the background with the account and password saved in preferences. It posts an
 * Account-2 request with account type "0". On success it saves the session and u_id, rewrites the
 * credentials and sets the login flag to "1". Any other result or a network failure sets the flag
 * to "0".
 */
package com.example.administrator.beikang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.entity.send.RegisterEntitySend;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class LoginService extends Service {
	private Context context;
	 private RegisterEntitySend entitySend;
	private SharedPreferences sharedPreferences;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context=this;
		SharePerfenceUtils.getInstance(context).getDoing();
		String pass = SharePerfenceUtils.getInstance(context).getPassword();
		SharePerfenceUtils.getInstance(context).getAccountType();
		String email =SharePerfenceUtils.getInstance(context).getAccount();
		// With no saved account, or with no saved password below, the service stops at once and
		// sends no request.
		if(email==null||email.length()==0){
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		if(pass==null||pass.length()==0){
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		// Kept in a field so the success handler can store the same credentials that were sent.
		entitySend =new RegisterEntitySend();
		entitySend.setAccount(email);
		entitySend.setPassword(pass);
		entitySend.setAccount_type("0");
		NetOperacationUtils.httpPostObject(context, HttpUrls.ACCOUNT_OPT,"Account-2","Account-2", entitySend, handlerLogin);
		return super.onStartCommand(intent, flags, startId);
	}
	

	/**
	 * 定义账户登录网络请求回调
	 */
	AsyncHttpResponseHandler handlerLogin = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String jsonStr = new String(responseBody);
			Utils.LogE(jsonStr);
			JSONObject object = JSONObject.parseObject(jsonStr);
			switch (Integer.parseInt(object.getString("result"))) {
			case 0:
				// u_id comes from the nested data object, while session is a top-level field.
				JSONObject data = object.getJSONObject("data");
				String session = object.getString("session");
				String u_id = data.getString("u_id");
				SharePerfenceUtils.getInstance(context).setSession(session);
				SharePerfenceUtils.getInstance(context).setU_id(u_id);
				SharePerfenceUtils.getInstance(context).setPassword(
						entitySend.getPassword());
				SharePerfenceUtils.getInstance(context).setAccount(
						entitySend.getAccount());
				SharePerfenceUtils.getInstance(context).setIsLogin("1");
				// The service stops only after a successful login; on other results it stays
				// running.
				stopSelf();
				break;
			default:
				// Any non-zero result marks the user as not logged in.
				SharePerfenceUtils.getInstance(context).setIsLogin("0");
				break;
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			SharePerfenceUtils.getInstance(context).setIsLogin("0");
			
		}
	};
}
