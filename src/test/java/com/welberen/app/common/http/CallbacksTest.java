/*
 * Checks how each response callback class turns a reply into onSuccessed, onErrored, a toast or
 * the login screen. send enqueues a raw GET, POST or DELETE through OkHttpUtils to the test's own
 * BackendServer. Each handler appends one string to the shared results list, and call waits for
 * that string and removes it. EMPTY, OVERTIME, STEAL_FAIL, -1 and 8888 are produced by the
 * server's data, a stale token, an unparsable reply or a stopped server.
 */
package com.welberen.app.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tsy.sdk.myokhttp.response.IResponseHandler;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.common.AccountLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;
import xyz.privevik.app.base.BooleanObjectCallback;
import xyz.privevik.app.base.Keyword;
import xyz.privevik.app.base.StringObjectCallback;
import com.welberen.app.main.activity.LoginActivity;

/** The callbacks of common.http and xyz against the backend stand-in, through OkHttpUtils. */
public class CallbacksTest extends HttpTestBase {
    /** Its own server (a test stops it), hiding the shared one. */
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, and server.url is pointed at it before any request is
        // sent.
        server = BackendServer.start();
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successEmptyAndFailReachTheirCallbacks() {
        assertEquals("ok ok", call("POST", "/user/statistics/tip/to/day/start/app", new T3()));
        // T2 prints data and msg separately, so "ok  | ok" means empty data and msg "ok", which T3
        // above reported as its text.
        assertEquals("ok  | ok", call("POST", "/user/statistics/tip/to/day/start/app", new T2()));
        // This reply's data is a JSON object, so only "ok {" is compared.
        assertEquals("ok {", call("POST", "/enum/data", new T3()).substring(0, 4));
        int owner = server.register("13911110001", "pw", "主人");
        // A fresh user has no messages, so the reply's EMPTY code and message reach onErrored.
        assertEquals("EMPTY 还没有留言", call("GET", "/user/leaving/message/homes?findUserId=" + owner, new T3()));

        JsonObject o = server.store.user(owner);
        o.addProperty("gifts", 3);
        // Gifts to steal and a lastSeen of now make another user's stealing call end in ONLINE.
        o.addProperty("lastSeen", java.time.Instant.now().toEpochMilli());
        AccountLogic.setLoginToken(server.login(server.register("13911110002", "pw", "我")));
        assertEquals("ONLINE 主人在线，下次再来吧", call("GET", "/user/gift/stealing/" + owner, new T4()));
        // owner + 1 is expected to be the logged-in user, so stealing from that id is refused.
        assertEquals("STEAL_FAIL 不能采自己的花", call("GET", "/user/gift/stealing/" + (owner + 1), new T4()));
    }

