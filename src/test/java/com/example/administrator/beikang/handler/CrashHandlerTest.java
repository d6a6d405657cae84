/*
 * Checks that an exception thrown on a worker thread, with nothing to catch it, is reported to the
 * backend as a log entry that carries the message and the install's stored app_id.
 */
package com.example.administrator.beikang.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.util.SharePerfenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HuiBaoApp installs CrashHandler: an uncaught exception's report reaches the backend's log action. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void anUncaughtExceptionsReportReachesTheBackend() throws Exception {
        // The stored app_id must come back unchanged in the report's app_id field.
        SharePerfenceUtils.getInstance(RuntimeEnvironment.getApplication()).setApp_id("IMEI_1_MAC_2_SYST_3");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("scale packet broken");
            }
        });
        worker.start();
        // The join waits until the worker has died from the exception. The report is sent
        // asynchronously, so the next line polls the backend's log list instead of reading it at
        // once.
        worker.join();
        TestSupport.await(() -> !TestSupport.backend().logs().isEmpty());
        JSONObject log = TestSupport.backend().logs().get(0);
        assertTrue(log.getString("log").contains("scale packet broken"));
        assertEquals("IMEI_1_MAC_2_SYST_3", log.getString("app_id"));
    }
}
