/*
 * Builds intents shaped like the ones WeChat starts, with a response or request bundle plus the
 * SDK's channel extras, and opens the app's callback activities with them. The pay screen is
 * checked by the MessageEvent it posts on the default EventBus and by its toast; the ApiCloud
 * entry by the broadcasts it sends and the JSON it hands to UzWx.miniToApp; the Umeng entry by the
 * MainActivity intent it starts. Shared static state (the EventBus registration and the miniToApp
 * hook) is restored in finally blocks.
 */
package xyz.privevik.app.base.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.AppTestBase;

/** Jobs 89 and 90: WeChat hands its pay result, responses and requests to the app's callback screens. */
public class WeChatCallbackTest extends AppTestBase {
    /**
     * Collects each MessageEvent's text in the order it arrives once registered on the default
     * EventBus.
     */
    public static class Events {
        public final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e.getMsg());
        }
    }

    /** The intent WeChat starts: the message's bundle plus the SDK's channel extras and checksum. */
    private static Intent fromWeChat(Class<? extends Activity> to, Bundle message) {
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // The same sdk value goes into the sdkVersion extra and into the checksum, so both must
        // change together.
        int sdk = 0x28000000;
        return new Intent(RuntimeEnvironment.getApplication(), to).putExtras(message)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_mmessage_checksum", a.a(content, sdk, pkg));
    }

    /**
     * BaseResp and BaseReq each write themselves with their own toBundle, hence one overload for
     * each; the bundle becomes the message part of the intent.
     */
    private static Bundle bundle(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        return b;
    }

    private static Bundle bundle(BaseReq req) {
        Bundle b = new Bundle();
        req.toBundle(b);
        return b;
    }

    /**
     * Returns "last event/last toast", so errCode 0 gives "支付成功/支付成功". The screen must post at
     * least one event, or get throws IndexOutOfBoundsException.
     */
    private static String pay(int errCode, Events events) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Activity a = open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, bundle(resp)));
        assertTrue(a.isFinishing());
        return events.got.get(events.got.size() - 1) + "/" + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payResultToastsAndPostsItsEvent() {
        Events events = new Events();
        // The default bus is a process-wide singleton, so the subscriber is removed in finally to
        // keep it from hearing other tests' events.
        EventBus.getDefault().register(events);
        try {
            assertEquals("支付成功/支付成功", pay(0, events));
            assertEquals("支付失败/支付失败", pay(-1, events));
            assertEquals("支付取消/支付取消", pay(-2, events));
            // Three results must give exactly three events, so no screen may post twice.
            assertEquals(3, events.got.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void apiCloudEntryBroadcastsResponsesAndHandsMiniProgramParams() throws Exception {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "auth-code-1";
        // A new SendAuth.Resp keeps errCode 0, and its type is 1; the -9 defaults below make a
        // missing extra fail rather than pass as 0.
        Activity a = open(com.v1874842408.fhw.wxapi.WXEntryActivity.class,
                fromWeChat(com.v1874842408.fhw.wxapi.WXEntryActivity.class, bundle(auth)));
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent b = sent.get(sent.size() - 1);
        // The broadcast action is the app's package name plus ".weixinshare".
        assertEquals(a.getPackageName() + ".weixinshare", b.getAction());
        assertEquals(0, b.getIntExtra("errCode", -9));
        assertEquals(1, b.getIntExtra("type", -9));
        assertEquals("auth-code-1", b.getStringExtra("code"));

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "{\"from\":\"mini\"}";
        open(com.v1874842408.fhw.wxapi.WXEntryActivity.class, fromWeChat(com.v1874842408.fhw.wxapi.WXEntryActivity.class, bundle(mini)));
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("{\"from\":\"mini\"}", sent.get(sent.size() - 1).getStringExtra("extMsg"));

        // A one-slot array lets the lambda store its argument; miniToApp is static, so it is reset
        // in finally.
        final JSONObject[] handed = new JSONObject[1];
        UzWx.miniToApp = (ret, delete) -> handed[0] = ret;
        try {
            ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
            // The (String) cast selects the constructor overload that takes a String as its second
            // argument; "page=home" is the extInfo expected back as app_params.
            show.message = new WXMediaMessage(new WXAppExtendObject("page=home", (String) null));
            open(com.v1874842408.fhw.wxapi.WXEntryActivity.class, fromWeChat(com.v1874842408.fhw.wxapi.WXEntryActivity.class, bundle(show)));
            assertEquals("page=home", handed[0].getString("app_params"));
        } finally {
            UzWx.miniToApp = null;
        }
    }

    @Test
    public void umengEntryOpensMainWithTheMessage() {
        // Drains intents left by earlier activity, so nextStarted below returns only the ones this
        // test causes.
        nextStartedClear();
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        WXMediaMessage msg = new WXMediaMessage(new WXAppExtendObject("ext-1", "/sdcard/x"));
        msg.title = "来自微信";
        msg.description = "打开看看";
        msg.thumbData = new byte[]{1, 2, 3};
        show.message = msg;
        Activity a = open(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, bundle(show)));
        assertTrue(a.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("来自微信", main.getStringExtra("showmsg_title"));
        // The message joins description, extInfo and filePath as "label: value" lines separated by
        // \n.
        assertEquals("description: 打开看看\nextInfo: ext-1\nfilePath: /sdcard/x", main.getStringExtra("showmsg_message"));
        assertArrayEquals(new byte[]{1, 2, 3}, main.getByteArrayExtra("showmsg_thumb_data"));

        GetMessageFromWX.Req get = new GetMessageFromWX.Req();
        get.username = "wxuser";
        open(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, bundle(get)));
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // 3 is the type a GetMessageFromWX request reports; the 0 default makes a missing extra
        // fail.
        assertEquals(3, main.getIntExtra("_wxapi_command_type", 0));
    }

    /**
     * Relies on nextStarted returning null once no started intent is left.
     */
    private static void nextStartedClear() {
        while (nextStarted() != null) {
        }
    }
}
