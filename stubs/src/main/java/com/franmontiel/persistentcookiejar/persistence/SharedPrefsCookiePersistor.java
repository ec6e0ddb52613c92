// Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar): keeps the cookies that have an
// expiry date in SharedPreferences, one entry per cookie in Set-Cookie form.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            String text = (String) value;
            String host = text.substring(0, text.indexOf(' '));
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + host + "/"), text.substring(host.length() + 1));
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Stores the domain, a space and the Set-Cookie text, which loadAll parses back
            // against that host; the real library stores an encoded serialized cookie instead.
            if (cookie.persistent()) editor.putString(SetCookieCache.key(cookie), cookie.domain() + " " + cookie);
        }
        editor.apply();
    }

    public void remove(Cookie cookie) {
        prefs.edit().remove(SetCookieCache.key(cookie)).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
