// Stand-in for the AMap (Gaode) location SDK: a location fix with its city, or an error
// (errorCode 0 = success, 12 = no location permission, 13 = no location provider enabled).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix, String city, int errorCode, String errorInfo) {
        super(fix);
        this.city = city;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