    @Test
    public void overtimeReachesTheErrorCallbacks() {
        AccountLogic.setLoginToken("stale-token");
        // An unknown token gives OVERTIME, which T2 and T3 pass to onErrored like any other code.
        assertEquals("OVERTIME 登录已过期，请重新登录", call("GET", "/user/gift/stealing/info/1", new T2()));
        assertEquals("OVERTIME 登录已过期，请重新登录", call("GET", "/user/gift/stealing/info/1", new T3()));
        send("GET", "/user/gift/stealing/info/1", new Words());
        // Words keeps the default onErrored, which toasts "code:" + code + "," + msg.
        assertEquals("code:OVERTIME,登录已过期，请重新登录", waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void objectCallbacksDecodeTheData() {
        // The DELETE reply is decoded as List<Keyword>, and Words keeps only each content.
        assertEquals("ok [舞蹈, 戏曲, 声乐, 旗袍走秀, 广场舞]", call("DELETE", "/keyword/video/searchRecommend/s", new Words()));
        assertEquals("ok false", call("GET", "/global/config/sign/in/prohibit/we/chat", new Bool()));
        assertEquals("ok 玫瑰", call("GET", "/config/give/name", new ObjectCallback<String>(activity) {
            public void onSuccessed(String data) { results.add("ok " + data); }
            public Type getType() { return String.class; }
            public void onErrored(String code, String msg) { results.add(code + " " + msg); }
        }));
        // An object cannot decode as Boolean, so BooleanObjectCallback's own onErrored toasts code
        // -1.
        send("POST", "/enum/data", new Bool());
        assertEquals("code:-1,数据解析异常", waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void httpFailureAndUnparsableReplies() {
        // The image path ends in 8888 and the upload path in -1, and T3 and T4 both report these
        // through onErrored.
        assertEquals("8888 网络异常,稍后请重试", call("GET", "/seed/a.png", new T3()));
        assertEquals("-1 数据解析异常", call("POST", "/vod/upload", new T4()));
        server.stop();
        // With the server stopped the connection fails, giving 8888 for T2 and for an
        // ObjectCallback alike.
        assertEquals("8888 网络异常,稍后请重试", call("POST", "/enum/data", new T2()));
        assertEquals("8888 网络异常,稍后请重试", call("POST", "/enum/data", new ObjectCallback<Object>(activity) {
            public void onSuccessed(Object data) { results.add("ok " + data); }
            public Type getType() { return Object.class; }
            public void onErrored(String code, String msg) { results.add(code + " " + msg); }
        }));
        // with no network the dialog says so and the caller still hears the failure
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Each call gets a new handler, because each call consumes exactly one results entry.
        for (IResponseHandler each : new IResponseHandler[] {new T2(), new T3(), new T4(), new TC()})
            assertEquals("8888 网络异常,稍后请重试", call("POST", "/enum/data", each));
    }

    @Test
    public void textCallbackHandlesEachReply() {
        // TC reports the same strings as T3 for success, EMPTY, STEAL_FAIL, 8888 and -1.
        assertEquals("ok {", call("POST", "/enum/data", new TC()).substring(0, 4));
        assertEquals("ok ok", call("POST", "/user/statistics/tip/to/day/start/app", new TC()));
        int owner = server.register("13911110003", "pw", "主人");
        assertEquals("EMPTY 还没有留言", call("GET", "/user/leaving/message/homes?findUserId=" + owner, new TC()));
        AccountLogic.setLoginToken(server.login(owner));
        assertEquals("STEAL_FAIL 不能采自己的花", call("GET", "/user/gift/stealing/" + owner, new TC()));
        assertEquals("8888 网络异常,稍后请重试", call("GET", "/seed/a.png", new TC()));
        assertEquals("-1 数据解析异常", call("POST", "/vod/upload", new TC()));

        AccountLogic.setLoginToken("stale-token");
        // For TC an OVERTIME reply skips onErrored: LoginActivity is started, the stored token
        // becomes empty and results stays empty.
        send("GET", "/user/gift/stealing/info/1", new TC());
        Intent login = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", AccountLogic.getLoginToken());
        assertTrue(results.isEmpty());
    }

    @Test
    public void stringObjectCallbackPassesDataAndDropsErrors() {
        assertEquals("ok ok", call("POST", "/user/statistics/tip/to/day/start/app", new SOC()));
        assertEquals("ok 玫瑰", call("GET", "/config/give/name", new SOC()));
        // EMPTY, 8888, -1 and OVERTIME replies follow; SOC has no onErrored, and the asserts below
        // expect none of them to record a result or a toast.
        send("GET", "/user/leaving/message/homes?findUserId=" + server.register("13911110004", "pw", "无留言"), new SOC());
        send("GET", "/seed/a.png", new SOC());
        send("POST", "/vod/upload", new SOC());
        AccountLogic.setLoginToken("stale-token");
        send("GET", "/user/gift/stealing/info/1", new SOC());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A success after the failures still arrives, and results holds nothing else.
        assertEquals("ok 玫瑰", call("GET", "/config/give/name", new SOC()));
        assertTrue(results.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    class TC extends TextCallback {
        TC() { super(activity); }
        public void onSuccessed(String data) { results.add("ok " + data); }
        public void onErrored(String code, String msg) { results.add(code + " " + msg); }
    }

    /**
     * Only onSuccessed is overridden, so every error goes to StringObjectCallback's own handling.
     */
    class SOC extends StringObjectCallback {
        SOC() { super(activity); }
        public void onSuccessed(String data) { results.add("ok " + data); }
    }

    /**
     * One send, then the first results entry, removed so that the next call reads the next reply.
     */
    private String call(String method, String path, IResponseHandler handler) {
        send(method, path, handler);
        return waitFor(() -> results.isEmpty() ? null : results.remove(0));
    }

    private void send(String method, String path, IResponseHandler handler) {
        String url = BaseActionHelper.getUrl() + path;
        // POST always carries an empty params map, and any method other than GET or POST is sent
        // as DELETE.
        switch (method) {
            case "GET": OkHttpUtils.getInstance(activity).get().url(url).tag(activity).enqueue(handler); break;
            case "POST": OkHttpUtils.getInstance(activity).post().url(url).tag(activity).params(Collections.emptyMap()).enqueue(handler); break;
            default: OkHttpUtils.getInstance(activity).delete().url(url).tag(activity).enqueue(handler);
        }
    }

    /** Keeps the xyz default onErrored (a toast). */
    class Words extends xyz.privevik.app.base.ObjectCallback<List<Keyword>> {
        Words() { super(activity); }
        public void onSuccessed(List<Keyword> data) {
            List<String> words = new ArrayList<>();
            for (Keyword k : data) words.add(k.getContent());
            results.add("ok " + words);
        }
        /**
         * A TypeToken keeps the Keyword element type; with a raw List, Gson would decode each
         * element as a map.
         */
        public Type getType() { return new TypeToken<List<Keyword>>() {}.getType(); }
    }

    class Bool extends BooleanObjectCallback {
        Bool() { super(activity); }
        public void onSuccessed(Boolean data) { results.add("ok " + data); }
    }
}
