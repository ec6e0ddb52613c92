// Stand-in for the Umeng share SDK (U-Share). The share service and its target apps are outside
// this host; the stand-in takes every platform as installed, so the app's share paths run.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Shares end without a round trip through another app here, so no result is waiting. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
