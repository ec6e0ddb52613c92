/*
 * Base for screens. onCreate registers the page with AppManager, lets super.onCreate run, then
 * calls the subclass hooks in a fixed order, and onDestroy unregisters the page. Every click is
 * passed to viewClick. The static start methods open a screen, optionally after closing every
 * activity tracked by BaseActivityStack.
 */
package com.welberen.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.classic.android.base.BaseActivity;
import com.classic.android.base.BaseActivityStack;

/**
 * 页面基类：布局设置后依次调用 initialView、initialListenter、initialData、initData；
 * 点击统一转给 viewClick。
 */
public abstract class BaseAppActivity extends BaseActivity {

    /** 主页面，按类名找，免得基类依赖主页面本身 */
    public static Class MAIN_ACTIVITY_CLASS = classFor("com.welberen.app.main.activity.MainActivity");

    /**
     * Copied from the static when the activity object is built, so a later change to
     * MAIN_ACTIVITY_CLASS does not reach pages that already exist. The value is null when the
     * class lookup failed.
     */
    private Class mainActivity = MAIN_ACTIVITY_CLASS;

    public abstract void initialView();

    public abstract void initialListenter();

    public abstract void initialData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes this page the current one in AppManager while
        // the base class and the hooks run.
        AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        initialView();
        initialListenter();
        initialData();
        initData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /** 在 initialData 之后调用 */
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    public void viewClick(View v) {
    }

    public Class getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Class mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** 关闭所有页面后打开 cls 页面（如登录、退出后回到主页面） */
    public static void start(Activity activity, Class cls, Intent intent) {
        start(activity, cls, intent, true);
    }

    /** finishAll 为 true 时先关闭所有页面，与 MainActivity.start 相同 */
    public static void start(Activity activity, Class cls, Intent intent, boolean finishAll) {
        if (finishAll) {
            BaseActivityStack.getInstance().finishAllActivity();
        }
        Intent starter = new Intent(activity, cls);
        // The extras of the given intent are copied onto the new one. A null intent starts the
        // screen with no extras.
        if (intent != null) {
            starter.putExtras(intent);
        }
        activity.startActivity(starter);
    }

    private static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
