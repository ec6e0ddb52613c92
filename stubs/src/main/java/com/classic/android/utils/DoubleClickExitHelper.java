// Stand-in for the classic Android base library (com.classic.android): the back key exits only when pressed twice
// within two seconds.
package com.classic.android.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class DoubleClickExitHelper {
    private final Activity activity;
    private long lastBack;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        long now = System.currentTimeMillis();
        if (now - lastBack < 2000) {
            activity.finish();
        } else {
            lastBack = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
