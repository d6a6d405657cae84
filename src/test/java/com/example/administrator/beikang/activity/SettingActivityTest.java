/*
 * Robolectric tests of SettingActivity in three states: signed out, with the step-counting switch,
 * and signed in then logging out. Each test starts from TestSupport.freshProcess, so preferences,
 * the xUtils database and Variate's static user begin empty. The tests read and write the same
 * SharePerfenceUtils instance the activity uses. The logout test saves two user rows, puts one in
 * Variate, and then checks that preferences, Variate and the rows have moved to the row with u_id
 * "-1".
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserData;
import com.example.administrator.beikang.step.StepCounterService;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.Variate;
import com.example.administrator.beikang.view.choiceview.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private SharePerfenceUtils prefs;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePerfenceUtils.getInstance(app);
    }

    /**
     * Clicks the view and returns the class of the activity it started. getNextStartedActivity
     * removes that intent from the queue, so each call sees only its own click's launch. If the
     * click starts nothing, getComponent is called on null and the test fails with a
     * NullPointerException.
     */
    private static String opened(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutItOffersLoginAndOpensItsScreens() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no one signed in, tv_info shows the text_tvInfo_ok string and the exit row is
        // hidden.
        assertEquals(a.getString(R.string.text_tvInfo_ok), ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.exit).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.tv_info));
        assertEquals(MyinfoActivity.class.getName(), opened(a, R.id.info));
        assertEquals(ChangePassActivity.class.getName(), opened(a, R.id.changePass));
        assertEquals(ProtocolActivity.class.getName(), opened(a, R.id.ll_protocol));
    }

    @Test
    public void theSwitchStartsAndStopsStepCounting() {
        // A stored step state of "1" must leave the switch unchecked when the screen opens.
        prefs.setStepState("1");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton step = (SwitchButton) a.findViewById(R.id.step);
        assertFalse(step.isChecked());

        step.performClick();
        // Robolectric only records the startService intent and does not run the service, so the
        // test checks the queued intent.
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("0", prefs.getStepState());

        // Nothing ran the service, so the flag is set by hand for the second click to take the
        // stop branch.
        StepCounterService.FLAG = true; // the service runs
        step.performClick();
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("1", prefs.getStepState());
    }

    @Test
    public void logOutResetsTheAccountAndShowsTheLocalUser() throws Exception {
        DbUtils db = DbUtils.create(app);
        // The account row has show "0" and height 181.0; the local row has u_id "-1", show "1" and
        // height 158.5.
        UserData account = user(TestSupport.signedIn("li@example.com", "secret1"), "0", "1", "181.0"), local = user("-1", "1", "0", "158.5");
        db.save(account);
        db.save(local);
        Variate.setUser(account);
        Variate.user_goal_weight = 65;

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("li@example.com", ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        a.findViewById(R.id.exit).performClick();

        // After logout, the account is empty and u_id, sex and height are taken from the local
        // row: "|-1|0|158.5".
        assertEquals("|-1|0|158.5", prefs.getAccount() + "|" + prefs.getU_id() + "|" + prefs.getSex() + "|" + prefs.getHeight());
        assertEquals("-1|158.5", Variate.getUser().getU_id() + "|" + Variate.getUser().getHeight());
        // The third argument is the delta; the goal weight must be exactly 0.
        assertEquals(0, Variate.user_goal_weight, 0);
        List<UserData> rows = db.findAll(Selector.from(UserData.class).orderBy("u_id", false));
        // The show flags must swap: the local row "-1" goes to "0" and the account row goes to
        // "1".
        assertEquals("-1:0 1:1", rows.get(0).getU_id() + ":" + rows.get(0).getShow() + " " + rows.get(1).getU_id() + ":" + rows.get(1).getShow());
        assertTrue(a.isFinishing());
    }

    /**
     * Builds a UserData in which only u_id, show, sex and height vary; gm_id, age "30" and wc/hc
     * "0" are the same for every row.
     */
    private static UserData user(String u_id, String show, String sex, String height) {
        UserData u = new UserData();
        u.setU_id(u_id);
        u.setGm_id("1500000000");
        u.setShow(show);
        u.setSex(sex);
        u.setAge("30");
        u.setHeight(height);
        u.setWc("0");
        u.setHc("0");
        return u;
    }
}
