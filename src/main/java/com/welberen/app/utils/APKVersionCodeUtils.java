/*
 * Reads the running app's version name from its own package info, and returns an empty string if
 * the package lookup fails.
 */
package com.welberen.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {
    /** 当前应用的版本名 */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
