/*
 * Sends a password-reset request for an email address. findViews wires a back button, an email
 * field checked on focus loss, and a button that validates the address again. That button passes
 * the address through StringUtils.encode64String into a RegisterEntitySend and posts it to
 * HttpUrls.ACCOUNT_OPT. The shared handler reads the JSON reply; a "result" of 0 shows a
 * confirmation toast and closes the screen.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.entity.send.RegisterEntitySend;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FindPassActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass);
		findViews();
	}
	private RelativeLayout goBack ;
	private EditText etEmail ;
	private TextView findPass ;
	private void findViews(){
		// context is set here because the post call in the click listener uses this field.
		this.context = this ;

		goBack = (RelativeLayout) findViewById(R.id.goBack) ;
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPassActivity.this.finish();
			}
		});
		etEmail = (EditText) findViewById(R.id.et_email) ;
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus with an address that StringUtils.getEmail rejects,
				// the field shows the error and takes focus back. Otherwise the text is copied
				// into email.
				if(!hasFocus&&!StringUtils.getEmail(etEmail.getText().toString())){
					etEmail.setError(getResources().getString(R.string.text_email_error));
					etEmail.requestFocus();
				}else{
					email = etEmail.getText().toString() ;
				}
			}
		});
		findPass = (TextView) findViewById(R.id.findPass) ;
		findPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is checked again on click, because the field may never have lost
				// focus before the button is pressed.
				if(!StringUtils.getEmail(etEmail.getText().toString())){
					etEmail.setError(getResources().getString(R.string.text_email_error));
				}else{
					// A fresh RegisterEntitySend is built for each request, carrying only the
					// account value.
					entitySend = new RegisterEntitySend();
					email = etEmail.getText().toString() ;
					entitySend.setAccount(StringUtils.encode64String(email));
					NetOperacationUtils.httpPostObject(context, HttpUrls.ACCOUNT_OPT, "Account-4", "Account-4", entitySend, handler);
				}
			}
		});
	}
	private Context context;
	private String email = "" ;
	private RegisterEntitySend entitySend = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Both callbacks call hideProgress, which does nothing while no dialog has been created.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			hideProgress();
			String str = new String(bytes);
			JSONObject object = JSONObject.parseObject(str);
			// The "result" value is parsed as an int. Only 0 has a branch, so any other status
			// leaves the screen open with no message.
			int status = Integer.parseInt(object.getString("result"));
			switch (status){
				case 0:
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.text_pass_send_ok_email),Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			hideProgress();
			Toast.makeText(getApplicationContext(), "请检查网络配置！", Toast.LENGTH_SHORT).show();
		}
	};



	//显示进度框
	public void showProgress() {
		// The dialog is built on the first call and reused after that; only the message is set
		// again on each show.
		String message = "正在登录";
		int progressBarTheme = -1;
		if (mProgressDialog == null) {

			if (progressBarTheme > 0) {
				mProgressDialog = new ProgressDialog(this,
						progressBarTheme);
			} else {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}



}
