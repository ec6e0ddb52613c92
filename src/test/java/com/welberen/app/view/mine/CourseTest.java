/*
 * Covers the learning garden screens, CourseActivity and CollectionActivity, and the course flows
 * behind them: creating a course as a teacher, enrolling in and collecting one, paging collected
 * videos, and a teacher's live class. garden opens either screen on a chosen tab, and longPress
 * imitates a finger held on a view. Each test logs in or sets an account first, then checks the
 * lists against the test server's store. The tall screen qualifier lets more list rows be laid out
 * at once.
 */
package com.welberen.app.view.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.view.home.Views;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.mine.activity.CollectionActivity;
import com.welberen.app.view.mine.activity.CourseActivity;
import com.welberen.app.view.mine.activity.CreateCourseActivity;
import com.welberen.app.view.mine.fragment.VideoCollectionFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
public class CourseTest extends AppTestBase {

    /** A garden row's screen: CourseActivity or CollectionActivity, started by its own start(). */
    private <T extends Activity> T garden(Class<T> type, int tab) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Any type other than CourseActivity is started as CollectionActivity.
        if (type == CourseActivity.class) CourseActivity.start(from, null);
        else CollectionActivity.start(from, null);
        T a = open(type, nextStarted());
        ((android.support.design.widget.TabLayout) a.findViewById(R.id.popularity_manage_tab)).getTabAt(tab).select();
        // Advances the main looper by a second so the tab change and any posted work run before
        // the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void teacherCreatesCourseAndSeesItInTeaching() {
        int me = logIn("13500000501", "老师");
        CourseActivity courses = garden(CourseActivity.class, 1);
        courses.findViewById(R.id.write_letters_tv).performClick();
        // A user who is not a teacher gets the 您还不是老师 dialog instead of the create screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还不是老师"));

