/*
 * Keeps one shared OkHttpClient, built lazily on the first getInstance with a persistent cookie
 * jar, and wraps it in a new MyOkHttp on each call. setCookie rebuilds from the current client, so
 * the token interceptor and cache carry over and only the cookie jar changes. Both entry points
 * are synchronized on the class, so the lazy build and a rebuild cannot race.
 */
package com.welberen.app.common.http;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.utils.DataUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全应用共用的 OkHttp 客户端：持久化 Cookie，响应缓存在 okhttpcache，已登录时请求头带 token
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    public static synchronized MyOkHttp getInstance(Context context) {
        if (client == null) {
            setCookie(context, new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)));
        }
        // Each call returns a new wrapper, but all wrappers share the same client, its connection
        // pool and its cache.
        return new MyOkHttp(client);
    }

    public static synchronized void setCookie(Context context, CookieJar cookieJar) {
        // client.newBuilder() keeps the existing interceptor and cache; only the first build
        // creates them, so they are never added twice.
        OkHttpClient.Builder builder = client != null ? client.newBuilder() : newBuilder(context);
        client = builder.cookieJar(cookieJar).build();
    }

    private static OkHttpClient.Builder newBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // The token is read on every request, so logging in or out takes effect on the next
            // call without rebuilding the client.
            String token = AccountLogic.getLoginToken();
            return chain.proceed(DataUtil.isEmpty(token) ? request : request.newBuilder().header("token", token).build());
        });
        // getExternalCacheDir returns null when external storage is unavailable; the client then
        // runs with no HTTP cache.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            // 10 * 1024 * 1024 bytes sets a 10 MiB limit for the response cache.
            builder.cache(new Cache(new File(cacheDir, "okhttpcache"), 10 * 1024 * 1024));
        }
        return builder;
    }
}
