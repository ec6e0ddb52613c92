/*
 * Lazily creates one process-wide instance holding the device id, which is resolved once in the
 * constructor.
 */
package com.welberen.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID，取不到时为本进程内固定的随机 UUID
 */
public class DeviceUtil {
    private static DeviceUtil instance;
    private final String id;

    @SuppressLint("HardwareIds")
    private DeviceUtil(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or blank ANDROID_ID falls back to a random UUID, which is not stored and so
        // differs on each process start.
        id = DataUtil.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    /**
     * Synchronized so that two threads racing on first use still create one instance.
     */
    public static synchronized DeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getID() {
        return id;
    }
}
