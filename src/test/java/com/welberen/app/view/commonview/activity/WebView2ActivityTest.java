/*
 * Drives the web page activity, the HTML text page and the share helpers under Robolectric. Each
 * test starts its screens from a bare activity made by host(), and reads the share board through
 * board(), which returns the most recent AlertDialog. The spell-group test builds its group bean
 * from inline JSON and its course bean from a row of the test server's course table. It opens the
 * board twice: once from the header button and once from the JavaScript interface registered as
 * "test". The utilities test checks that blank arguments only toast, that real shares show the
 * board, and how the callback turns errors into toasts.
 */
package com.welberen.app.view.commonview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welberen.app.common.bean.CollageInfo;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.umshare.UMShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Jobs 96, 97 and 87: the spell-group page and its share board, the HTML text page, and the share utilities' rules. */
public class WebView2ActivityTest extends AppTestBase {

    /**
     * A plain activity to call the start methods from; setup() takes it through create, start and
     * resume so it can launch other activities.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each share shows a fresh board, so the latest dialog is the one just opened; the cast
     * expects that dialog to be an AlertDialog.
     */
    private static AlertDialog board() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void spellGroupPageSharesThroughTheBoard() {
        Activity h = host();
        CollageInfo group = new Gson().fromJson("{\"id\":12}", CollageInfo.class);
        LiveCourse2Bean course = new Gson().fromJson(server.store.table("courses").get(2), LiveCourse2Bean.class);
        WebView2Activity.start(h, "拼班详情", server.url() + "/fx/spellgroup.html?id=12", group, course);
        // The intent that start sent from the host is handed to open, so the page is built exactly
        // as the launch described it.
        WebView2Activity a = open(WebView2Activity.class, nextStarted());
        assertTrue(shows(a.findViewById(R.id.tv_app_head_center), "拼班详情"));
        assertEquals(server.url() + "/fx/spellgroup.html?id=12", shadowOf((WebView) a.findViewById(R.id.wv_common)).getLastLoadedUrl());

        a.findViewById(R.id.iv_app_head_right).performClick();
        assertEquals("分享可集花，把美分萌友", shadowOf(board()).getTitle().toString());
        // Item indexes start at zero, so 1 picks the second entry in the order given by the
        // trailing comment.
        shadowOf(board()).clickOnItem(1); // QQ (the board lists QQ空间, QQ, 微信, 微信朋友圈)
        // The success toast arrives only after the share call returns through its callback, so the
        // test polls instead of asserting at once.
        waitUntil(() -> "QQ分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // the page's own share button: test.share(json)
        ((WebView2Activity.AndroidtoJs) shadowOf((WebView) a.findViewById(R.id.wv_common)).getJavascriptInterface("test")).share("{}");
        shadowOf(board()).clickOnItem(2); // 微信
        waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void plainPageHasNoShare() {
        // The two-argument start passes no group or course.
        WebView2Activity.start(host(), "用户协议", "file:///android_asset/userAgreement.html");
        WebView2Activity a = open(WebView2Activity.class, nextStarted());
        // With nothing to share, the header's right icon is GONE rather than merely hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_app_head_right).getVisibility());
    }

    @Test
    public void titleAndHtmlTextPage() {
        Intent params = new Intent().putExtra("title", "课程介绍").putExtra("html", "<h3>京剧</h3><p>唱腔入门</p>");
        TextPViewActivity.start(host(), params);
        TextPViewActivity a = open(TextPViewActivity.class, nextStarted());
        assertTrue(shows(a.findViewById(R.id.tv_app_head_center), "课程介绍"));
        // The HTML goes into the WebView unchanged as data with a base URL, not as an address to
        // load.
        assertEquals("<h3>京剧</h3><p>唱腔入门</p>", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
        a.findViewById(R.id.tv_app_head_left).performClick();
        // The left header view finishes the page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareUtilitiesCheckTheAddressAndCallbackToasts() {
        Activity h = host();
        // With blank string arguments, each of the link, music and video shares shows its own
        // empty-address toast.
        UMShareUtil.shareUrl(h, "t", "d", "", "", null);
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());
        UMShareUtil.shareMusic(h, "t", "d", "", "", null);
        assertEquals("音频地址为空", ShadowToast.getTextOfLatestToast());
        UMShareUtil.shareVideo(h, "t", "d", "", "", null);
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown so far in this test, so none of the blank calls reached the
        // board.
        assertNull(ShadowAlertDialog.getLatestDialog());

        UMShareUtil.shareText(h, "说点什么", "今天学了京剧", null);
        // The text share uses the passed title as the board title.
        assertEquals("说点什么", shadowOf(board()).getTitle().toString());
        shadowOf(board()).clickOnItem(3); // 微信朋友圈
        waitUntil(() -> "微信分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The image, music and video shares each replace the board, and only the last one is
        // checked: its title is the fixed board title, not the "视频" passed in.
        UMShareUtil.shareImage(h, "图", "", R.mipmap.icon_about_logo, null);
        UMShareUtil.shareMusic(h, "歌", "", "", server.url() + "/seed/song.png", null);
        UMShareUtil.shareVideo(h, "视频", "", "x", server.url() + "/seed/video.png", null);
        assertEquals("分享可集花，把美分萌友", shadowOf(board()).getTitle().toString());

        UMShareCallback cb = new UMShareCallback(h);
        // The callback reads the error text: a message with the not-installed code gives a
        // not-installed toast for that platform, and any other message gives a failure toast. The
        // QQ text keeps its leading space, and QZONE is named by its enum constant.
        cb.onError(SHARE_MEDIA.WEIXIN, new Throwable("错误码：2008 错误信息：没有安装应用"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        cb.onError(SHARE_MEDIA.WEIXIN_CIRCLE, new Throwable("网络错误"));
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        cb.onError(SHARE_MEDIA.QQ, new Throwable("错误码：2008 错误信息：没有安装应用"));
        assertEquals(" 未安装QQ", ShadowToast.getTextOfLatestToast());
        cb.onError(SHARE_MEDIA.QZONE, new Throwable("网络错误"));
        assertEquals("QZONE 分享失败", ShadowToast.getTextOfLatestToast());
    }
}