        server.setTeacher(me, true);
        courses.findViewById(R.id.write_letters_tv).performClick();
        // Once the server marks the user as a teacher, the same tap starts CreateCourseActivity,
        // and the poll waits for that start.
        waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);
        CreateCourseActivity create = open(CreateCourseActivity.class, nextStarted());
        create.findViewById(R.id.create_buttom_tv).performClick();
        // The create button checks fields in a fixed order: image, title, intro, category, then
        // start time; each tap below fills one more field and meets the next message.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片不能为空"));

        // cover from the album
        create.findViewById(R.id.choose_course_photo_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_tv).performClick();
        // The album choice starts an activity for result; its intent is taken so the result can be
        // delivered against that request.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG registered under the content URI gives the screen a real image to decode
        // when it reads the picked cover.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(create.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        create.findViewById(R.id.create_buttom_tv).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "标题不能为空"));
        ((EditText) create.findViewById(R.id.title_et)).setText("旗袍走秀基础");
        create.findViewById(R.id.create_buttom_tv).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "简介不能为空"));
        ((EditText) create.findViewById(R.id.intro_et)).setText("站姿与台步");
        ((EditText) create.findViewById(R.id.price_et)).setText("0");
        create.findViewById(R.id.create_buttom_tv).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择类别"));
        find(create.findViewById(R.id.record_ftl), "模特").performClick();
        create.findViewById(R.id.create_buttom_tv).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择开课时间"));

        create.findViewById(R.id.time_tv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button keeps the date picker's default date, and the time picker follows
        // once the looper idles.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapFailsAndClosesItsDialog(create.findViewById(R.id.create_buttom_tv)); // the progress dialog of a failed upload
        // The next tap, after the failed one, uploads and creates the course.
        create.findViewById(R.id.create_buttom_tv).performClick();
        waitUntil(() -> "创建课程成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success closes the create screen.
        assertTrue(create.isFinishing());
        waitUntil(() -> shows(root(courses), "旗袍走秀基础"));
        while (nextStarted() != null) ;
        longPress(Views.row(root(courses), "旗袍走秀基础"));
        // A long press must not open the course; it shows a menu instead.
        assertNull(nextStarted());
        Dialog menu = ShadowDialog.getLatestDialog();
        // Idles a second so the menu is in place before 查看详情 is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.row(menu.getWindow().getDecorView(), "查看详情").performClick();
        assertEquals(LiveCourseDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        // DOWN at event time 0 and UP at 1000 ms, with the looper advanced a second between, hold
        // the press past the long-press timeout.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectedVideosLongPressAndPaging() {
        int me = logIn("13500000541", "收藏者");
        // c is kept outside the loop so the twelfth, unsaved collection can be added later.
        JsonObject c = null;
        for (int i = 0; i < 12; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("userId", 1);
            v.addProperty("title", "收藏" + i);
            c = new JsonObject();
            c.addProperty("userId", me);
            c.addProperty("targetId", server.store.table("videos").add(v).get("id").getAsInt());
            // Only 11 of the 12 videos are collected now: a first page of ten and one more on page
            // two.
            if (i < 11) server.store.table("videoColls").add(c);
        }
        CollectionActivity coll = garden(CollectionActivity.class, 0);
        View page = null;
        for (Fragment f : coll.getSupportFragmentManager().getFragments())
            if (f instanceof VideoCollectionFragment) page = f.getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        SmartRefreshLayout pull = page.findViewById(R.id.refreshLayout);
        // The first page shows ten of the eleven.
        waitUntil(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 10);
        longPress(list.getChildAt(0));
        assertNull(nextStarted());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));

        // a later page that fails keeps the videos shown and comes on the next pull
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        // The server URL was just pointed at port 1 on loopback, so this load-more request fails.
        pull.autoLoadMore();
        // Waits for the failure toast or for the list to be hidden, then asserts the list is still
        // shown.
        waitUntil(() -> ShadowToast.shownToastCount() > 0 || !list.isShown());
        assertTrue(list.isShown());
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        // With the real server URL restored, the same pull fetches the page again and the eleventh
        // row arrives.
        pull.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // the last page was reached; after a refresh a newly collected video loads again
        server.store.table("videoColls").add(c);
        // The last page had been reached; a refresh lets load-more fetch again and pick up the
        // twelfth collection added just above.
        pull.autoRefresh();
        // autoLoadMore is retried until it returns true, meaning it accepted the request.
        waitUntil(pull::autoLoadMore);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void learningAndCollectedCourses() {
        logIn("13500000531", "学习者");
        // A new learner has nothing on tab 0, so the empty text 暂无数据 shows.
        CourseActivity empty = garden(CourseActivity.class, 0);
        waitUntil(() -> shows(root(empty), "暂无数据"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveCourseDetailsActivity.start(from, new Intent().putExtra("videoId", 1));
        LiveCourseDetailsActivity detail = open(LiveCourseDetailsActivity.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The price label 免费 is waited for so the detail has loaded before its buttons are tapped.
        waitUntil(() -> shows(root(detail), "免费"));
        // The left bottom button enrolls; the collect button then saves the course.
        detail.findViewById(R.id.bottom_left_ll).performClick();
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.details_collect_rl).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen on tab 0 now lists the enrolled course.
        CourseActivity learning = garden(CourseActivity.class, 0);
        waitUntil(() -> shows(root(learning), "零基础学广场舞"));
        // Tab 1 of the collection screen lists collected courses.
        CollectionActivity coll = garden(CollectionActivity.class, 1);
        waitUntil(() -> shows(root(coll), "零基础学广场舞"));
        Views.row(root(coll), "零基础学广场舞").performClick();
        Intent open = nextStarted();
        assertEquals(LiveCourseDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row opens the detail of course 1, the one enrolled and collected above.
        assertEquals(1, open.getIntExtra("videoId", -1));
    }

    @Test
    public void teacherBroadcastsAndEndsLiveClass() throws Exception {
        // the seed teacher of course 2
        com.welberen.app.common.AccountLogic.setLoginToken(server.login(4));
        // The token from server.login(4) and user id 4 make the app act as the seeded teacher of
        // course 2 without going through a login screen.
        com.welberen.app.common.AccountLogic.setUserId(4);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveCourseDetailsActivity.start(from, new Intent().putExtra("videoId", 2));
        LiveCourseDetailsActivity detail = open(LiveCourseDetailsActivity.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 开始直播 label is waited for before the right bottom button is tapped.
        waitUntil(() -> shows(root(detail), "开始直播"));
        detail.findViewById(R.id.bottom_right_ll).performClick();
        com.welberen.app.view.mine.activity.PusherLiveActivity live = open(com.welberen.app.view.mine.activity.PusherLiveActivity.class, nextStarted());
        // the camera is granted in the dialog the screen asked with
        String[] asked = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        // Grants the four permissions in the shadow application, then reports them to the screen
        // with request code 100; new int[4] is four zeros, each equal to PERMISSION_GRANTED.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked);
        live.onRequestPermissionsResult(100, asked, new int[4]);
        // Reflection reads the private mLivePusher and its preview field; a non-null preview shows
        // the camera preview was set.
        java.lang.reflect.Field pusher = live.getClass().getDeclaredField("mLivePusher"), preview = com.tencent.rtmp.TXLivePusher.class.getDeclaredField("preview");
        pusher.setAccessible(true);
        preview.setAccessible(true);
        assertNotNull(preview.get(pusher.get(live)));
        assertTrue(shows(root(live), "直播未开始"));
        // The start button is tapped again on every poll until the status reads 直播中..., as one tap
        // may not start the push.
        waitUntil(() -> {
            live.findViewById(R.id.button_live).performClick();
            return shows(root(live), "直播中...");
        });
        // Tapping the same button while live asks whether to quit instead of stopping at once.
        live.findViewById(R.id.button_live).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "是否退出直播"));
        ask.findViewById(R.id.dialog_tv_sure).performClick();
        waitUntil(live::isFinishing);
        // After the live class ends, the detail screen shows 课程回顾.
        waitUntil(() -> shows(root(detail), "课程回顾"));
    }
}
