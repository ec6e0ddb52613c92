/*
 * Runs the garden tab's profile screens end to end against the test server. It covers editing the
 * profile, changing the avatar through gallery pick and crop, input limits, the settings actions,
 * feedback, the level screen and the user's works list. Most tests open MainActivity on tab 3 and
 * click an entry. The click helper checks the started intent's target before opening that screen
 * from it. Results are checked both on screen and in the server's store, which is read under the
 * store's lock.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.JsonObject;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.view.commonview.activity.VideoReleaseActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.mine.fragment.GardenFragment1;
import com.welberen.app.widget.tablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.Screens;

public class MineTest extends AppTestBase {

    /** MainActivity on the garden tab (tab 3), once the user's profile has loaded. */
    private View garden(String nickname) {
        MainActivity main = open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.main_tab_view)).getTabAt(3).select();
        // The fragment is looked up again on each check, as it may not exist until the tab switch
        // runs on the looper. Waiting for the nickname means the profile request has answered.
        waitUntil(() -> gardenOf(main) != null && shows(gardenOf(main), nickname));
        while (nextStarted() != null) ;
        return gardenOf(main);
    }

    /**
     * Returns the view of the first GardenFragment1 among the activity's fragments, or null while
     * none has been added.
     */
    private static View gardenOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof GardenFragment1) return f.getView();
        return null;
    }

    /**
     * Opens the target from the very intent the click started, so the screen gets the extras the
     * app put on it.
     */
    private static <T extends Activity> T click(View root, int id, Class<T> screen) {
        root.findViewById(id).performClick();
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    private static String prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one is closed, so a comparison with
        // the expected text fails instead of throwing.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_tv_content)).getText().toString();
    }

    private JsonObject user(int id) {
        // Reads under the store's lock, the same lock the tests hold whenever they change or walk
        // the store.
        synchronized (server.store) {
            return server.store.user(id);
        }
    }

    @Test
    public void editProfileIsSavedAndShownInGarden() {
        int me = logIn("13916217101", "改资料前");
        View garden = garden("改资料前");
        ModifyInfoActivity edit = click(garden, R.id.modify_info_rl, ModifyInfoActivity.class);
        waitUntil(() -> shows(edit.getWindow().getDecorView(), "完善资料"));
        // The edit screen is filled from the stored profile: the nickname field and the phone
        // number are checked.
        assertEquals("改资料前", ((EditText) edit.findViewById(R.id.modify_nick_et)).getText().toString());
        assertTrue(shows(edit.getWindow().getDecorView(), "13916217101"));

        ((EditText) edit.findViewById(R.id.modify_nick_et)).setText("新昵称");
        ((EditText) edit.findViewById(R.id.modify_age_et)).setText("65");
        ((LabelsView) edit.findViewById(R.id.tag_gender_group)).getChildAt(1).performClick();
        ((LabelsView) edit.findViewById(R.id.tag_marital_group)).getChildAt(0).performClick();
        // The header's right button saves. The test waits for the screen to finish before reading
        // the store.
        edit.findViewById(R.id.tv_app_head_right).performClick();
        waitUntil(edit::isFinishing);
        JsonObject u = user(me);
        assertEquals("新昵称", u.get("nickname").getAsString());
        assertEquals("65", u.get("age").getAsString());
        // The second gender label is stored as FEMALE and the first marital label as MARRIED.
        assertEquals("FEMALE", u.get("gender").getAsString());
        assertEquals("MARRIED", u.get("maritalStatus").getAsString());
        // The garden view opened before editing updates in place, showing age and gender together
        // as "65岁 女".
        waitUntil(() -> shows(garden, "新昵称") && shows(garden, "65岁 女"));
    }

    @Test
    public void avatarFromGalleryIsUploadedAndSaved() throws Exception {
        int me = logIn("13916217801", "换头像");
        // The edit screen is opened from the intent the garden's edit row started, so it gets the
        // same extras as in the app.
        ModifyInfoActivity edit = open(ModifyInfoActivity.class, gardenIntent());
        waitUntil(() -> shows(edit.getWindow().getDecorView(), "完善资料"));
        edit.findViewById(R.id.modify_head_rl).performClick();
        // The photo option in the avatar dialog starts ACTION_PICK. That pick is answered with a
        // content URI as if an image had been chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_tv).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The picked image goes on to the system crop action, whose EXTRA_OUTPUT names the file
        // the app will read back.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Four bytes are written to that file as the cropped image, and their count is checked on
        // the server at the end.
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // a failed upload closes its progress dialog and leaves the screen open
        tapFailsAndClosesItsDialog(edit.findViewById(R.id.tv_app_head_right));
        // After the failed upload the screen must still be open, so the next tap retries with the
        // same cropped file.
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.tv_app_head_right).performClick();
        waitUntil(edit::isFinishing);
        // The progress dialog of the successful upload has closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String url = user(me).get("headPortrait").getAsString();
        assertTrue(url.startsWith(server.url()));
        synchronized (server.store) {
            // The stored URL starts with the server's address. The part after "/files/" (7
            // characters) keys the stored file, whose length must be the 4 bytes written.
            assertEquals(4, server.store.files.get(url.substring(url.indexOf("/files/") + 7)).bytes.length);
        }
    }

    @Test
    public void profileRules() {
        logIn("13916217201", "规则");
        ModifyInfoActivity edit = open(ModifyInfoActivity.class, gardenIntent());
        waitUntil(() -> shows(edit.getWindow().getDecorView(), "完善资料"));
        EditText age = edit.findViewById(R.id.modify_age_et);
        age.setText("150");
        // The age field caps its value: typing 150 leaves 120.
        assertEquals("120", age.getText().toString());
        EditText nick = edit.findViewById(R.id.modify_nick_et);
        nick.requestFocus();
        // Focusing the nickname field keeps its text.
        assertEquals("规则", nick.getText().toString());
        nick.setText("一二三四五六七八");
        edit.findViewById(R.id.tv_app_head_right).performClick();
        // An eight-character nickname is refused on save with the dialog text checked here, and
        // the screen stays open.
        assertEquals("输入字数不得超过7个", prompt());
        assertFalse(edit.isFinishing());

        // the camera without its permission
        edit.findViewById(R.id.modify_head_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shot_photo_tv).performClick();
        // The permission answer is delivered by hand with a denied grant (-1,
        // PackageManager.PERMISSION_DENIED), which makes the app show the "Permission Denied"
        // toast.
        edit.onRequestPermissionsResult(6, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    /** The screen the garden's edit row starts, with its extras. */
    private Intent gardenIntent() {
        // Waits for the garden with the nickname stored at login, then returns the intent that the
        // edit row started.
        View garden = garden(AccountLogic.getNickName());
        garden.findViewById(R.id.modify_info_rl).performClick();
        return nextStarted();
    }

    @Test
    public void settingsScreen() {
        logIn("13916217301", "设置者");
        SettingUpActivity set = click(garden("设置者"), R.id.setup_tv, SettingUpActivity.class);
        View root = set.getWindow().getDecorView();
        // Both the header title and a version text containing "V" are shown.
        assertTrue(shows(root, "设置") && shows(root, "V"));
        // A long press on the version row asks to clear the cache. Confirmation is tapped, but its
        // effect is not checked.
        set.findViewById(R.id.version_tv).performLongClick();
        assertEquals("是否确认清除缓存?", prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_sure).performClick();

        set.findViewById(R.id.setting_grade_tv).performClick();
        // The rating row starts a market URI for the app's own package.
        assertEquals("market://details?id=" + set.getPackageName(), nextStarted().getDataString());
        set.findViewById(R.id.feed_back_tv).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());

        set.findViewById(R.id.exit_tv).performClick();
        assertEquals("是否确认退出登录", prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_sure).performClick();
        // Confirming logout empties the login token and starts MainActivity.
        assertEquals("", AccountLogic.getLoginToken());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelAccountFromSettings() {
        int me = logIn("13916217401", "注销者");
        SettingUpActivity set = open(SettingUpActivity.class, new Intent());
        set.findViewById(R.id.delete).performClick();
        assertEquals("确认注销账户？", prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_sure).performClick();
        // Deletion is answered asynchronously, so the test waits for the success toast. After it,
        // the token is empty and the server no longer has the user.
        waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AccountLogic.getLoginToken());
        assertNull(user(me));
    }

    @Test
    public void sendFeedback() {
        logIn("13916217501", "反馈者");
        FeedBackActivity feed = open(FeedBackActivity.class, new Intent());
        feed.findViewById(R.id.ll_app_head_right).performClick();
        // Sending with nothing typed is refused with a dialog, checked right after the tap.
        assertEquals("未输入内容", prompt());
        ((EditText) feed.findViewById(R.id.feed_content_et)).setText("字太小");
        ((EditText) feed.findViewById(R.id.feed_phone_et)).setText("13916217501");
        feed.findViewById(R.id.ll_app_head_right).performClick();
        waitUntil(feed::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            JsonObject last = null;
            // The last row of the feedback table is the one just sent, with its content and the
            // phone under "way".
            for (JsonObject f : server.store.table("feedback").all()) last = f;
            assertEquals("字太小", last.get("content").getAsString());
            assertEquals("13916217501", last.get("way").getAsString());
        }
    }

    @Test
    public void myLevelByGenderAndFlowers() {
        int me = logIn("13916217601", "等级者");
        synchronized (server.store) {
            // Gender and flower count are set on the stored user before the garden loads the
            // profile.
            user(me).addProperty("gender", "FEMALE");
            user(me).addProperty("gifts", 1200);
        }
        LevelThatActivity level = click(garden("等级者"), R.id.grade_ll, LevelThatActivity.class);
        View root = level.getWindow().getDecorView();
        // The current level text is checked at once. The other level names show up later, so the
        // test waits for them.
        assertTrue(shows(root, "我的等级") && shows(level.findViewById(R.id.now_leveel_tv), "院花"));
        waitUntil(() -> shows(root, "村花") && shows(root, "班花"));
    }

    @Test
    public void myWorksListOpenDeleteAndEmpty() {
        int me = logIn("13916217701", "作者");
        JsonObject v = new JsonObject();
        v.addProperty("userId", me);
        v.addProperty("title", "我的广场舞");
        v.addProperty("previewImg", "");
        // The seeded video has an empty preview image and an address on the test server.
        v.addProperty("address", server.url() + "/seed/v1.mp4");
        synchronized (server.store) {
            server.store.table("videos").add(v);
        }
        WorkActivity works = click(garden("作者"), R.id.work_tv, WorkActivity.class);
        View root = works.getWindow().getDecorView();
        waitUntil(() -> shows(root, "我的广场舞"));
        RecyclerView list = works.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id is read back from the seeded object, which the store filled in on add, because
        // the test never sets it.
        assertEquals(v.get("id").getAsInt(), details.getIntExtra("videoId", -1));

        list.getChildAt(0).performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The long-press menu's rows exist only after the looper runs and the dialog's views are
        // laid out. The second row is the delete action.
        runMainLooper();
        Screens.laidOut(menu.getRootView());
        assertEquals("删除", ((TextView) menu.getChildAt(1).findViewById(R.id.dialog_item_tv)).getText().toString());
        menu.getChildAt(1).performClick();
        // Either empty-state text is accepted once the only video is gone.
        waitUntil(() -> shows(root, "暂无数据") || shows(root, "还没有作品"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        synchronized (server.store) {
            server.store.table("videos").add(v.deepCopy());
        }
        // A copy of the video is put back, and an EventBus MessageEvent with "发布" is posted, after
        // which the list shows the video again.
        EventBus.getDefault().post(new com.welberen.app.common.event.MessageEvent("发布"));
        waitUntil(() -> shows(root, "我的广场舞"));

        works.findViewById(R.id.work_shot_iv).performClick();
        Intent shoot = nextStarted();
        assertEquals(VideoReleaseActivity.class.getName(), shoot.getComponent().getClassName());
        // The shoot button starts VideoReleaseActivity with type "update".
        assertEquals("update", shoot.getStringExtra("type"));
    }
}
