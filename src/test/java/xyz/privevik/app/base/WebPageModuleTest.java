/*
 * Opens WebPageModule through LibKt.toWidgetPathRoute from a bare host activity, exactly as a
 * route would, then feeds it JSON strings through sendEvent in the form the page's bridge sends
 * them. The checks cover the URL the WebView loads, the share dialog a share event opens, and a
 * PAGE event that opens a named activity only with a login token and only when that class exists.
 */
package xyz.privevik.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welberen.app.common.AccountLogic;
import com.welberen.app.view.commonview.activity.TextPViewActivity;
import com.welberen.app.widget.dialog.UMShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 94 and 95: the local H5 widget opens with the token, and its events reach the native share board and screens. */
public class WebPageModuleTest extends AppTestBase {

    /**
     * A null id passes a null map rather than an empty one, so the route gets no id parameter; the
     * started intent is checked to target WebPageModule before that screen is opened.
     */
    private static WebPageModule openRoute(String uri, String id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LibKt.toWidgetPathRoute(host, uri, id == null ? null : Collections.singletonMap("id", id));
        Intent started = nextStarted();
        assertEquals(WebPageModule.class.getName(), started.getComponent().getClassName());
        return open(WebPageModule.class, started);
    }

    /**
     * Assumes the WebView is the first child of the content frame.
     */
    private static WebView page(Activity a) {
        return (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void widgetRouteOpensWithTheToken() {
        logIn("13800094001", "活动人");
        WebPageModule m = openRoute("activity_enroll", "7");
        // With token T and id 7 the expected URL is "…/index.html?token=T&id=7#/activity_enroll":
        // query parameters come before the '#', and the route name follows it.
        assertEquals("file:///android_asset/widget/index.html?token=" + AccountLogic.getLoginToken() + "&id=7#/activity_enroll",
                shadowOf(page(m)).getLastLoadedUrl());
    }

    @Test
    public void shareEventOpensTheShareBoard() {
        logIn("13800095001", "分享人");
        WebPageModule m = openRoute("activity_enroll", "7");
        // what the page's 分享 button sends through the bridge
        m.sendEvent("{\"name\":\"share\",\"extra\":{\"title\":\"活动报名\",\"content\":\"活动编号 7，快来报名吧\",\"img\":\"\",\"url\":\"file:///android_asset/widget/index.html#/activity_enroll\"}}");
        // The dialog appears only after the event is handled, so the test waits until the latest
        // dialog is an UMShareDialog that is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UMShareDialog && ShadowDialog.getLatestDialog().isShowing());
        UMShareDialog d = (UMShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(d.getWindow().getDecorView(), "邀请萌友一起来"));
        // The click must close the board at once, while the success toast arrives later, hence the
        // assertion first and the wait after.
        d.findViewById(R.id.share_wx_tv).performClick();
        assertFalse(d.isShowing());
        waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageEventOpensTheNamedScreenOnlyWhenLoggedIn() {
        // extra.login true means the screen needs a logged-in user; javaClass names the activity
        // to start, and javaExtra's keys reach it, as the title and HTML checks below show.
        String event = "{\"name\":\"type\",\"extra\":{\"type\":\"PAGE\",\"login\":true,"
                + "\"javaClass\":\"com.welberen.app.view.commonview.activity.TextPViewActivity\",\"javaExtra\":{\"title\":\"广场舞大赛\",\"html\":\"<p>周末见</p>\"}}}";
        // An empty login token stands for a guest, so the same event must start nothing.
        AccountLogic.setLoginToken("");
        WebPageModule guest = openRoute("activity_form", null);
        guest.sendEvent(event);
        runMainLooper();
        assertNull(nextStarted());

        logIn("13800095002", "发起人");
        WebPageModule m = openRoute("activity_form", null);
        m.sendEvent(event);
        runMainLooper();
        Intent started = nextStarted();
        assertEquals(TextPViewActivity.class.getName(), started.getComponent().getClassName());
        TextPViewActivity t = open(TextPViewActivity.class, started);
        assertTrue(shows(t.findViewById(R.id.tv_app_head_center), "广场舞大赛"));
        assertEquals("<p>周末见</p>", shadowOf((WebView) t.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // a class the app does not have: nothing opens, the page stays
        m.sendEvent(event.replace("TextPViewActivity", "NoSuchActivity"));
        // A class the app lacks must neither start an intent nor close the page.
        runMainLooper();
        assertNull(nextStarted());
        assertFalse(m.isFinishing());
    }
}
