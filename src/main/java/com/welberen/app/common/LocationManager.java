package com.welberen.app.common;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.welberen.app.utils.log.LogUtils;

/**
 * 高德单次定位，成功后回调一次
 */
public class LocationManager {

    public interface OnAMapLocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }

    public static void init(Activity activity, final OnAMapLocationListener listener) {
        try {
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            final AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
            client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
            client.setLocationListener(location -> {
                client.onDestroy();
                if (location != null && location.getErrorCode() == 0) {
                    listener.onLocationChanged(location);
                } else {
                    LogUtils.d("定位失败 " + (location == null ? "" : location.getErrorInfo()));
                }
            });
            client.startLocation();
        } catch (Exception e) {
            LogUtils.e("定位失败", e);
        }
    }
}
