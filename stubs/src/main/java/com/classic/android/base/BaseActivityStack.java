// Stand-in for the classic Android base library (com.classic.android): the activities created and not yet destroyed.
package com.classic.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityStack {
    private static final BaseActivityStack INSTANCE = new BaseActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static BaseActivityStack getInstance() {
        return INSTANCE;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) activity.finish();
        activities.clear();
    }
}
