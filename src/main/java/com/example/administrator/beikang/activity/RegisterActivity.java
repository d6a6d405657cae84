/*
 * Registers a new email account. The form fields are checked when they lose focus and again on
 * submit, and a RegisterEntitySend is then posted to HttpUrls.ACCOUNT_OPT. The entity combines the
 * inputs with the age, height, sex, wc and hc stored in SharePerfenceUtils. The shared handler
 * hides the progress dialog and reads the result code. On 0 it stores the session and account,
 * fills Variate.getUser(), sets show to "1" on every stored UserData row and saves or updates the
 * current user before closing. The email and entitySend fields carry the request values from the
 * click listener to the handler.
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
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.entity.send.RegisterEntitySend;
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

public class RegisterActivity extends Activity {
    private Context context;
    private RelativeLayout goBack;
    private TextView register;
    private EditText etEmail;
    private EditText etPass;
    private EditText etPassAgain;
    private ProgressDialog mProgressDialog;
    private DbUtils db;
    /**
     * Cached by the password focus listener and read by the confirm-password check. The submit
     * click re-reads it from the field.
     */
    private String pass = "";
    private String email = "";
    /**
     * Set only when submit passes validation. The success branch of the handler reads the
     * password, account type, photo and body values back from it.
     */
    private RegisterEntitySend entitySend = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;

        db = DbUtils.create(this);

        findViews();
    }

    private void findViews() {
        goBack = (RelativeLayout) findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etEmail = (EditText) findViewById(R.id.et_email);
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The error is shown only when focus leaves with an invalid address. Every other
                // case, including gaining focus, stores the current text in email.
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
                // Minimum length is 6, so "abc12" (5 characters) shows the hint error when focus
                // leaves.
                if (!hasFocus && etPass.getText().toString().length() < 6) {
                    etPass.setError(getResources().getString(R.string.text_psw_hint));
                } else {
                    pass = etPass.getText().toString();
                }
            }
        });
        etPassAgain = (EditText) findViewById(R.id.et_pass_again);
        etPassAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Compares against the cached pass only when focus leaves. Submit repeats this
                // check with a fresh value.
                if (!hasFocus && !etPassAgain.getText().toString().equals(pass)) {
                    etPassAgain.setError(getResources().getString(R.string.text_pass_again_error));
                }
            }
        });

        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before validation, so each failing branch below must hide it
                // again.
                showProgress();
                String age = SharePerfenceUtils.getInstance(context).getAge();
                String height = SharePerfenceUtils.getInstance(context).getHeight();
                String sex = SharePerfenceUtils.getInstance(context).getSex();
                String wc = SharePerfenceUtils.getInstance(context).getWc();
                String hc = SharePerfenceUtils.getInstance(context).getHc();
                // A stored "0" becomes "女" and anything else becomes "男". The success handler maps
                // these back to "0" and "1".
                if(sex.equals("0")){
                    sex="女";
                }else{
                    sex="男";
                }
                pass = etPass.getText().toString();
                if (!StringUtils.getEmail(etEmail.getText().toString())) {
                    hideProgress();
                    etEmail.setError(getResources().getString(R.string.text_email_error));
                    etEmail.requestFocus();
                } else if (!etPassAgain.getText().toString().equals(pass) || pass.length() < 6) {
                    hideProgress();
                    etPassAgain.setError(getResources().getString(R.string.text_pass_again_error));
                    etPassAgain.requestFocus();
                } else {
                    email= etEmail.getText().toString();
                    entitySend = new RegisterEntitySend();
                    // The account goes through StringUtils.encode64String and the password through
                    // StringUtils.getMD5. These converted values are what the handler later saves
                    // to preferences.
                    entitySend.setAccount(StringUtils.encode64String(email));
                    entitySend.setPassword(StringUtils.getMD5(pass));
                    // Account type and head photo are always sent as "0" by this screen.
                    entitySend.setAccount_type("0");
                    entitySend.setHeadphoto("0");
                    entitySend.setAge(age);
                    entitySend.setHeight(height);
                    entitySend.setWc(wc);
                    entitySend.setHc(hc);
                    entitySend.setSex(sex);
                    // Creation time is sent in whole seconds, so 12345 ms becomes "12".
                    entitySend.setC_time(""+ System.currentTimeMillis()/1000);

                    // The request is asynchronous, and the handler field below receives its reply.
                    NetOperacationUtils.httpPostObject(context,HttpUrls.ACCOUNT_OPT,
                            "Account-1","Account-1",entitySend,handler);
                }
            }
        });
    }
    /**
     * One handler instance is shared by every submit. It hides the dialog first in both the
     * success and failure callbacks.
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            hideProgress();
            String jsonStr = new String(bytes);
            JSONObject object = JSONObject.parseObject(jsonStr);
            // The result code arrives as a string in the JSON and is parsed to an int to choose
            // the branch.
            int result = Integer.parseInt(object.getString("result"));
            switch (result){
                // On -1009 the user is marked as not logged in and a login hint is shown, while
                // the form stays open.
                case -1009:
                    SharePerfenceUtils.getInstance(context).setIsLogin("0");
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.text_login_hint_2),Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // On success the reply's data object supplies the session and u_id used below.
                    JSONObject data = object.getJSONObject("data");
                    String session = data.getString("session");
                    String u_id = data.getString("u_id");
                    SharePerfenceUtils.getInstance(context).setSession(session);
                    SharePerfenceUtils.getInstance(context).setU_id(u_id);
                    SharePerfenceUtils.getInstance(context).setPassword(entitySend.getPassword());
                    SharePerfenceUtils.getInstance(context).setAccount(StringUtils.encode64String(email));
                    SharePerfenceUtils.getInstance(context).setAccountType(entitySend.getAccount_type());
                    SharePerfenceUtils.getInstance(context).setPhoto(entitySend.getHeadphoto());
                    SharePerfenceUtils.getInstance(context).setIsLogin("1");

                    String sex = entitySend.getSex();
                    String age = entitySend.getAge();
                    String height = entitySend.getHeight();
                    String wc = entitySend.getWc();
                    String hc = entitySend.getHc();

                    //设置全局变量和SharedPerence
                    SharePerfenceUtils.getInstance(context).setU_id(u_id);
                    SharePerfenceUtils.getInstance(context).setPassword(entitySend.getPassword());
                    SharePerfenceUtils.getInstance(context).setAccount(entitySend.getAccount());
                    SharePerfenceUtils.getInstance(context).setAccountType(entitySend.getAccount_type());
                    SharePerfenceUtils.getInstance(context).setIsLogin("1");
                    // Maps the label back to a code: "男" gives "1" and anything else gives "0". A
                    // stored "0" therefore round-trips to "0", and any other stored value ends as
                    // "1".
                    if (sex.equals("男")) {
                        sex="1";
                    }else{
                        sex="0";
                    }
                    Variate.getUser().setU_id(u_id);
                    Variate.getUser().setSex(sex);
                    Variate.getUser().setAge(age);
                    Variate.getUser().setHeight(height);
                    Variate.getUser().setWc(wc);
                    Variate.getUser().setHc(hc);
                    SharePerfenceUtils.getInstance(getApplicationContext()).setSex(sex+"");
                    SharePerfenceUtils.getInstance(getApplicationContext()).setHeight(height+"");
                    SharePerfenceUtils.getInstance(getApplicationContext()).setWc(wc+"");
                    SharePerfenceUtils.getInstance(getApplicationContext()).setHc(hc+"");
                    SharePerfenceUtils.getInstance(getApplicationContext()).setU_id(u_id);


                    // Runs before user_sendDivData is copied onto the user, so the copy sees
                    // whatever this call sets.
                    Utils.setSendData();
                    Variate.getUser().setSendDivData(Variate.user_sendDivData);

                    try {
                        List<UserData> list = new ArrayList<>();
                        list = db.findAll(Selector.from(UserData.class));
                        // Every stored user row gets show set to "1", and each row is updated by
                        // matching its own u_id.
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setShow("1");
                            db.update(list.get(j), WhereBuilder.b("u_id", "=", list.get(j).getU_id()));
                        }
                        // Looks up the new user by u_id and saves only when no row exists,
                        // otherwise it updates. This keeps one row per u_id.
                        UserData u = db.findFirst(Selector.from(UserData.class).where("u_id", "=", Variate.getUser().getU_id()));
                        if (u == null) {
                            db.save(Variate.getUser());
                        } else {
                            db.update(Variate.getUser(), WhereBuilder.b("u_id", "=", Variate.getUser().getU_id()));
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Only the success branch closes the screen. The other results leave the form
                    // open for another try.
                    finish();
                    break;
                default:
                    // For any other code, the server's result_message is shown as is and the user
                    // is marked as not logged in.
                    SharePerfenceUtils.getInstance(context).setIsLogin("0");
                    Toast.makeText(getApplicationContext(),object.getString("result_message"),Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            hideProgress();
            Toast.makeText(getApplicationContext(), "请检查网络配置！", Toast.LENGTH_SHORT).show();
            SharePerfenceUtils.getInstance(context).setIsLogin("0");
        }
    };
    public void showProgress() {
        String message = "正在登录";
        // Because theme is -1, the plain constructor branch is the one that runs.
        int theme = -1;
        // The dialog is created on the first call and reused afterwards. Only the message is set
        // again on each show.
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The title feature is requested when the dialog is first built, before show is called
            // on it.
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        // The dialog exists only after the first showProgress call, so the check avoids dismissing
        // nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
