/*
 * Returns the display width in pixels from the context's display metrics.
 */
package com.welberen.app.utils;

import android.content.Context;

public class WindowUtil {
    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
