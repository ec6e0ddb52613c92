/*
 * Exercises the login screens through their views against the shared server object, whose store
 * the tests both seed and read back. Each test opens an activity and types into fields or taps
 * views with the static helpers. It then checks the intents started, the dialogs and toasts shown,
 * and the rows in the users table. The helpers type, tap and toast sit beside dialog and started,
 * which are imported from MainActivityTest. The shadow TelephonyManager's SIM state and line
 * number are set before LoginActivity opens, because the one-key and WeChat paths read them.
 */
package com.welberen.app.main.activity;

import static com.welberen.app.main.activity.MainActivityTest.dialog;
import static com.welberen.app.main.activity.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.http.OkHttpUtils;
import com.welberen.app.view.mine.activity.MyHobbyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.LoginAc;
import xyz.privevik.app.base.R;

/** Jobs 6, 7 and 8 and the phone logins of LoginActivity / LoginTwoStageActivity. */
public class LoginTest extends AppTestBase {

    /**
     * Sets the text straight on the widget instead of simulating key presses; the view found under
     * id must be an EditText or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as the
     * countdown's first label, before the caller asserts on it.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until any toast exists and returns the latest text; the one-element array carries the
     * value out of the lambda. It does not wait for a new toast, so an older toast is returned at
     * once if one is already there.
     */
    static String toast() {
        String[] t = new String[1];
        waitUntil(() -> (t[0] = ShadowToast.getTextOfLatestToast()) != null);
        return t[0];
    }

    /**
     * A finished login must start MainActivity with both the login and register extras true and
     * leave a non-empty token in AccountLogic.
     */
    private static void assertLoggedInToMain() {
        Intent main = started(MainActivity.class);
        assertTrue(main.getBooleanExtra("login", false) && main.getBooleanExtra("register", false));
        assertFalse(AccountLogic.getLoginToken().isEmpty());
    }

