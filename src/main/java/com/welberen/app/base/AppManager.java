/*
 * Keeps one process-wide stack of open activities. BaseAppActivity pushes itself in onCreate and
 * removes itself in onDestroy, so the last element is the newest page still alive.
 */
package com.welberen.app.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈：BaseAppActivity 创建时入栈，销毁时出栈
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 最后入栈的页面，没有时为 null */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /** 关闭最后入栈的页面 */
    public void finishActivity() {
        if (!activities.isEmpty()) {
            // The page is popped before finish, so the later removeActivity call from its
            // onDestroy finds nothing and changes nothing.
            activities.pop().finish();
        }
    }
}
