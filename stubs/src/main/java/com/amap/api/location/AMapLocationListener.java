// Stand-in for the AMap (Gaode) location SDK: hears each location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
