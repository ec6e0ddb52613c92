/*
 * Status bar helpers: reading the system status bar height, and switching the window between a
 * translucent status bar and a solid colour.
 */
package com.welberen.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    /** 状态栏高度（像素） */
    public static int getStatusBar(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system dimension was not found, so the height returned is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 沉浸式：状态栏半透明，头部视图让出状态栏高度 */
    public static void setImmerseLayout(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The top padding becomes the status bar height so the header's content sits below the
        // bar; any earlier top padding is replaced, not added to.
        view.setPadding(view.getPaddingLeft(), getStatusBar(activity), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setColor(Activity activity, int color) {
        // The translucent flag is cleared and system bar background drawing is turned on, since
        // setStatusBarColor has no visible effect otherwise.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
