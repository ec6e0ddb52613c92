// Stand-in for the Umeng share SDK (U-Share). The share service and its target apps are outside
// this host; the stand-in takes every platform as installed, so the app's share paths run. Its sign-in
// answers with the profile of one stand-in account per platform, so the app's third-party login runs.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Signs in on the platform and hands over the account's profile (action 2: get the profile). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "standin-" + platform.name().toLowerCase());
        profile.put("name", platform.getLabel() + "用户");
        profile.put("gender", "男");
        profile.put("iconurl", "");
        listener.onComplete(platform, 2, profile);
    }

    /** Shares end without a round trip through another app here, so no result is waiting. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
