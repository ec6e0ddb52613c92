/*
 * Shared click action that opens LoginTwoStageActivity through its start method, passing null as
 * the second argument.
 */
package com.welberen.app.base;

import android.app.Activity;

import com.welberen.app.main.activity.LoginTwoStageActivity;

/**
 * 共用的点击去处
 */
public class Clicks {
    /** 打开手机号登录页 */
    public static void phoneLogin(Activity activity) {
        LoginTwoStageActivity.start(activity, null);
    }
}
