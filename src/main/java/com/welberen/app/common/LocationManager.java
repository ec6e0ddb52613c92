/*
 * Runs a single AMap location request. init builds a client, sets a listener and starts it, and
 * the listener destroys the client when the first result arrives.
 */
package com.welberen.app.common;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.welberen.app.utils.log.LogUtils;

/**
 * 高德单次定位：第一个结果到达后停止，成功时回调
 */
public class LocationManager {

    public interface OnAMapLocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }

    public static void init(Activity activity, final OnAMapLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(activity);
        client.setLocationListener(location -> {
            // The client is destroyed before the result is checked, so a failed result is only
            // logged and the request is never retried.
            client.onDestroy();
            if (location.getErrorCode() == 0) {
                listener.onLocationChanged(location);
            } else {
                LogUtils.d("定位失败 " + location.getErrorInfo());
            }
        });
        client.startLocation();
    }
}
