// Stand-in for the Tencent XG push SDK (old API). The XG server is outside this host:
// registerPush() gives this install a device token (kept in preferences), hands it to the
// callback on the main looper and sends the register result to the app's XGPushBaseReceiver
// declared in the manifest.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("xg_standin", Context.MODE_PRIVATE);
        String saved = prefs.getString("token", null);
        if (saved == null) {
            saved = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 40);
            prefs.edit().putString("token", saved).apply();
        }
        final String token = saved;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(token, 0);
            try {
                ActivityInfo[] receivers = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                for (ActivityInfo r : receivers == null ? new ActivityInfo[0] : receivers) {
                    if (XGPushBaseReceiver.class.isAssignableFrom(Class.forName(r.name))) {
                        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER)
                                .setClassName(app, r.name).putExtra("code", 0).putExtra("token", token));
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException ignored) {
            }
        });
    }
}
