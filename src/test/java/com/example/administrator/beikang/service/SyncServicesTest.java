/*
 * Tests the app's sync services against the BackendServer obtained from TestSupport.backend, over
 * real HTTP through NetOperacationUtils. onInstall signs in once and then changes the stored
 * app_id, so one test acts as two installs of the same account. Rows saved locally with type or
 * state "0" are uploaded and then marked "1". The rows are then deleted, and the download services
 * are expected to fill the table again from the backend. The services do their work on other
 * threads, so the tests poll with TestSupport.await, either on database state or on stopSelf.
 */
package com.example.administrator.beikang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.backend.BackendServer;
import com.example.administrator.beikang.bean.Data;
import com.example.administrator.beikang.bean.DownloadTimeData;
import com.example.administrator.beikang.bean.GoalWeightData;
import com.example.administrator.beikang.bean.StepDownloadTimeData;
import com.example.administrator.beikang.bean.StepTimeHourEntity;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.StringUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lidroid.xutils.DbUtils;
import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.exception.DbException;

/**
 * The silent re-login and the six sync services, started as the app starts them, against the
 * replacement backend: what one install (app_id) uploads comes down on another.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    /**
     * One account shared by every test; onInstall signs it in at most once per test.
     */
    private static final String EMAIL = "li.ming@example.com";
    private BackendServer backend;
    private SharePerfenceUtils prefs;
    private DbUtils db;
    /**
     * The signed-in user's id, kept so every saved row belongs to that account.
     */
    private String uId;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        backend = TestSupport.backend();
        prefs = SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication());
        db = DbUtils.create(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginServiceSignsInAgainWithTheStoredAccount() {
        // Creates the account on the backend, then stores the email Base64-encoded and the
        // password as an MD5 digest, which is how the service reads them.
        String id = TestSupport.account(EMAIL, "secret1").getString("u_id");
        prefs.setAccount(StringUtils.encode64String(EMAIL));
        prefs.setPassword(StringUtils.getMD5("secret1"));
        LoginService s = Robolectric.buildService(LoginService.class).create().startCommand(0, 1).get();
        // isLogin becomes "1" once the service has handled the login reply.
        TestSupport.await(() -> "1".equals(prefs.getIsLogin()));
        assertEquals(id, prefs.getU_id());
        assertFalse(prefs.getSession().isEmpty());
        // The service must stop itself once the sign-in is done.
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void weightRowsUploadedOnOneInstallComeDownPageByPageOnAnother() throws DbException {
        onInstall("install-A");
        // Three rows for days 1–3 with weights 61.5, 62.5 and 63.5. time is the m_time in epoch
        // milliseconds divided by 1000, and type "0" marks a row as not yet uploaded.
        for (int d = 1; d <= 3; d++) {
            Data w = new Data();
            w.setU_id(uId);
            w.setWeight("6" + d + ".5");
            w.setM_time("2024-03-0" + d + " 08:00:00");
            w.setTime(TimeUtil.getStringToLong3(w.getM_time()) / 1000);
            w.setIs_delete("0");
            w.setType("0");
            db.save(w);
        }
        // Only create is called; the upload is expected to begin there, without a start command.
        Service upload = Robolectric.buildService(DataUploadSerice.class).create().get();
        // Waits until the service has marked every row "1", meaning sent.
        TestSupport.await(() -> all(Data.class).stream().allMatch(r -> r.getType().equals("1")));
        assertEquals(3, backend.records("weight").size());
        assertTrue(shadowOf(upload).isStoppedBySelf()); // nothing left to send

        onInstall("install-B");
        // Deleting the local rows means any row found afterwards came from the download.
        db.deleteAll(Data.class);
        awaitStopped(Robolectric.buildService(DownloadWeightData.class).create().get());
        List<Data> rows = db.findAll(Selector.from(Data.class).orderBy("time", false));
        assertEquals(3, rows.size());
        assertEquals("63.5", rows.get(2).getWeight());
        // The downloaded row keeps the seconds-based time derived from its m_time.
        assertEquals(TimeUtil.getStringToLong3("2024-03-03 08:00:00") / 1000, rows.get(2).getTime());
        assertEquals("1", rows.get(2).getType());
        // The backend's call log must show a SyncWeight-2 request, and the service must have saved
        // two DownloadTimeData rows.
        assertTrue(backend.calls().contains("SyncWeight-2"));
        assertEquals(2, all(DownloadTimeData.class).size());
    }

    @Test
    public void stepHoursUploadedExceptTheCurrentHourComeDownOnAnother() throws DbException {
        onInstall("install-A");
        // The current time in the same format as the other two rows; the current hour must not be
        // uploaded.
        String now = TimeUtil.long2String(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss");
        for (String mTime : new String[]{"2024-03-01 08:00:00", "2024-03-01 09:00:00", now}) {
            StepTimeHourEntity h = new StepTimeHourEntity();
            h.setU_id(uId);
            h.setM_time(mTime);
            h.setStep_count(500);
            h.setIs_delete("0");
            h.setType("0");
            db.save(h);
        }
        Robolectric.buildService(DataStepUploadSerice.class).create();
        TestSupport.await(() -> all(StepTimeHourEntity.class).stream().filter(r -> r.getType().equals("1")).count() == 2);
        assertEquals(2, backend.records("step").size());
        // The single row still at type "0" must be the one for the current hour.
        assertEquals(now, ((StepTimeHourEntity) db.findFirst(Selector.from(StepTimeHourEntity.class).where("type", "=", "0"))).getM_time());

        onInstall("install-B");
        db.deleteAll(StepTimeHourEntity.class);
        awaitStopped(Robolectric.buildService(DownloadStepData.class).create().get());
        // rows.get(1) must be the 09:00 row: hour 9, the date in "yyyy MM dd" form, and 500 steps.
        List<StepTimeHourEntity> rows = db.findAll(Selector.from(StepTimeHourEntity.class).orderBy("hour", false));
        assertEquals(2, rows.size());
        assertEquals(9, rows.get(1).getHour());
        assertEquals("2024 03 01", rows.get(1).getDate());
        assertEquals(500, rows.get(1).getStep_count());
    }

    @Test
    public void goalsUploadedOnOneInstallComeDownOnAnother() throws DbException {
        onInstall("install-A");
        // Two goals: type "0" with target 60.5 and a date-time m_time, and type "1" with target
        // 10000 and an m_time in epoch seconds.
        for (String[] g : new String[][]{{"0", "60.5", "2024-03-01 08:00:00"}, {"1", "10000", "1709251200"}}) {
            GoalWeightData goal = new GoalWeightData();
            goal.setU_id(uId);
            goal.setType(g[0]);
            goal.setTarget(g[1]);
            goal.setM_time(g[2]);
            goal.setIs_delete("0");
            goal.setState("0");
            db.save(goal);
        }
        Robolectric.buildService(DataGoalUploadSerice.class).create();
        TestSupport.await(() -> all(GoalWeightData.class).stream().allMatch(r -> r.getState().equals("1")));
        assertEquals(2, backend.records("goal").size());

        onInstall("install-B");
        db.deleteAll(GoalWeightData.class);
        awaitStopped(Robolectric.buildService(DownloadGoalData.class).create().get());
        List<GoalWeightData> rows = db.findAll(Selector.from(GoalWeightData.class).orderBy("type", false));
        assertEquals(2, rows.size());
        assertEquals("10000", rows.get(1).getTarget());
        // Downloaded goals come back with state "1", already counted as synced.
        assertEquals("1", rows.get(1).getState());
    }

    @Test
    public void aRefusedUploadLeavesTheRowsUnsent() throws DbException {
        onInstall("install-A");
        // The backend refuses the stored session "expired", so the upload must leave everything
        // unchanged.
        prefs.setSession("expired");
        Data w = new Data();
        w.setU_id(uId);
        w.setWeight("61.5");
        w.setM_time("2024-03-01 08:00:00");
        w.setType("0");
        db.save(w);
        Robolectric.buildService(DataUploadSerice.class).create();
        // The "jsonStr=" log tag shows the service has handled the reply; only after that is it
        // safe to assert that nothing changed.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("jsonStr=").isEmpty()); // the reply was handled
        assertEquals("0", all(Data.class).get(0).getType());
        assertTrue(backend.records("weight").isEmpty());
    }

    @Test
    public void eachNextPageIsAskedForFromTheLastPagesDownloadTime() {
        onInstall("install-A");
        JSONArray weights = new JSONArray(), hours = new JSONArray();
        for (int d = 1; d <= 3; d++) {
            weights.add(JSON.parseObject("{\"weight\":\"6" + d + ".5\",\"m_time\":\"2024-03-0" + d + " 08:00:00\",\"is_delete\":\"0\"}"));
            hours.add(JSON.parseObject("{\"step_count\":500,\"m_time\":\"2024-03-0" + d + " 08:00:00\",\"is_delete\":\"0\"}"));
        }
        // Three weight rows and three step hours are posted straight to the backend from
        // install-A, without running the upload services.
        upload("Measure-1", weights);
        upload("Measure-2", hours);

        onInstall("install-B");
        List<String> sent = sentDownloadTimes();
        try {
            awaitStopped(Robolectric.buildService(DownloadWeightData.class).create().get());
            awaitStopped(Robolectric.buildService(DownloadStepData.class).create().get());
        } finally {
            // Puts a plain AsyncHttpClient back, so the intercepting client does not stay in place
            // if one of the waits fails.
            TestSupport.setStatic(NetOperacationUtils.class, "client", new AsyncHttpClient());
        }
        // each second page starts from the download_time the first page's reply gave (and the service saved)
        assertEquals(Arrays.asList("0", all(DownloadTimeData.class).get(0).getDownload_time(),
                "0", all(StepDownloadTimeData.class).get(0).getDownload_time()), sent);
        // Every uploaded weight row and step hour must arrive on install-B.
        assertEquals(3, all(Data.class).size());
        assertEquals(3, all(StepTimeHourEntity.class).size());
    }

    /** Rows uploaded from this install, as the upload services post them. */
    private void upload(String opcode, JSONArray rows) {
        JSONObject req = new JSONObject();
        req.put("opcode", opcode);
        req.put("app_id", prefs.getApp_id());
        req.put("session", prefs.getSession());
        req.put("data", rows);
        // The backend must answer with result 0, meaning it accepted the rows.
        assertEquals(0, backend.handle(req).getIntValue("result"));
    }

    /** From now on, the download_time of each Sync request the app posts, in order. */
    private static List<String> sentDownloadTimes() {
        // Synchronized because post may run on a service's thread while the test thread reads the
        // list.
        List<String> times = Collections.synchronizedList(new ArrayList<>());
        TestSupport.setStatic(NetOperacationUtils.class, "client", new AsyncHttpClient() {
            @Override
            public RequestHandle post(Context context, String url, HttpEntity entity, String type, ResponseHandlerInterface handler) {
                try {
                    JSONObject body = JSON.parseObject(new String(entity.getContent().readAllBytes(), StandardCharsets.UTF_8));
                    // Only opcodes that start with "Sync" and end in "-1" are recorded, so each
                    // download service adds one time per request of that kind.
                    if (body.getString("opcode").matches("Sync.*-1")) {
                        times.add(body.getJSONObject("data").getString("download_time"));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // Forwards to the real post, so the request still reaches the backend and the
                // service gets its reply.
                return super.post(context, url, entity, type, handler);
            }
        });
        return times;
    }

    /** Signed in on an install of the app; its app_id is what the backend tells installs apart by. */
    private void onInstall(String appId) {
        // The first call signs in and keeps the id. Later calls change only app_id, so both
        // installs share one account.
        if (uId == null) {
            uId = TestSupport.signedIn(EMAIL, "secret1");
        }
        prefs.setApp_id(appId);
    }

    private static void awaitStopped(Service s) {
        // Returns once the service has called stopSelf, which the download tests take as a sign
        // that every page has been stored.
        TestSupport.await(() -> shadowOf(s).isStoppedBySelf());
    }

    private <T> List<T> all(Class<T> type) {
        try {
            return db.findAll(Selector.from(type));
        } catch (DbException e) {
            // Rethrown unchecked so the helper can be called inside the await lambdas and stream
            // filters.
            throw new IllegalStateException(e);
        }
    }
}
