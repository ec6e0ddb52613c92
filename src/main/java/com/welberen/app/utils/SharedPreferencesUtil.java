/*
 * Wraps one private SharedPreferences file named "app" in a static holder created by init; getSP
 * returns null until init has run.
 */
package com.welberen.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地存储（登录信息等），App 启动时 init
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil sp;
    public final SharedPreferences prefs;

    private SharedPreferencesUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void init(Context context) {
        sp = new SharedPreferencesUtil(context.getSharedPreferences("app", Context.MODE_PRIVATE));
    }

    public static SharedPreferencesUtil getSP() {
        return sp;
    }

    /** 清除全部存储（含登录信息） */
    public void clear() {
        // apply clears the in-memory values at once and writes to disk in the background.
        prefs.edit().clear().apply();
    }
}
