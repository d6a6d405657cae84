/*
 * Lets the user set a new password. A TextWatcher on both fields copies their trimmed text into
 * newStr and againStr, and enables OK only when both are at least six characters and equal. A
 * touch listener on OK changes its color on press. On release it sends the MD5 of the new password
 * and the stored password to the account endpoint. A result of 0 stores the new hash and closes
 * the screen; any other result shows the server message and re-enables OK. setOkState keeps the
 * button state and color in step and blocks double submission while a request runs.
 */
package com.example.administrator.beikang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.entity.send.SendChangePassEntity;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ChangePassActivity extends Activity {

	private TextView goBack, ok;
	private EditText newPass, againPass;
	/**
	 * Both start empty so the comparison on release works before anything is typed.
	 */
	private String newStr = "", againStr = "";
	SendChangePassEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		findViews();
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			newStr = newPass.getText().toString().trim();
			againStr = againPass.getText().toString().trim();
			// For example "abc123" in both fields enables OK, while "abc12" or two different
			// six-character strings keep it disabled.
			if (newStr.length() >= 6 && againStr.length() >= 6) {
				if (!againStr.equals(newStr)) {
					setOkState(false);
				} else {
					setOkState(true);
				}
			} else {
				setOkState(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void findViews() {
		goBack = (TextView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePassActivity.this.finish();

			}
		});
		ok = (TextView) findViewById(R.id.ok);
		// Starts disabled because both fields are empty.
		setOkState(false);
		ok.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ok.setTextColor(getResources().getColor(
							R.color.grey_txt_line_color));
					break;
				case MotionEvent.ACTION_UP:
					ok.setTextColor(getResources().getColor(
							R.color.green_txt_icon_color));
					// A mismatch clears both fields, shows the error on the first field and puts
					// focus back there.
					if (!newStr.equals(againStr)) {
						newPass.setError("重复输入的密码不一致");
						newPass.setText("");
						againPass.setText("");
						newPass.requestFocus();
					} else if (ok.isClickable()) {
						showProgress();
						setOkState(false);
						entity = new SendChangePassEntity();
						// Only the new password is hashed here. After a success that hash is
						// stored at setPassword, so a later change sends it as old_pwd.
						entity.setNew_pwd(StringUtils.getMD5(newStr));
						entity.setOld_pwd(SharePerfenceUtils.getInstance(ChangePassActivity.this)
								.getPassword());
						NetOperacationUtils.httpPostObject(
								ChangePassActivity.this,
								HttpUrls.ACCOUNT_OPT,
								"Account-3", "Account-3", entity,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										hideProgress();
										String string = new String(responseBody);
										JSONObject json = JSONObject
												.parseObject(string);
										// The "result" field is parsed as an integer; only 0
										// counts as success, and any other code takes the default
										// branch.
										int status = Integer.parseInt(json
												.getString("result"));
										switch (status) {
										case 0:
											SharePerfenceUtils
													.getInstance(
															ChangePassActivity.this)
													.setPassword(
															entity.getNew_pwd());
											ChangePassActivity.this.finish();
											break;
										default:
											Toast.makeText(
													getApplicationContext(),
													json.getString("result_message"),
													Toast.LENGTH_SHORT).show();
											setOkState(true);
											break;
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// On network failure the dialog is hidden and OK is
										// re-enabled so the user can try again.
										hideProgress();
										Toast.makeText(getApplicationContext(), "请检查网络配置！", Toast.LENGTH_SHORT).show();
										setOkState(true);
									}
								});
					}
					break;

				default:
					break;
				}
				// Returning false leaves the event to the view's normal touch handling.
				return false;
			}
		});
		newPass = (EditText) findViewById(R.id.newPass);
		againPass = (EditText) findViewById(R.id.againPass);
		newPass.addTextChangedListener(textWatcher);
		againPass.addTextChangedListener(textWatcher);
	}
	private void setOkState(boolean can) {
		ok.setClickable(can);
		ok.setFocusableInTouchMode(can);
		ok.setFocusable(can);
		if (can) {
			ok.setTextColor(getResources().getColor(
					R.color.green_txt_icon_color));
		} else {
			ok.setTextColor(getResources().getColor(
					R.color.grey_txt_line_color));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private ProgressDialog mProgressDialog;
	public void showProgress() {
		String message = "修改密码";
		// With theme fixed at -1, the check below always uses the default dialog constructor.
		int theme = -1;
		// The dialog is built once and reused on later calls.
		if (mProgressDialog == null) {
			if (theme > 0)
				mProgressDialog = new ProgressDialog(this, theme);
			else
				mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The title feature is requested before the first show.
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
