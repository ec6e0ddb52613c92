/*
 * Tests the live course details screen against the test server, in a tall window. course() starts
 * the screen from a host activity the way a course list does, then waits for the title. schedule()
 * also switches to the schedule tab and waits for a given row, and root() and dialogRoot() give
 * the view trees that shows() searches. Rows added to server.store before a screen opens are what
 * that screen loads. Logging in again changes the user for every screen opened afterwards.
 */
package com.welberen.app.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welberen.app.widget.tablayout.TabLayout;
import com.welberen.app.common.payUtils.PayLivePopupDialog;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.widget.dialog.EditBottomDialog;
import com.welberen.app.widget.dialog.EditCommentDialog;
import com.welberen.app.widget.dialog.LiveEditBottomDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/**
 * The 400 by 1600 dp window lets the tab pages and bottom buttons all lay out, so clicks and text
 * checks reach them.
 */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
public class LiveCourseDetailsTest extends AppTestBase {

    /** Opens a course the way a list does: LiveCourseDetailsActivity.start with the course id as "videoId". */
    private LiveCourseDetailsActivity course(int id, String title) {
        // A plain activity that has finished setup, so it can launch the details screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent data = new Intent();
        data.putExtra("videoId", id);
        LiveCourseDetailsActivity.start(from, data);
        LiveCourseDetailsActivity a = open(LiveCourseDetailsActivity.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first frame lays out the tab pages
        // The title shows only after the course detail loads, so the helper returns a screen whose
        // data has arrived.
        waitUntil(() -> shows(root(a), title));
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View dialogRoot() {
        // Expects a dialog to have been shown; otherwise getLatestDialog gives null and this call
        // throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void viewCourseDetailWithTabsAndButtons() {
        logIn("13500000391", "看课");
        LiveCourseDetailsActivity a = course(2, "京剧唱腔入门");
        View r = root(a);
        assertTrue(shows(r, "详情") && shows(r, "课表") && shows(r, "评论"));
        // The price appears only once the detail has loaded, so it is polled; the enroll label is
        // matched with its leading space.
        waitUntil(() -> shows(r, "¥99.0"));
        assertTrue(shows(r, " 个人报名"));
    }

    @Test
    public void enrollFreeThenAttendAndPaidOpensPay() {
        logIn("13500000401", "报名");
        LiveCourseDetailsActivity a = course(1, "零基础学广场舞");
        // Course 1 is free, so the left button enrolls directly and a success toast follows.
        waitUntil(() -> shows(root(a), "免费"));
        a.findViewById(R.id.bottom_left_ll).performClick();
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // After enrolling, the right button reads 开始上课, and tapping it before class time shows the
        // not-yet dialog.
        waitUntil(() -> shows(root(a), "开始上课"));
        a.findViewById(R.id.bottom_right_ll).performClick();
        assertTrue(shows(dialogRoot(), "上课铃声还没响！"));

        LiveCourseDetailsActivity paid = course(2, "京剧唱腔入门");
        waitUntil(() -> shows(root(paid), "¥99.0"));
        paid.findViewById(R.id.bottom_left_ll).performClick();
        // A priced course opens the payment dialog instead of enrolling.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayLivePopupDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createSpellClassThenOthersJoin() {
        logIn("13500000411", "班长");
        LiveCourseDetailsActivity a = course(1, "零基础学广场舞");
        waitUntil(() -> shows(root(a), " 邀人拼班"));
        // The invite button opens a dialog showing the deadline, where the class name is typed and
        // confirmed; the creator then sees the class as their own.
        a.findViewById(R.id.bottom_right_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shows(d.getWindow().getDecorView(), "拼班截止至"));
        ((EditText) d.findViewById(R.id.dialog_tv_content)).setText("晨练班");
        d.findViewById(R.id.dialog_tv_sure).performClick();
        waitUntil(() -> shows(root(a), "我的班级:晨练班"));

        logIn("13500000421", "同学");
        LiveCourseDetailsActivity b = course(1, "零基础学广场舞");
        // The second user sees the class with its join mark and a count of one member.
        waitUntil(() -> shows(root(b), "晨练班") && shows(root(b), "拼"));
        assertTrue(shows(root(b), "本班已有1名同学"));
        b.findViewById(R.id.to_class_more).performClick();
        com.welberen.app.view.mine.activity.SpellClassMoreActivity more = open(com.welberen.app.view.mine.activity.SpellClassMoreActivity.class, nextStarted());
        assertTrue(shows(root(more), "拼班列表") && shows(root(more), "晨练班"));

        // Joining from the class row raises the count to two and makes it this user's class.
        b.findViewById(R.id.item_btn_tv).performClick();
        waitUntil(() -> shows(root(b), "我的班级:晨练班") && shows(root(b), "2个同学"));
        b.findViewById(R.id.to_class_more).performClick();
        com.welberen.app.view.mine.activity.SpellClassInfoActivity members = open(com.welberen.app.view.mine.activity.SpellClassInfoActivity.class, nextStarted());
        assertTrue(shows(root(members), "班长") && shows(root(members), "同学"));
        members.findViewById(R.id.tv_app_head_right).performClick();

        // Adds three newly registered users straight into the class's employee array in the store.
        // Two members plus three gives five, so a fresh user sees the class as full.
        com.google.gson.JsonArray joined = server.store.table("collages").first(g -> g.get("title").getAsString().equals("晨练班")).getAsJsonArray("employees");
        for (int i = 1; i <= 3; i++) joined.add(server.register("1350000043" + i, "123456", "班员" + i));
        logIn("13500000439", "来晚了");
        LiveCourseDetailsActivity late = course(1, "零基础学广场舞");
        waitUntil(() -> shows(root(late), "晨练班") && shows(root(late), "本班已有5名同学"));
        assertTrue(shows(root(late), "满员"));
    }

    @Test
    public void commentCollectAndShare() {
        logIn("13500000471", "评论者");
        // A stored comment whose text holds a backslash sequence must be shown as typed, next to
        // the comment posted below.
        com.google.gson.JsonObject typed = new com.google.gson.JsonObject();
        typed.addProperty("kind", "live");
        typed.addProperty("tableId", 3);
        typed.addProperty("userId", 1);
        typed.addProperty("content", "\\user目录");
        typed.addProperty("parentId", 0);
        server.store.table("comments").add(typed);
        LiveCourseDetailsActivity a = course(3, "民歌发声练习");
        ((TabLayout) a.findViewById(R.id.details_tab)).getTabAt(2).select(); // as the keyboard opening does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.details_comment_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending with no text only toasts a prompt.
        d.findViewById(R.id.send_right_tv).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.comment_content_et)).setText("讲得真好");
        d.findViewById(R.id.send_right_tv).performClick();
        // A successful send toasts 好评; the new comment and the stored one then both show on the
        // page.
        waitUntil(() -> "好评".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> shows(root(a), "讲得真好") && shows(root(a), "\\user目录"));
        Views.row(root(a), "讲得真好").performClick(); // reply to it
        Dialog reply = ShadowDialog.getLatestDialog();
        // Tapping a comment opens a reply dialog naming that comment's author.
        assertTrue(shows(reply.getWindow().getDecorView(), "评论者"));
        ((EditText) reply.findViewById(R.id.comment_content_et)).setText("同意");
        // Clears the first send's toast, so the wait below can only match the reply's toast.
        ShadowToast.reset();
        reply.findViewById(R.id.send_right_tv).performClick();
        waitUntil(() -> "好评".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.details_collect_rl).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.details_share_rl).performClick();
        // Picking the share sheet item leads to a reward dialog; the null check comes first
        // because that dialog appears only later.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(dialogRoot(), "您已累计得红包"));
    }

    @Test
    public void scheduleAfterTheSystemRecreatesTheScreen() {
        logIn("13500000481", "重建");
        Intent data = new Intent().putExtra("videoId", 2);
        // Built directly with the videoId extra instead of through start, so the controller can
        // recreate the same screen.
        org.robolectric.android.controller.ActivityController<LiveCourseDetailsActivity> c =
                Robolectric.buildActivity(LiveCourseDetailsActivity.class, data).setup();
        // Initial loads finish and the toast is cleared, so any toast after recreate comes from
        // the recreated screen.
        waitUntil(AppTestBase::callsDone);
        ShadowToast.reset();
        c.recreate();
        // After recreation the fragment manager holds restored fragments; the wait ends once the
        // ScheduleFragment has a view whose list has an adapter.
        waitUntil(() -> {
            for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments())
                if (f instanceof com.welberen.app.view.home.fragment.ScheduleFragment && f.getView() != null)
                    return ((android.support.v7.widget.RecyclerView) f.getView().findViewById(R.id.list_rv)).getAdapter() != null;
            return false;
        });
        waitUntil(AppTestBase::callsDone);
        // No toast means the recreated screen loaded without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void commentDialogsKeepTheTypedTextWhenTheReplyTargetChanges() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting a second parent name replaces the "@name:" prefix instead of stacking it, and
        // the typed text stays after the new prefix.
        LiveEditBottomDialog live = new LiveEditBottomDialog(host, () -> { });
        EditText liveText = live.findViewById(R.id.comment_content_et);
        liveText.setText("讲得好");
        live.setParentName("王老师");
        live.setParentName("李老师");
        assertEquals("@李老师:讲得好", liveText.getText().toString());
        liveText.setText(""); // as a sent comment or an outside tap leaves it
        live.setParentName("赵老师");
        // With the text emptied, only the new prefix remains.
        assertEquals("@赵老师:", liveText.getText().toString());

        EditBottomDialog square = new EditBottomDialog(host);
        EditText squareText = square.findViewById(R.id.comment_content_et);
        square.setParentName("王老师");
        // The square dialog follows the same rule when its text is cleared after the first name.
        squareText.setText("");
        square.setParentName("李老师");
        assertEquals("@李老师:", squareText.getText().toString());

        EditCommentDialog comment = new EditCommentDialog(host);
        comment.show();
        // With no view focused, a touch down at (1,1) still leaves the comment dialog showing.
        comment.findViewById(R.id.comment_content_et).clearFocus();
        assertNull(comment.getCurrentFocus());
        comment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(comment.isShowing());
    }

    /**
     * Opens the course, selects the schedule tab, lets it lay out, and waits for the given row
     * text.
     */
    private LiveCourseDetailsActivity schedule(int id, String title, String row) {
        LiveCourseDetailsActivity a = course(id, title);
        ((TabLayout) a.findViewById(R.id.details_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> shows(root(a), row));
        return a;
    }

    @Test
    public void buySectionsAndPlayOnlyWhenBought() {
        logIn("13500000451", "买课");
        LiveCourseDetailsActivity a = schedule(2, "京剧唱腔入门", "第二课 二黄慢板");
        View r = root(a);
        // Section rows show a free buy button and a priced buy button.
        waitUntil(() -> shows(r, "免费购买") && shows(r, "购买(¥19.9)"));
        // Without enrolling, tapping a section shows the must-enroll dialog rather than playing.
        Views.row(r, "第一课 西皮流水").performClick();
        assertTrue(shows(dialogRoot(), "报名才能观看"));
        // The priced section opens the section payment dialog, while the free one is bought at
        // once with a success toast.
        find(r, "购买(¥19.9)").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.welberen.app.common.payUtils.PayClassCourseSectionDialog);
        find(r, "免费购买").performClick();
        waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening shows the section as bought; tapping that label toasts that no purchase is
        // needed, and tapping the row starts the player.
        LiveCourseDetailsActivity again = schedule(2, "京剧唱腔入门", "已购买");
        find(root(again), "已购买").performClick();
        assertEquals("无需购买", ShadowToast.getTextOfLatestToast());
        Views.row(root(again), "第一课 西皮流水").performClick();
        Intent play = nextStarted();
        // The player class is compared by its name string as written.
        assertEquals("com.welberen.app.view.home.activity.LiveCourseAcrivity", play.getComponent().getClassName());
    }

    @Test
    public void replayEndedCourseAfterEnrolling() {
        logIn("13500000441", "回放");
        // Course 3 has ended: its sections need enrolling first. After enrolling, the right button
        // reads 课程回顾, and then the section starts the player.
        LiveCourseDetailsActivity a = schedule(3, "民歌发声练习", "第一节 气息");
        Views.row(root(a), "第一节 气息").performClick();
        assertTrue(shows(dialogRoot(), "报名才能观看"));
        a.findViewById(R.id.bottom_left_ll).performClick();
        waitUntil(() -> shows(root(a), "课程回顾"));
        a.findViewById(R.id.bottom_right_ll).performClick();
        Views.row(root(a), "第一节 气息").performClick();
        assertEquals("com.welberen.app.view.home.activity.LiveCourseAcrivity", nextStarted().getComponent().getClassName());
    }
}