    @Test
    public void smsCodeLoginRegistersTheNumber() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_phone_et, "13600000001");
        // Requesting a code turns the code view into a 60 second countdown that starts at "60s"
        // and cannot be clicked until it ends.
        tap(login, R.id.login_code_tv);
        TextView codeTv = login.findViewById(R.id.login_code_tv);
        assertEquals("60s", codeTv.getText().toString());
        assertFalse(codeTv.isClickable());
        // The server keeps each sent code in store.sms under the phone number, so the test reads
        // the real code from there.
        waitUntil(() -> server.store.sms.containsKey("13600000001"));
        type(login, R.id.login_code_et, server.store.sms.get("13600000001"));
        tap(login, R.id.login_tv);
        assertLoggedInToMain();
        // The number was never registered, so a users row holding it shows that the code login
        // created the account.
        assertTrue(server.store.table("users").first(u -> "13600000001".equals(u.get("phoneNumber").getAsString())) != null);
        // Moving the clock 61 seconds, one past the countdown, must restore the view's original
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", codeTv.getText().toString());
    }

    @Test
    public void weChatLoginBindsTheSimNumberAndTheServerSwitchHidesIt() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A ready SIM with a line number lets the WeChat login bind that number to the new
        // account.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13600000008");
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.login_wechat_tv);
        // A new WeChat user is sent to MyHobbyActivity, carrying the WeChat nickname, instead of
        // straight to MainActivity.
        Intent hobby = started(MyHobbyActivity.class);
        assertEquals("微信用户", hobby.getStringExtra("nickName"));
        JsonObject u = server.store.table("users").first(x -> "13600000008".equals(x.get("phoneNumber").getAsString()));
        // The binding is stored in the user's third object under a key made of the platform name
        // and the uid.
        assertTrue(u.getAsJsonObject("third").has("WECHAT:standin-weixin"));

        // With prohibitWeChat set in the server config, a newly opened LoginActivity hides the
        // WeChat view only after it has loaded that config, hence the wait.
        server.store.config.addProperty("prohibitWeChat", true);
        LoginActivity closed = open(LoginActivity.class, new Intent());
        waitUntil(() -> closed.findViewById(R.id.login_wechat_tv).getVisibility() == View.GONE);
    }

    @Test
    public void weChatLoginWithNoSimNumberBindsByTheUid() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // With an absent SIM there is no number to bind, yet a user carrying the WeChat binding
        // must still be created.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.login_wechat_tv);
        started(MyHobbyActivity.class);
        JsonObject u = server.store.table("users").first(x -> x.has("third") && x.getAsJsonObject("third").has("WECHAT:standin-weixin"));
        assertTrue(u != null);
        // frees the one WeChat account for the other WeChat tests
        server.store.table("users").remove(u.get("id").getAsInt());
    }

    @Test
    public void passwordLogin() {
        // The account is registered on the server first, so the password check has a row to match.
        server.register("13600000002", "secret1", "老刘");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_phone_et, "13600000002");
        type(login, R.id.login_password_et, "secret1");
        tap(login, R.id.login_tv);
        assertLoggedInToMain();
    }

    @Test
    public void twoStageLoginKeepsTheNumberAndHidesOneKey() {
        server.register("13600000003", "secret2", "老陈");
        // The LoginAc carries only the phone number; start is called from a plain Activity, and
        // the intent it fires is then opened by hand.
        LoginAc ac = new LoginAc();
        ac.setPhone("13600000003");
        Activity from = open(Activity.class, new Intent());
        LoginTwoStageActivity.start(from, null, ac);
        LoginTwoStageActivity login = open(LoginTwoStageActivity.class, started(LoginTwoStageActivity.class));
        assertEquals("13600000003", ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString());
        // The second stage prefills the number and hides the one-key option.
        assertEquals(View.GONE, login.findViewById(R.id.login_one_key_tv).getVisibility());
        type(login, R.id.login_password_et, "secret2");
        tap(login, R.id.login_tv);
        assertLoggedInToMain();
    }

    @Test
    public void loginChecksAndServerErrors() {
        server.register("13600000004", "secret3", "老孙");
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The checks run in order: an empty phone is refused before any code or password check.
        tap(login, R.id.login_tv);
        dialog("请输入手机号");
        tap(login, R.id.login_code_tv);
        type(login, R.id.login_phone_et, "13600000004");
        tap(login, R.id.login_tv);
        dialog("请输入验证码或密码");
        // A wrong code gives a toast rather than a dialog.
        type(login, R.id.login_code_et, "000000");
        tap(login, R.id.login_tv);
        assertEquals("验证码或密码错误", toast());
        // The code field is cleared so that the login falls to the password path, which answers
        // with its own toast.
        type(login, R.id.login_code_et, "");
        type(login, R.id.login_password_et, "wrong");
        tap(login, R.id.login_tv);
        // This waits for the exact text, because toast() would return the previous toast at once.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Three digits are not a valid phone number, so the code request itself is refused.
        type(login, R.id.login_phone_et, "123");
        tap(login, R.id.login_code_tv);
        waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneKeyLoginWithTheSimNumber() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13600000005");
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.login_one_key_tv);
        assertLoggedInToMain();
        JsonObject u = server.store.table("users").first(x -> "13600000005".equals(x.get("phoneNumber").getAsString()));
        assertTrue(u != null);
    }

    @Test
    public void oneKeyLoginErrors() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        LoginActivity login = open(LoginActivity.class, new Intent());
        // With no SIM, one-key login fails at once, and phoneGoTr stays clickable so the user can
        // try again.
        tap(login, R.id.login_one_key_tv);
        assertEquals("未检测到sim卡", toast());
        assertTrue(login.phoneGoTr.isClickable());

        // The SIM is now ready but has no line number set in this test. The screen still moves on
        // to LoginTwoStageActivity, and a toast reports that carrier authentication failed.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        tap(login, R.id.login_one_key_tv);
        started(LoginTwoStageActivity.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("运营商认证失败"));
        assertTrue(login.phoneGoTr.isClickable());
    }

    @Test
    public void weChatLoginWithoutOneKeyBindsWithSmsCode() throws Exception {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM, the one-key tap starts LoginTwoStageActivity; started consumes that intent
        // so that the next started call sees the one from the WeChat tap.
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.login_one_key_tv);
        started(LoginTwoStageActivity.class);
        tap(login, R.id.login_wechat_tv);
        open(LoginTwoStageActivity.class, started(LoginTwoStageActivity.class));
        // The second stage hands the WeChat binding to RegisterActivity, whose button then reads
        // as a login button.
        RegisterActivity reg = open(RegisterActivity.class, started(RegisterActivity.class));
        assertEquals("登录", ((TextView) reg.findViewById(R.id.register_tv)).getText().toString());
        // the stand-in's one WeChat account binds to one number only: the one of the one-key test
        type(reg, R.id.register_phone_et, "13600000008");
        tap(reg, R.id.identify_code_tv);
        // One second into the countdown the label must read 50s to 59s, which the pattern accepts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) reg.findViewById(R.id.identify_code_tv)).getText().toString().matches("5\\ds"));
        waitUntil(() -> server.store.sms.containsKey("13600000008"));
        type(reg, R.id.register_identify_code_et, server.store.sms.get("13600000008"));
        tap(reg, R.id.register_tv);
        Intent main = started(MainActivity.class);
        // The bound login reaches MainActivity with the bind extra and the WeChat nickname instead
        // of the login flags.
        assertEquals("bind", main.getStringExtra("bind"));
        assertEquals("微信用户", main.getStringExtra("nickName"));
        assertTrue(server.store.table("users").first(x -> "13600000008".equals(x.get("phoneNumber").getAsString())).toString().contains("standin-weixin"));
        // the bound login's token cookie goes to the server
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Cookie sent = ((OkHttpClient) client.get(null)).cookieJar().loadForRequest(HttpUrl.get(server.url())).get(0);
        assertEquals(AccountLogic.getLoginToken(), sent.value());
    }

    @Test
    public void bindThirdAccountChecks() {
        // The extras give RegisterActivity the platform and uid that a WeChat login would pass,
        // without running that login.
        RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("finalType", "WECHAT").putExtra("uid", "wx-uid-2"));
        // Requesting a code without a phone number is refused with a dialog.
        tap(reg, R.id.identify_code_tv);
        dialog("请输入手机号");
        tap(reg, R.id.register_tv);
        type(reg, R.id.register_phone_et, "13600000007");
        // A phone number with no code is refused before the code is checked on the server.
        tap(reg, R.id.register_tv);
        dialog("请输入验证码");
        // Unlike the login screen, a wrong code here is reported in a dialog, not in a toast.
        type(reg, R.id.register_identify_code_et, "000000");
        tap(reg, R.id.register_tv);
        dialog("验证码错误");
    }
}
