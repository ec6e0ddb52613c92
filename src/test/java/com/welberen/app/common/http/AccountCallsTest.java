package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

/** The account calls that no screen makes (LoginActivity's own are in LoginTest): register. */
public class AccountCallsTest extends HttpTestBase {

    /** The login replies leave a token cookie in the app's client; later tests log in their own way. */
    @After
    public void forgetLoginCookie() {
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(activity));
        jar.clear();
        OkHttpUtils.setCookie(activity, jar);
    }

    @Test
    public void registerSendsTheNumberAndPasswordAndGetsTheToken() {
        String phone = "13919010001";
        ok(h -> ActionHelper.sendSmsCode(activity, phone, "0", h));
        String token = ok(h -> ActionHelper.register(activity, phone, server.store.sms.get(phone), "pw1", h));
        JsonObject owner = server.store.user(server.store.table("tokens").first(t -> token.equals(t.get("token").getAsString())).get("userId").getAsInt());
        assertEquals(phone, owner.get("phoneNumber").getAsString());
        assertEquals("pw1", owner.get("password").getAsString());
    }
}
