/*
 * Sends JSON POST requests through one shared AsyncHttpClient. Both public methods convert their
 * payload with fastjson's JSON.toJSON and pass it to post, which wraps it in an envelope with the
 * two opcodes plus app_id and session from SharePerfenceUtils and sends it as a UTF-8 string body.
 * Results reach the caller only through its handler.
 */
package com.example.administrator.beikang.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

import java.util.ArrayList;

/**
 * 网络请求：POST 一个 JSON 对象
 * {"opcode", "callback_opcode", "app_id", "session", "data"}。
 * 调用方的 handler 原样交给 AsyncHttpClient（服务线程里调用时也在主线程回调）。
 */
public class NetOperacationUtils {

    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";

    /**
     * One static client, so requests from every caller share its settings.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 上传一个对象，data 为该对象
     */
    public static void httpPostObject(Context context, String url, String opcode, String callbackOpcode,
                                      Object entity, AsyncHttpResponseHandler handler) {
        post(context, url, opcode, callbackOpcode, JSON.toJSON(entity), handler);
    }

    /**
     * 上传一组对象，data 为数组
     */
    public static void httpPostObjectWithArray(Context context, String url, String opcode, String callbackOpcode,
                                               ArrayList<Object> list, AsyncHttpResponseHandler handler) {
        post(context, url, opcode, callbackOpcode, JSON.toJSON(list), handler);
    }

    private static void post(Context context, String url, String opcode, String callbackOpcode,
                             Object data, AsyncHttpResponseHandler handler) {
        SharePerfenceUtils prefs = SharePerfenceUtils.getInstance(context);
        // true makes the JSONObject keep insertion order, so keys are serialized in the order they
        // are put below.
        JSONObject body = new JSONObject(true);
        body.put("opcode", opcode);
        body.put("callback_opcode", callbackOpcode);
        // app_id and session are read on each call, so values saved in preferences after login are
        // sent by the next request.
        body.put("app_id", prefs.getApp_id());
        body.put("session", prefs.getSession());
        body.put("data", data);
        // The body is encoded as UTF-8 explicitly, and the content type sent with it declares JSON
        // in UTF-8.
        client.post(context, url, new StringEntity(body.toJSONString(), "UTF-8"), CONTENT_TYPE, handler);
    }
}
