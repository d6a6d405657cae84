/*
 * Process-wide uncaught-exception handler held as a lazy singleton. init installs it in front of
 * the previous default handler and resends any report left in preferences from an earlier crash.
 * On a crash it builds a JSON report, stores it before posting it, then passes the crash to the
 * earlier handler if one existed. The stored copy is cleared only when the server's result code is
 * 0.
 */
package com.example.administrator.beikang.handler;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.beikang.util.HttpUrls;
import com.example.administrator.beikang.util.NetOperacationUtils;
import com.example.administrator.beikang.util.SharePerfenceUtils;
import com.example.administrator.beikang.util.TimeUtil;
import com.example.administrator.beikang.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获：保存崩溃报告（堆栈、时间、app_id、SDKVersion、u_id、机型）并上传错误日志，
 * 再交给原来的默认处理器。进程随后结束，没传完的报告留在 prefs 里，下次启动时再传。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String KEY_REPORT = "crashReport";
    /**
     * Passed in two argument slots of httpPostObject.
     */
    private static final String OPCODE = "ClientLogs-1";

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static CrashHandler instance;

    /**
     * The handler installed before this one; null when there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a second init: without it this handler would record itself as its
        // predecessor and uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // 上次崩溃没传完的报告
        String kept = SharePerfenceUtils.getInstance(this.context).getValue(KEY_REPORT);
        // A non-empty value is a report from an earlier crash whose upload never succeeded.
        if (kept.length() != 0) {
            sendReport(JSON.parseObject(kept));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving before sending matters: the post is asynchronous and the process usually dies
        // once the default handler runs, so the saved prefs are the only copy that outlives this
        // call.
        try {
            JSONObject report = getReport(ex);
            SharePerfenceUtils.getInstance(context).setValue(KEY_REPORT, report.toJSONString());
            sendReport(report);
        } catch (Exception e) {
            Log.e("CrashHandler", "crash report failed", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private JSONObject getReport(Throwable ex) {
        StringWriter trace = new StringWriter();
        // printStackTrace writes the full trace with its causes into the StringWriter as text.
        ex.printStackTrace(new PrintWriter(trace));
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(context);
        // fastjson's ordered constructor keeps keys in insertion order, so log comes first in the
        // posted body.
        JSONObject report = new JSONObject(true);
        report.put("log", trace.toString());
        report.put("time", TimeUtil.getCurTimeToString("yyyy-MM-dd HH:mm:ss"));
        report.put("app_id", prefs.getApp_id());
        report.put("SDKVersion", prefs.getSDKVersion());
        report.put("u_id", prefs.getU_id());
        report.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        return report;
    }

    // 回调放在主线程（崩溃可能发生在没有 Looper 的线程）；传成功后删掉保存的报告
    private void sendReport(JSONObject report) {
        NetOperacationUtils.httpPostObject(context, HttpUrls.ERROR_LOG_TOKEN, OPCODE, OPCODE, report,
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only a result code of 0 clears the saved report; any other code keeps it
                        // for the next init.
                        if (Utils.getPostResCode(context, new String(responseBody)) == 0) {
                            SharePerfenceUtils.getInstance(context).setValue(KEY_REPORT, "");
                        }
                    }

                    // A failed post leaves the report in prefs, so init sends it again on the next
                    // start.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }
}
