/*
 * Tests the event page (ActiveActivity) by calling its JavaScript bridge the way the web page
 * would, filling the sign-up dialog, and then reading the fake server's eventJoins table.
 * openFreeEvent reaches the page through the events tab, page fetches the bridge object, register
 * fills and confirms the dialog, and joinOf looks a sign-up up by phone. Each test logs in with
 * its own phone number, so joinOf lookups do not pick up rows that another test in this class left
 * behind.
 */
package com.welberen.app.view.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.privevik.app.base.Screens.dialog;
import static xyz.privevik.app.base.Screens.dialogShows;
import static xyz.privevik.app.base.Screens.tap;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.view.active.fragment.ActiveFragmentTest;
import com.welberen.app.view.commonview.activity.VideoReleaseCompetitionActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.widget.dialog.UMShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

public class ActiveActivityTest extends AppTestBase {

    /** The event page of the free seeded event, opened by tapping its row in the events tab. */
    static ActiveActivity openFreeEvent(String phone) {
        ActiveFragmentTest.tapEvent(phone, "重阳节才艺视频大赛");
        Intent started;
        // The condition does all the work: it skips started intents until it finds one for
        // ActiveActivity. If none is left the loop stops on null, and the assertNotNull below then
        // fails the test.
        while ((started = nextStarted()) != null && !started.getComponent().getClassName().equals(ActiveActivity.class.getName())) {
        }
        assertNotNull(started);
        return open(ActiveActivity.class, started);
    }

    static ActiveActivity.AndroidtoJs page(ActiveActivity active) {
        WebView web = active.findViewById(R.id.wv_common);
        // The page registers its bridge under the name "test". Taking it from the WebView shadow
        // lets the test call the same methods the page's script calls.
        return (ActiveActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("test");
    }

    static void register(String name, String socialId) {
        ((EditText) dialog().findViewById(R.id.dialog_tv_name)).setText(name);
        ((EditText) dialog().findViewById(R.id.dialog_tv_cardid)).setText(socialId);
        // Sets both fields before the tap, because the confirm button is what sends the sign-up.
        tap(dialog(), "确定");
    }

    static JsonObject joinOf(String phone) {
        // Returns the first sign-up row whose phone matches. The duplicate-registration test polls
        // this until it is non-null to learn that its first sign-up has been stored.
        return server.store.table("eventJoins").first(j -> phone.equals(j.get("phone").getAsString()));
    }

    @Test
    public void eventPageShowsDetailSharesAndOpensVideos() {
        logIn("13817000011", "看详情");
        ActiveActivity active = openFreeEvent("13817000011");
        assertTrue(shows(active.findViewById(R.id.tv_app_head_center), "重阳节才艺视频大赛"));
        WebView web = active.findViewById(R.id.wv_common);
        // The detail URL is built from H5URL, the event id 1 and the logged-in phone, so a change
        // to any of the three breaks this check.
        assertEquals(AppConfig.H5URL + "/fx/activityDetial.html?id=1&phone=13817000011", shadowOf(web).getLastLoadedUrl());

        active.findViewById(R.id.tv_app_head_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UMShareDialog);

        page(active).getVideos("3");
        Intent video = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // The bridge passes the id as the string "3", and the started intent carries it as the int
        // 3.
        assertEquals(3, video.getIntExtra("videoId", 0));
    }

    @Test
    public void freeRegistrationThenCompetitionUploadClosesEventPage() {
        logIn("13817000012", "报名者");
        ActiveActivity active = openFreeEvent("13817000012");
        // Passing "false" takes the not-yet-registered path, which opens the sign-up dialog.
        // Passing "true", as the second half does, goes straight to the upload screen.
        page(active).registAnd("false");
        register("张阿姨", "110101195001011234");
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("JOINED", joinOf("13817000012").get("status").getAsString());
        assertEquals("110101195001011234", joinOf("13817000012").get("socialId").getAsString());
        assertTrue(active.isFinishing());
        // The upload screen is started for a result so that its answer can come back to the event
        // page.
        Intent upload = shadowOf(active).getNextStartedActivityForResult().intent;
        assertEquals(VideoReleaseCompetitionActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(1, upload.getIntExtra("id", 0));

        // signed up: the page's button now opens the upload, whose result closes the page
        ActiveActivity again = openFreeEvent("13817000012");
        page(again).registAnd("true");
        Intent started = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra("id", 0));
        // A RESULT_OK with a status extra is the answer that makes the event page finish.
        shadowOf(again).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("status", "上传"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void paidEventGoesToPaymentAndStaysUnpaid() {
        logIn("13817000013", "付费者");
        // The event is built directly with signPrice 20 instead of being tapped in the list.
        // Gson's fromJson on a string reads leniently, so the unquoted names and single quotes
        // parse.
        Intent intent = new Intent().putExtra("eventBean", new Gson().fromJson("{id:2,activityId:'2',name:'公园合唱团线下排练',signPrice:20,str:'A-3'}", EventBean.class));
        ActiveActivity active = open(ActiveActivity.class, intent);
        page(active).registAnd("false");
        register("李大爷", "110101194901011234");
        assertTrue(dialogShows("公园合唱团线下排练"));
        // The price is shown as the float form of signPrice, so 20 appears as 20.0.
        assertTrue(dialogShows("¥20.0"));
        dialog().findViewById(R.id.wxpay_mode_iv).performClick();
        waitUntil(active::isFinishing);
        // Choosing a way to pay finishes the page, but the sign-up row stays UNPAID because no
        // payment completes.
        assertEquals("UNPAID", joinOf("13817000013").get("status").getAsString());

        logIn("13817000014", "支付宝");
        ActiveActivity other = open(ActiveActivity.class, intent);
        page(other).registAnd("false");
        register("王奶奶", "110101194801011234");
        dialog().findViewById(R.id.alipay_mode_iv).performClick();
        waitUntil(other::isFinishing);
        assertEquals("UNPAID", joinOf("13817000014").get("status").getAsString());
        // Either the failure toast or the cancel toast is accepted after the second payment
        // option.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) || "支付取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeringTwiceShowsTheServersError() throws Exception {
        logIn("13817000015", "重复报名");
        ActiveActivity active = openFreeEvent("13817000015");
        page(active).registAnd("false");
        register("赵", "1");
        // Waits for the first sign-up to reach the store, so the second attempt below is seen by
        // the server as a duplicate.
        waitUntil(() -> joinOf("13817000015") != null);
        // Opened directly with the same event id 1 rather than through the list.
        ActiveActivity again = open(ActiveActivity.class, new Intent().putExtra("eventBean", new Gson().fromJson("{id:1,name:'重阳节才艺视频大赛',signPrice:0,str:'A-1'}", EventBean.class)));
        ActiveActivity.AndroidtoJs js = page(again);
        Thread bridge = new Thread(() -> js.registAnd("false")); // as the WebView calls in: on its own thread
        bridge.start();
        bridge.join();
        // Runs whatever the bridge call, made off the main thread, posted to the main looper;
        // after that the sign-up dialog is up and can be filled.
        runMainLooper();
        register("赵", "1");
        // The server's duplicate message is shown in a dialog, and the page stays open.
        waitUntil(() -> dialogShows("您已报名该活动"));
        assertTrue(!again.isFinishing());
    }
}
