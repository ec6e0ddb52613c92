/*
 * Exercises the video detail screen against the test server's store, asserting both what the
 * screen shows and which rows the server records. openVideo starts the screen with a videoId extra
 * and waits for its title. text, toast and dialogShows read a view, the latest toast and the
 * latest dialog. list finds a tab fragment's RecyclerView once it has enough laid-out rows. Most
 * tests log in, tap one control and check the stored table it should change; the last stays logged
 * out to see that the same controls change nothing.
 */
package com.welberen.app.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welberen.app.view.home.fragment.CommentsFragment;
import com.welberen.app.view.home.fragment.HomeFeedTest;
import com.welberen.app.view.home.fragment.SendFlowersFragment;
import com.welberen.app.view.mine.activity.DatingInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Watching a video and what its detail screen offers: flowers, comments, likes, collect, friends, profile, share, report. */
public class VideoDetailsTest extends AppTestBase {

    /** Opens the detail screen of the video as the app's own starter does. */
    static VideoDetailsActivity openVideo(int videoId) {
        // The throwaway activity is only the context that VideoDetailsActivity.start launches
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent extras = new Intent();
        extras.putExtra("videoId", videoId);
        VideoDetailsActivity.start(from, extras);
        VideoDetailsActivity a = open(VideoDetailsActivity.class, nextStarted());
        // An empty title means the video has not loaded yet, so every test using openVideo starts
        // from a filled screen.
        waitUntil(() -> !text(a, R.id.title_tv).isEmpty());
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toast(String text) {
        // Only the latest toast is compared, exactly; an older toast with the same text still
        // matches until ShadowToast.reset is called.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // False when no dialog was ever shown or the latest one is closed; earlier dialogs are not
        // searched.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** The row views of a fragment's list, once it holds at least n rows. */
    static RecyclerView list(VideoDetailsActivity a, Class<?> fragment, int n) {
        // A one-slot array lets the polled lambda store the list it found, since a lambda cannot
        // assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> {
            // The lookup repeats on every poll because the fragment and its view may not exist on
            // the first pass.
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (fragment.isInstance(f)) rv[0] = f.getView().findViewById(R.id.list_rv);
            // Both the adapter count and the laid-out child count must reach n, since callers
            // click child views that exist only once laid out.
            return rv[0] != null && rv[0].getAdapter().getItemCount() >= n && ((RecyclerView) xyz.privevik.app.base.Screens.laidOut(rv[0])).getChildCount() >= n;
        });
        return rv[0];
    }

    @Test
    public void watchVideo() {
        VideoDetailsActivity a = openVideo(1);
        View root = a.getWindow().getDecorView();
        assertEquals("广场舞《最炫民族风》", text(a, R.id.title_tv));
        // The play-count label is built from the stored praiseSum of video 1.
        assertEquals("播放量：" + server.store.table("videos").get(1).get("praiseSum").getAsInt(), text(a, R.id.video_details_amount_of_play_tv));
        assertEquals("王老师", text(a, R.id.user_list_view_tv));
        assertTrue(shows(root, "玫瑰榜"));
        assertTrue(shows(root, "评论"));
        // The comment count shows in parentheses.
        assertTrue(shows(root, "(" + server.store.table("videos").get(1).get("commentNum").getAsInt() + ")"));
    }

