/*
 * A minimal service that refuses binding. START_STICKY asks Android to recreate it after its
 * process is killed, passing a null intent.
 */
package com.welberen.app.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：PushManager.initialize 启动它，推送连接随它常驻
 */
public class GeTuiPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
