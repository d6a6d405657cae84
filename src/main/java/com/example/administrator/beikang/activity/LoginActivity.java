/*
 * Drives the email/password login screen. login() checks the fields, builds a RegisterEntitySend
 * with the encoded account and hashed password, and posts it through NetOperacationUtils with the
 * shared handler. On result 0 the handler saves session and profile values to SharePerfenceUtils
 * and Variate, marks local UserData rows, saves or updates the current user, starts six
 * upload/download services and closes the screen. Any other result, or a network failure, sets the
 * login flag to "0" and shows a toast. showProgress() and hideProgress() bracket each request with
 * one reused spinner dialog.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.entity.send.RegisterEntitySend;
import com.example.administrator.beikang.service.DataGoalUploadSerice;
import com.example.administrator.beikang.service.DataStepUploadSerice;
import com.example.administrator.beikang.service.DataUploadSerice;
import com.example.administrator.beikang.service.DownloadGoalData;
import com.example.administrator.beikang.service.DownloadStepData;
import com.example.administrator.beikang.service.DownloadWeightData;
import com.example.administrator.beikang.util.HuiBaoApp;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.example.administrator.beikang.util.Utils;
import com.example.administrator.beikang.util.Variate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.exception.DbException;

import org.apache.http.Header;

public class LoginActivity extends Activity {

	private Context context;
	private RelativeLayout goBack;
	private EditText etEmail;
	private EditText etPass;
	private TextView doingLogin, tvFindPass, tvRegister;

	/**
	 * Focus listeners cache these, but login() reads both fields again before sending, so the
	 * cached values never reach the request.
	 */
	private String pass = "";
	private String email = "";

	/**
	 * Created only in login(); onSuccess reads its account, password and type to store them, so a
	 * response is expected only after login() has set it.
	 */
	private RegisterEntitySend entitySend = null;
	private ProgressDialog mProgressDialog;

	private DbUtils db;
	/**
	 * One handler instance serves every login request; both callbacks hide the progress dialog
	 * first, so a spinner opened in login() always closes.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			hideProgress();
			String str = new String(responseBody);

			JSONObject object = JSONObject.parseObject(str);
			Log.e("result=", object.getString("result"));
			// The "result" string is parsed as an int: 0 is success, -1002 and -1009 map to fixed
			// hint strings, and any other code is shown as-is in a toast.
			switch (Integer.parseInt(object.getString("result"))) {
			case 0:
				JSONObject data = object.getJSONObject("data");
				String session = object.getString("session");
				String u_id = data.getString("u_id");
				String sex = data.getString("sex");
				String age = data.getString("age");
				String height = data.getString("height");
				String wc = data.getString("wc");
				String hc = data.getString("hc");

				SharePerfenceUtils.getInstance(context).setSession(session);
				SharePerfenceUtils.getInstance(context).setU_id(u_id);
				SharePerfenceUtils.getInstance(context).setPassword(entitySend.getPassword());
				SharePerfenceUtils.getInstance(context).setAccount(entitySend.getAccount());
				// The stored email is the encoded account from login(), not the raw text, which is
				// why findViews() decodes it before filling the field.
				SharePerfenceUtils.getInstance(context).setEmail(entitySend.getAccount());
				SharePerfenceUtils.getInstance(context).setAccountType(entitySend.getAccount_type());
				SharePerfenceUtils.getInstance(context).setIsLogin("1");
				// Only the exact Chinese "male" value becomes "1"; any other value, including an
				// empty string, becomes "0".
				if (sex.equals("男")) {
					sex = "1";
				} else {
					sex = "0";
				}
				
				Variate.getUser().setU_id(u_id);
				Variate.getUser().setSex(sex);
				Variate.getUser().setAge(age);
				Variate.getUser().setHeight(height);
				Variate.getUser().setWc(wc);
				Variate.getUser().setHc(hc);
				SharePerfenceUtils.getInstance(getApplicationContext()).setSex(sex + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHeight(height + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setWc(wc + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setHc(hc + "");
				SharePerfenceUtils.getInstance(getApplicationContext()).setU_id(u_id);
				// Utils.setSendData() runs before Variate.user_sendDivData is copied into the
				// user, so this order must be kept.
				Utils.setSendData();
				Variate.getUser().setSendDivData(Variate.user_sendDivData);
				try {
					List<UserData> list = new ArrayList<UserData>();
					list = db.findAll(Selector.from(UserData.class));
					// Every stored UserData row gets show set to "1", then the logged-in user is
					// saved if no row has its u_id, or updated if one does.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setShow("1");
							db.update(list.get(i), WhereBuilder.b("u_id", "=", list.get(i).getU_id()));
						}
					}
					UserData user = db.findFirst(Selector.from(UserData.class).where("u_id", "=", Variate.getUser().getU_id()));
					if (user == null) {
						db.save(Variate.getUser());
					}else {
						db.update(Variate.getUser(), WhereBuilder.b("u_id", "=", Variate.getUser().getU_id()));
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Each data kind (step, weight, goal) gets both an upload and a download service,
				// started right after the new u_id is stored.
				Intent uploadStepIntent = new Intent(context, DataStepUploadSerice.class);
				startService(uploadStepIntent);
				Intent downloadStepIntent = new Intent(context, DownloadStepData.class);
				startService(downloadStepIntent);
				Intent uploadWeightIntent = new Intent(context, DataUploadSerice.class);
				startService(uploadWeightIntent);
				Intent downloadWeightIntent = new Intent(context, DownloadWeightData.class);
				startService(downloadWeightIntent);
				Intent uploadGoalIntent = new Intent(context, DataGoalUploadSerice.class);
				startService(uploadGoalIntent);
				Intent downloadGoalIntent = new Intent(context, DownloadGoalData.class);
				startService(downloadGoalIntent);
				LoginActivity.this.finish();
				break;
			// Failed logins reset the login flag to "0" so other screens do not treat the user as
			// signed in.
			case -1002:
				SharePerfenceUtils.getInstance(context).setIsLogin("0");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_hint_1), Toast.LENGTH_SHORT).show();
				break;
			case -1009:
				SharePerfenceUtils.getInstance(context).setIsLogin("0");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_hint_2), Toast.LENGTH_SHORT).show();
				break;
			default:
				SharePerfenceUtils.getInstance(context).setIsLogin("0");
				Toast.makeText(getApplicationContext(), object.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideProgress();
			Toast.makeText(getApplicationContext(), "请检查网络配置！", Toast.LENGTH_SHORT).show();
			SharePerfenceUtils.getInstance(context).setIsLogin("0");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HuiBaoApp.getInstance().addActiivty(this);
		setContentView(R.layout.activity_login);
		context = this;
		// The database handle is created once here and used by the success handler to write
		// UserData rows.
		db = DbUtils.create(this);
		findViews();
		
	}

	// 初始化控件
	private void findViews() {
		goBack = (RelativeLayout) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		etEmail = (EditText) findViewById(R.id.et_email);
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The error shows only when focus leaves with invalid text; the else branch also
				// runs when the field gains focus, so the cache is refreshed then too.
				if (!hasFocus && !StringUtils.getEmail(etEmail.getText().toString())) {
					etEmail.setError(getResources().getString(R.string.text_email_error));
				} else {
					email = etEmail.getText().toString();
				}
			}
		});
		etPass = (EditText) findViewById(R.id.et_pass);
		etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && etPass.getText().toString().length() < 6) {
					etPass.setError(getResources().getString(R.string.text_log_again_error));
				} else {
					pass = etPass.getText().toString();
				}
			}
		});
		// Prefills the last account by decoding the encoded value that a successful login saved as
		// email.
		etEmail.setText(StringUtils.decode64String(SharePerfenceUtils.getInstance(context).getEmail()));
		doingLogin = (TextView) findViewById(R.id.doingLogin);
		doingLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		tvFindPass = (TextView) findViewById(R.id.tv_findPass);
		tvFindPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findPass();
			}
		});
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	// 执行登录
	private void login() {
		showProgress();
		SharePerfenceUtils.getInstance(context).getAge();
		SharePerfenceUtils.getInstance(context).getHeight();
		if (SharePerfenceUtils.getInstance(context).getSex().equals("0")) {

		}
		// Email is checked before password; each failed check puts focus on the bad field and
		// closes the spinner that was opened just above.
		if (!StringUtils.getEmail(etEmail.getText().toString())) {
			etEmail.setError(getResources().getString(R.string.text_email_error));
			etEmail.requestFocus();
			hideProgress();
		} else {
			pass = etPass.getText().toString();
			// Passwords shorter than 6 characters are rejected here, so a 5-character entry never
			// reaches the server.
			if (pass.length() < 6) {
				etPass.setError(getResources().getString(R.string.text_log_again_error));
				etPass.requestFocus();
				hideProgress();
			} else {
				email = etEmail.getText().toString();
				entitySend = new RegisterEntitySend();
				// The account is sent encoded and the password as its MD5 hash, with account type
				// "0"; onSuccess saves these same encoded values.
				entitySend.setAccount(StringUtils.encode64String(email));
				entitySend.setPassword(StringUtils.getMD5(pass));
				entitySend.setAccount_type("0");
				// The handler receives the response asynchronously, so the spinner stays up until
				// onSuccess or onFailure hides it.
				NetOperacationUtils.httpPostObject(context, HttpUrls.ACCOUNT_OPT, "Account-2", "Account-2", entitySend, handler);
			}
		}

	}

	// 跳转至忘记密码界面
	public void findPass() {
		startActivity(new Intent(context, FindPassActivity.class));
		// This screen is finished after starting the target, so going back from there does not
		// return to login.
		finish();
	}

	// 跳转至注册界面
	public void register() {
		startActivity(new Intent(context, RegisterActivity.class));
		finish();
	}

	public void showProgress() {// 显示加载进度条
		String message = getResources().getString(R.string.text_login_hint_login);

		// theme stays -1, so the branch below always uses the default ProgressDialog constructor.
		int theme = -1;

		// The dialog is built once and reused; later calls only reset the message and show it
		// again.
		if (mProgressDialog == null) {
			if (theme > 0)
				mProgressDialog = new ProgressDialog(this, theme);
			else
				mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	/**
	 * Safe to call before any dialog exists, because the null check makes it do nothing until
	 * showProgress() has run.
	 */
	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
