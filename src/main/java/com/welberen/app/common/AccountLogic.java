/*
 * Reads and writes login account fields, each under its own key, in the shared preferences held by
 * SharedPreferencesUtil. Each getter and setter pair uses the same literal key. Writes use apply,
 * so readers see the new value at once while the disk write happens in the background.
 */
package com.welberen.app.common;

import android.content.SharedPreferences;

import com.welberen.app.utils.SharedPreferencesUtil;

/**
 * 登录账号信息，存在 SharedPreferencesUtil 的存储里（清除存储即退出登录）。
 * 未设置的文字为 ""，用户 id 为 -1。
 */
public class AccountLogic {

    /**
     * Fetched on every call rather than kept, so this class holds no state of its own.
     */
    private static SharedPreferences sp() {
        return SharedPreferencesUtil.getSP().prefs;
    }

    private static String get(String key) {
        // A key that is absent reads as "", so callers test for an empty string rather than for
        // null.
        return sp().getString(key, "");
    }

    private static void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getLoginToken() {
        return get("loginToken");
    }

    public static void setLoginToken(String loginToken) {
        set("loginToken", loginToken);
    }

    public static int getUserId() {
        // Returns -1 when no id was ever stored.
        return sp().getInt("userId", -1);
    }

    public static void setUserId(int userId) {
        sp().edit().putInt("userId", userId).apply();
    }

    public static String getPhone() {
        return get("phone");
    }

    public static void setPhone(String phone) {
        set("phone", phone);
    }

    public static String getNickName() {
        return get("nickName");
    }

    public static void setNickName(String nickName) {
        set("nickName", nickName);
    }

    public static void setClassfyIds(String classfyIds) {
        set("classfyIds", classfyIds);
    }

    public static void setMsgTime(long msgTime) {
        // Stored as a long, unlike the string fields in this class.
        sp().edit().putLong("msgTime", msgTime).apply();
    }

    public static void setLoginMode(String loginMode) {
        set("loginMode", loginMode);
    }

    public static void setAndroidAPKUrl(String androidAPKUrl) {
        set("androidAPKUrl", androidAPKUrl);
    }

    public static String getLatitude() {
        return get("latitude");
    }

    public static void setLatitude(String latitude) {
        set("latitude", latitude);
    }

    public static String getLongitude() {
        return get("longitude");
    }

    public static void setLongitude(String longitude) {
        set("longitude", longitude);
    }
}
