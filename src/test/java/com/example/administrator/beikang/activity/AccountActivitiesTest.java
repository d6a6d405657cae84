/*
 * Each test resets process-wide state, then drives one account screen through its views as a user
 * would, typing with focus changes and clicking, while the activity's requests go to the
 * replacement backend that TestSupport started. Replies arrive on the main looper, so results are
 * awaited with TestSupport.await, mostly for the activity to finish or for a toast. Checks then
 * read what each side kept: the prefs, the local UserData table, services the app started, and the
 * backend's users, recorded calls and outbox. Rejected input is also checked to have sent no
 * request.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.example.administrator.beikang.util.Variate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

/** Sign-up, sign-in, password mail and password change through their screens and the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    private static final String EMAIL = "li.ming@example.com";
    /**
     * The in-process server from TestSupport; its calls list, users and outbox hold what the app
     * sent.
     */
    private BackendServer backend;
    private SharePerfenceUtils prefs;

    @Before
    public void setUp() {
        // Must come before getInstance below, since it clears the prefs singleton that would
        // otherwise belong to an earlier test.
        TestSupport.freshProcess();
        backend = TestSupport.backend();
        prefs = SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication());
        Variate.setUser(new UserData()); // MainActivity always leaves a user here
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() throws Exception {
        UserData local = new UserData(); // the local profile, the user until now
        local.setU_id("-1");
        local.setShow("0");
        // Saved to the local database so the assertion below can see what registration did to it.
        DbUtils.create(RuntimeEnvironment.getApplication()).save(local);
        Variate.setUser(local);
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.et_email, EMAIL);
        type(a, R.id.et_pass, "secret1");
        type(a, R.id.et_pass_again, "secret1");
        a.findViewById(R.id.register).performClick();
        // Finishing is how the activity shows success; await keeps running the looper until the
        // reply is handled.
        TestSupport.await(a::isFinishing);

        JSONObject user = backend.user(EMAIL);
        assertEquals(StringUtils.getMD5("secret1"), user.getString("password"));
        assertEquals(user.getString("u_id"), prefs.getU_id());
        assertEquals("1", prefs.getIsLogin());
        assertFalse(prefs.getSession().isEmpty());
        // the local profile is kept, hidden, for log out to bring back
        List<UserData> rows = DbUtils.create(a).findAll(Selector.from(UserData.class).orderBy("u_id", false));
        // Sorted ascending by u_id, the local -1 row comes first; its show flag went from 0 to 1,
        // while the new account's row has 0.
        assertEquals("-1:1 " + user.getString("u_id") + ":0", rows.get(0).getU_id() + ":" + rows.get(0).getShow()
                + " " + rows.get(1).getU_id() + ":" + rows.get(1).getShow());
    }

    @Test
    public void registerRefusesBadInputAndATakenAccount() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.et_email, "li.ming@");
        a.findViewById(R.id.register).performClick();
        assertEquals(a.getString(R.string.text_email_error), error(a, R.id.et_email));
        type(a, R.id.et_email, EMAIL);
        type(a, R.id.et_pass, "secret1");
        type(a, R.id.et_pass_again, "secret2");
        a.findViewById(R.id.register).performClick();
        assertEquals(a.getString(R.string.text_pass_again_error), error(a, R.id.et_pass_again));
        // Neither rejected form sent a request.
        assertTrue(backend.calls().isEmpty());

        // Registers the address straight on the backend, so the next tap hits a taken account.
        TestSupport.account(EMAIL, "other12");
        // Only the mismatching field changes; email and password are still typed from before.
        type(a, R.id.et_pass_again, "secret1");
        a.findViewById(R.id.register).performClick();
        TestSupport.await(() -> a.getString(R.string.text_login_hint_2).equals(ShadowToast.getTextOfLatestToast()));
        // The failed sign-up leaves the app signed out and the screen open.
        assertEquals("0", prefs.getIsLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndStartsTheSixSyncServices() throws Exception {
        // The account is made on the backend directly, so the screen only has to sign in.
        String uId = TestSupport.account(EMAIL, "secret1").getString("u_id");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_email, EMAIL);
        type(a, R.id.et_pass, "secret1");
        a.findViewById(R.id.doingLogin).performClick();
        TestSupport.await(a::isFinishing);

        assertEquals(uId, prefs.getU_id());
        assertEquals("1", prefs.getIsLogin());
        assertFalse(prefs.getSession().isEmpty());
        assertEquals(StringUtils.encode64String(EMAIL), prefs.getAccount());
        assertEquals("0", prefs.getSex()); // the backend's default "女"
        // findFirst returns the account's row, so login wrote it to the local table.
        assertEquals(uId, ((UserData) DbUtils.create(a).findFirst(Selector.from(UserData.class))).getU_id());
        Set<String> started = new HashSet<>();
        // Drains every service start Robolectric recorded; getNextStartedService returns null when
        // none are left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Keeps only the simple class name by cutting everything up to the last dot.
            started.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Set equality: exactly these six, with order and repeats ignored.
        assertEquals(new HashSet<>(List.of("DataStepUploadSerice", "DownloadStepData", "DataUploadSerice",
                "DownloadWeightData", "DataGoalUploadSerice", "DownloadGoalData")), started);
    }

    @Test
    public void loginRefusesBadInputAndReportsAWrongPasswordOrUnknownAccount() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // No @ sign, so the address check fails first.
        type(a, R.id.et_email, "li.ming");
        a.findViewById(R.id.doingLogin).performClick();
        assertEquals(a.getString(R.string.text_email_error), error(a, R.id.et_email));
        type(a, R.id.et_email, EMAIL);
        // A five-character password is refused on the password field.
        type(a, R.id.et_pass, "12345");
        a.findViewById(R.id.doingLogin).performClick();
        assertEquals(a.getString(R.string.text_log_again_error), error(a, R.id.et_pass));
        assertTrue(backend.calls().isEmpty());

        type(a, R.id.et_pass, "secret1");
        a.findViewById(R.id.doingLogin).performClick(); // no such account: -1009
        // The same toast the sign-up screen shows for a taken account.
        TestSupport.await(() -> a.getString(R.string.text_login_hint_2).equals(ShadowToast.getTextOfLatestToast()));
        // The same address now exists with a different password, so the same tap becomes a wrong
        // password.
        TestSupport.account(EMAIL, "secret2");
        a.findViewById(R.id.doingLogin).performClick(); // wrong password: -1002
        TestSupport.await(() -> a.getString(R.string.text_login_hint_1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", prefs.getIsLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void findPassMailsANewPasswordAndRefusesABadAddress() {
        FindPassActivity a = Robolectric.setupActivity(FindPassActivity.class);
        type(a, R.id.et_email, "li.ming@");
        a.findViewById(R.id.findPass).performClick();
        assertEquals(a.getString(R.string.text_email_error), error(a, R.id.et_email));
        assertTrue(backend.calls().isEmpty());

        TestSupport.account(EMAIL, "secret1");
        type(a, R.id.et_email, EMAIL);
        a.findViewById(R.id.findPass).performClick();
        TestSupport.await(a::isFinishing);
        assertEquals(a.getString(R.string.text_pass_send_ok_email), ShadowToast.getTextOfLatestToast());
        // The backend stores the MD5 of the mailed plain password, so that mail carries the new
        // password.
        JSONObject mail = backend.outbox().get(0);
        assertEquals(EMAIL, mail.getString("to"));
        assertEquals(StringUtils.getMD5(mail.getString("password")), backend.user(EMAIL).getString("password"));
    }

    @Test
    public void changePassStoresTheNewPassword() {
        TestSupport.signedIn(EMAIL, "secret1");
        ChangePassActivity a = Robolectric.setupActivity(ChangePassActivity.class);
        type(a, R.id.newPass, "secret2");
        type(a, R.id.againPass, "secret2");
        // tap sends real down and up touch events instead of performClick.
        tap(a.findViewById(R.id.ok));
        tap(a.findViewById(R.id.ok)); // a second tap while the first is on its way
        TestSupport.await(a::isFinishing);
        // Exactly one Account-3 reached the backend despite two taps.
        assertEquals(1, Collections.frequency(backend.calls(), "Account-3"));
        // Both the app's prefs and the backend now hold the MD5 of the new password.
        assertEquals(StringUtils.getMD5("secret2"), prefs.getPassword());
        assertEquals(StringUtils.getMD5("secret2"), backend.user(EMAIL).getString("password"));
    }

    @Test
    public void changePassRefusesAMismatchAndAWrongOldPassword() {
        TestSupport.signedIn(EMAIL, "secret1");
        ChangePassActivity a = Robolectric.setupActivity(ChangePassActivity.class);
        tap(a.findViewById(R.id.ok)); // both empty
        type(a, R.id.newPass, "abc");
        type(a, R.id.againPass, "abc");
        tap(a.findViewById(R.id.ok)); // shorter than six
        type(a, R.id.newPass, "secret2");
        type(a, R.id.againPass, "secret3");
        tap(a.findViewById(R.id.ok));
        // Only the last, mismatched attempt's message is checked; it is set on newPass while
        // againPass is emptied.
        assertEquals("重复输入的密码不一致", error(a, R.id.newPass));
        assertEquals("", ((EditText) a.findViewById(R.id.againPass)).getText().toString());
        // None of the three refused attempts sent a password change.
        assertFalse(backend.calls().contains("Account-3"));

        // The stored old password no longer matches the account's, so the next matching attempt
        // must fail with the old-password toast.
        prefs.setPassword(StringUtils.getMD5("not-it"));
        type(a, R.id.newPass, "secret2");
        type(a, R.id.againPass, "secret2");
        tap(a.findViewById(R.id.ok));
        TestSupport.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The backend still holds the first password.
        assertEquals(StringUtils.getMD5("secret1"), backend.user(EMAIL).getString("password"));
    }

    @Test
    public void registerChecksThePasswordAsItStandsWhenTapped() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.et_email, EMAIL);
        type(a, R.id.et_pass, "secret1");
        type(a, R.id.et_pass_again, "secret1");
        type(a, R.id.et_pass, "secret2"); // edited, and register tapped while it keeps the focus
        a.findViewById(R.id.register).performClick();
        // The check used the edited text, not what the field held before, and nothing was sent.
        assertEquals(a.getString(R.string.text_pass_again_error), error(a, R.id.et_pass_again));
        assertTrue(backend.calls().isEmpty());
    }

    /** Types into a field as a user does: focus comes to it (the field left loses it), then the text. */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // null when the field shows no error, so an assertEquals against a message then fails.
        return e == null ? null : e.toString();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share one time and sit at (0, 0) in the view's own coordinates, with no meta
        // state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
