package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;

import org.junit.After;
import org.junit.Test;

/** The account calls (LoginActivity makes the /user/login3 and /user/login ones): register, phone check, third-party binding, passwords, modified information. */
public class AccountCallsTest extends HttpTestBase {

    /** The login replies leave a token cookie in the app's client; later tests log in their own way. */
    @After
    public void forgetLoginCookie() {
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(activity));
        jar.clear();
        OkHttpUtils.setCookie(activity, jar);
    }

    private String smsCode(String phone) {
        ok(h -> ActionHelper.sendSmsCode(activity, phone, "0", h));
        return server.store.sms.get(phone);
    }

    /** The user a login answer's token belongs to. */
    private JsonObject owner(String token) {
        JsonObject t = server.store.table("tokens").first(x -> token.equals(x.get("token").getAsString()));
        return server.store.user(t.get("userId").getAsInt());
    }

    @Test
    public void phoneCheckAndRegister() {
        String phone = "13919010001";
        assertEquals(false, decoded(Boolean.class, h -> ActionHelper.queryUserPhone(activity, phone, h)));
        JsonObject u = owner(ok(h -> ActionHelper.register(activity, phone, smsCode(phone), "pw1", h)));
        assertEquals(phone, u.get("phoneNumber").getAsString());
        assertEquals("pw1", u.get("password").getAsString());
        assertEquals(true, decoded(Boolean.class, h -> ActionHelper.queryUserPhone(activity, phone, h)));

        assertEquals("PHONE_EXISTS 该手机号已注册", call(h -> ActionHelper.register(activity, phone, "000000", "pw", h)));
    }

    @Test
    public void thirdPartyBindingThenQuickLogin() {
        String phone = "13919010002";
        JsonObject u = server.store.user(server.register(phone, "pw", "绑定者"));
        assertEquals("NOT_BOUND 该账号尚未绑定手机号", call(h -> ActionHelper.quickLogin(activity, "wx-19", "WECHAT", h)));
        assertEquals(u, owner(ok(h -> ActionHelper.bindThirdYes(activity, "wx-19", "WECHAT", phone, smsCode(phone), h))));
        assertTrue(u.getAsJsonObject("third").has("WECHAT:wx-19"));
        assertEquals(u, owner(ok(h -> ActionHelper.quickLogin(activity, "wx-19", "WECHAT", h))));
    }

    @Test
    public void forgottenAndChangedPassword() {
        String phone = "13919010003";
        JsonObject u = server.store.user(server.register(phone, "old", "忘了"));
        assertEquals("CODE_ERROR 验证码错误", call(h -> ActionHelper.forgetPassword(activity, phone, "x", "new1", h)));
        assertEquals("密码已重置", ok(h -> ActionHelper.forgetPassword(activity, phone, smsCode(phone), "new1", h)));
        assertEquals("new1", u.get("password").getAsString());

        AccountLogic.setLoginToken(server.login(u.get("id").getAsInt()));
        assertEquals("PASSWORD_ERROR 原密码错误", call(h -> ActionHelper.modifyPassword(activity, "old", "new2", h)));
        assertEquals("密码修改成功", ok(h -> ActionHelper.modifyPassword(activity, "new1", "new2", h)));
        assertEquals("new2", u.get("password").getAsString());
    }

    @Test
    public void modifiedInformation() {
        JsonObject u = server.store.user(logIn("13919010004", "旧名"));
        assertEquals("修改成功", ok(h -> ActionHelper.modifyUserInfo(activity, "新名", "", "", "1960-05-01", "", "", "爱跳舞",
                "MARRIED", "FEMALE", "", "64", h)));
        assertEquals("新名", u.get("nickname").getAsString());
        assertEquals("爱跳舞", u.get("signature").getAsString());
        assertEquals("MARRIED", u.get("maritalStatus").getAsString());
        assertEquals("FEMALE", u.get("gender").getAsString());
        assertEquals("64", u.get("age").getAsString());
        assertEquals("1960-05-01", u.getAsJsonObject("info").get("birthday").getAsString());
        assertEquals("13919010004", u.get("phoneNumber").getAsString());
    }
}
