// Stand-in for the AMap (Gaode) location SDK's client. The served SDK (com.amap.api:location 6.5.1)
// loads here but calls AMap's servers (adiu/restsdk.amap.com) and never reaches the listener, even
// with a GPS fix. The stand-in takes fixes from the device (android.location.LocationManager, GPS and
// network providers), names the city with android.location.Geocoder, and hands each fix to the
// listener on the main looper; without permission or provider it hands over one error result.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(12, "缺少定位权限");
            return;
        }
        boolean started = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
                started = true;
            }
        }
        if (!started) fail(13, "定位失败，没有可用的定位服务");
    }

    public void stopLocation() {
        if (manager != null) manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        String city = null;
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) city = found.get(0).getLocality();
        } catch (IOException | RuntimeException ignored) {
        }
        AMapLocationListener l = listener;
        if (l != null) l.onLocationChanged(new AMapLocation(fix, city, 0, "success"));
    }

    private void fail(int code, String info) {
        AMapLocation error = new AMapLocation(new Location("lbs"), null, code, info);
        new Handler(Looper.getMainLooper()).post(() -> {
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(error);
        });
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
