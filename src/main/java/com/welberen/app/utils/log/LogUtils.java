/*
 * Sends all app logging through android.util.Log under one tag, and pretty-prints JSON objects.
 */
package com.welberen.app.utils.log;

import android.util.Log;

import org.json.JSONObject;

/**
 * 日志，null 消息记为 "null"
 */
public class LogUtils {
    private static final String TAG = "AppLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /** JSON 对象缩进打印，不是 JSON 对象时原样打印 */
    public static void json(String json) {
        try {
            // Indents by two spaces; a JSON array or non-JSON text throws here, and the raw string
            // is logged instead.
            d(new JSONObject(json).toString(2));
        } catch (Exception e) {
            d(json);
        }
    }
}