    @Test
    public void sendFlowersAndOpenSender() {
        int me = logIn("13913130001", "送花人");
        VideoDetailsActivity a = openVideo(2);
        // Read after openVideo and before the tap, so before + 1 proves exactly one flower was
        // recorded.
        int before = server.store.table("videos").get(2).get("giveSum").getAsInt();
        a.findViewById(R.id.details_rose_rl).performClick();
        waitUntil(() -> toast("予人玫瑰，手留余香"));
        assertEquals(before + 1, server.store.table("videos").get(2).get("giveSum").getAsInt());
        assertTrue(shows(a.getWindow().getDecorView(), "(" + (before + 1) + ")"));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_details_manage_tab)).setCurrentItem(0);
        RecyclerView flowers = list(a, SendFlowersFragment.class, 1);
        assertTrue(shows(flowers, "送花人"));
        assertTrue(shows(flowers, "送1支玫瑰"));
        // The sender's row opens that sender's profile, so the userId extra equals the logged-in
        // id.
        flowers.getChildAt(0).performClick();
        Intent profile = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(me, profile.getIntExtra("userId", -1));
    }

    @Test
    public void flowersLimitedPerDay() {
        logIn("13913130002", "爱送花");
        VideoDetailsActivity a = openVideo(3);
        int before = server.store.table("videos").get(3).get("giveSum").getAsInt();
        for (int i = 0; i < 3; i++) {
            // Resetting before each tap makes every wait need a new toast; otherwise the first
            // toast would satisfy all three waits.
            ShadowToast.reset();
            a.findViewById(R.id.details_rose_rl).performClick();
            waitUntil(() -> toast("予人玫瑰，手留余香"));
        }
        assertTrue(shows(a.getWindow().getDecorView(), "(" + (before + 3) + ")"));
        // A fourth tap by the same user, after three gifts, is refused with a different toast.
        a.findViewById(R.id.details_rose_rl).performClick();
        waitUntil(() -> toast("其他人也需要你的爱！"));
    }

    @Test
    public void commentAndReply() {
        int me = logIn("13913130003", "评论家");
        VideoDetailsActivity a = openVideo(4);
        EditText et = a.findViewById(R.id.comment_content_et);
        et.setText("唱得真好");
        a.findViewById(R.id.comment_submit).performClick();
        waitUntil(() -> toast("好评"));
        // The comment row records the author in userId and the video in tableId, here the
        // logged-in user and video 4.
        JsonObject c = server.store.table("comments").first(x -> x.get("content").getAsString().equals("唱得真好"));
        assertEquals(me, c.get("userId").getAsInt());
        assertEquals(4, c.get("tableId").getAsInt());
        // Sending a comment clears the input box.
        assertEquals("", et.getText().toString());
        RecyclerView comments = list(a, CommentsFragment.class, 1);
        assertTrue(shows(comments, "唱得真好"));

        // Tapping a comment starts a reply by filling the box with @nick: for that comment's
        // author.
        comments.getChildAt(0).performClick();
        waitUntil(() -> et.getText().toString().equals("@评论家:"));
        et.append("谢谢夸奖");
        a.findViewById(R.id.comment_submit).performClick();
        waitUntil(() -> server.store.table("comments").first(x -> x.get("content").getAsString().equals("谢谢夸奖")) != null);
        JsonObject reply = server.store.table("comments").first(x -> x.get("content").getAsString().equals("谢谢夸奖"));
        // The text after the prefix is stored as a reply, linked to the first comment through
        // parentId.
        assertEquals(c.get("id").getAsInt(), reply.get("parentId").getAsInt());

        // The box must empty after the reply is sent before the next comment is typed.
        waitUntil(() -> et.getText().length() == 0);
        et.setText("再说一句");
        a.findViewById(R.id.comment_submit).performClick();
        waitUntil(() -> server.store.table("comments").first(x -> x.get("content").getAsString().equals("再说一句")) != null);
        // With no @ prefix in the box the new comment is top-level, parentId 0, even though the
        // one sent before was a reply.
        assertEquals(0, server.store.table("comments").first(x -> x.get("content").getAsString().equals("再说一句")).get("parentId").getAsInt());
    }

    @Test
    public void commentTextAroundEscapes() {
        int id = HomeFeedTest.addVideo("转义评论");
        JsonObject c = new JsonObject();
        c.addProperty("kind", "video");
        c.addProperty("tableId", id);
        c.addProperty("userId", 1);
        // The doubled backslashes are single characters at run time, so the stored content holds a
        // Unicode escape sequence for 一 and a Windows path with one backslash.
        c.addProperty("content", "学到了\\u4e00招，存在C:\\users");
        c.addProperty("parentId", 0);
        server.store.table("comments").add(c);
        RecyclerView comments = list(openVideo(id), CommentsFragment.class, 1);
        // The row must show the escape turned into its character while the path's backslash stays
        // as typed.
        assertTrue(shows(comments, "学到了一招，存在C:\\users"));
    }

    @Test
    public void commentChecks() {
        logIn("13913130004", "空评论");
        VideoDetailsActivity a = openVideo(1);
        EditText et = a.findViewById(R.id.comment_content_et);
        // The row count before any send; the last assertion compares against it to show both empty
        // sends stored nothing.
        int count = server.store.table("comments").rows.size();
        a.findViewById(R.id.comment_submit).performClick();
        // Checked without waiting, so the empty-box message must be shown at once on the tap.
        assertTrue(toast("请输入评论内容"));
        RecyclerView comments = list(a, CommentsFragment.class, 1);
        comments.getChildAt(0).performClick();
        waitUntil(() -> et.getText().toString().startsWith("@"));
        ShadowToast.reset();
        // A box holding only the @nick: prefix counts as empty too.
        a.findViewById(R.id.comment_submit).performClick();
        assertTrue(toast("请输入评论内容"));
        // the delete key takes the whole "@nick:" prefix away at once
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", et.getText().toString());
        assertEquals(count, server.store.table("comments").rows.size());
    }

    @Test
    public void likeAndUnlikeComment() {
        logIn("13913130005", "点赞人");
        VideoDetailsActivity a = openVideo(1);
        RecyclerView comments = list(a, CommentsFragment.class, 1);
        TextView favor = comments.getChildAt(0).findViewById(R.id.item_comment_favor_tv);
        // The like count is shown as a bare integer, so it can be parsed and compared after each
        // tap.
        int sum = Integer.parseInt(favor.getText().toString());
        favor.performClick();
        waitUntil(() -> toast("好赞"));
        assertEquals(String.valueOf(sum + 1), favor.getText().toString());
        // A second tap on the same comment withdraws the like, and the count returns to its first
        // value.
        favor.performClick();
        waitUntil(() -> favor.getText().toString().equals(String.valueOf(sum)));
    }

    @Test
    public void collectAndUncollect() {
        int me = logIn("13913130006", "收藏家");
        VideoDetailsActivity a = openVideo(2);
        a.findViewById(R.id.details_collect_rl).performClick();
        waitUntil(() -> toast("收藏成功"));
        // The collect state is checked in the videoColls table by the logged-in user's id, then
        // expected gone after the second tap.
        assertFalse(server.store.table("videoColls").find(x -> x.get("userId").getAsInt() == me).isEmpty());
        a.findViewById(R.id.details_collect_rl).performClick();
        waitUntil(() -> toast("取消收藏"));
        assertTrue(server.store.table("videoColls").find(x -> x.get("userId").getAsInt() == me).isEmpty());
    }

    @Test
    public void addUploaderAsFriendAndOpenProfile() {
        int me = logIn("13913130007", "交朋友");
        VideoDetailsActivity a = openVideo(3);
        a.findViewById(R.id.details_friends_rl).performClick();
        waitUntil(() -> toast("加萌友成功"));
        // Adding the uploader as a friend writes a follows row for the logged-in user.
        assertFalse(server.store.table("follows").find(x -> x.get("userId").getAsInt() == me).isEmpty());
        a.findViewById(R.id.video_user_rl).performClick();
        Intent profile = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The uploader block opens the profile of the video's owner, as read from the stored
        // userId.
        assertEquals(server.store.table("videos").get(3).get("userId").getAsInt(), profile.getIntExtra("userId", -1));
    }

    @Test
    public void notOneselfAsFriend() {
        int me = logIn("13913130008", "自己");
        JsonObject v = new JsonObject();
        // The video is owned by the logged-in user, which is what makes the friend tap show the
        // self-add dialog.
        v.addProperty("userId", me);
        v.addProperty("title", "自己的视频");
        v.addProperty("address", "");
        v.addProperty("previewImg", "");
        int id = server.store.table("videos").add(v).get("id").getAsInt();
        VideoDetailsActivity a = openVideo(id);
        a.findViewById(R.id.details_friends_rl).performClick();
        waitUntil(() -> dialogShows("不能加自己为萌友"));
    }

    @Test
    public void shareVideo() {
        int me = logIn("13913130009", "分享人");
        VideoDetailsActivity a = openVideo(5);
        // Video 5 may have no shareSum field yet, so a missing one counts as zero.
        int before = server.store.table("videos").get(5).has("shareSum") ? server.store.table("videos").get(5).get("shareSum").getAsInt() : 0;
        a.findViewById(R.id.details_share_rl).performClick();
        // The share tap opens a dialog, and its share_wx_tv option performs the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_tv).performClick();
        waitUntil(() -> toast("分享成功"));
        assertEquals(before + 1, server.store.table("videos").get(5).get("shareSum").getAsInt());
        // Exactly one share stat is recorded for this user.
        assertTrue(server.store.table("stats").find(x -> x.get("userId").getAsInt() == me && x.get("kind").getAsString().equals("share")).size() == 1);
    }

    @Test
    public void reportMenuAndLoggedOutGates() {
        VideoDetailsActivity a = openVideo(5);
        // Totals taken while logged out, before any tap, so afterwards they show that none of the
        // taps changed stored data.
        int gives = server.store.table("videos").get(5).get("giveSum").getAsInt();
        int colls = server.store.table("videoColls").rows.size();
        // logged out: flowers, collect, friend and comment send nothing
        a.findViewById(R.id.details_rose_rl).performClick();
        a.findViewById(R.id.details_collect_rl).performClick();
        a.findViewById(R.id.details_friends_rl).performClick();
        ((EditText) a.findViewById(R.id.comment_content_et)).setText("未登录评论");
        a.findViewById(R.id.comment_submit).performClick();
        runMainLooper();
        assertEquals(gives, server.store.table("videos").get(5).get("giveSum").getAsInt());
        assertEquals(colls, server.store.table("videoColls").rows.size());
        assertTrue(server.store.table("comments").find(x -> x.get("content").getAsString().equals("未登录评论")).isEmpty());
        // The more button still works logged out and offers the report entry 举报 in a dialog.
        a.findViewById(R.id.more).performClick();
        waitUntil(() -> dialogShows("举报"));
    }
}
