/*
 * Tests the release screens: the competition upload reached from an event page, the normal release
 * from the works page, home and gold screens, photo-plus-music composition, and paging and retry
 * in the template and music pickers. file writes zero-filled files in fresh temp folders. follow
 * opens the next started screen of a class as the system would. chooseVideo answers the video
 * chooser, joined seeds a sign-up row, and videoTitled reads an uploaded video back from the fake
 * server. Tests that point a config URL at an unreachable port set it back afterwards.
 */
package com.welberen.app.view.commonview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.privevik.app.base.Screens.dialog;
import static xyz.privevik.app.base.Screens.dialogShows;
import static xyz.privevik.app.base.Screens.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.base.PropertiesUtils;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.view.active.activity.ActiveActivity;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.main.activity.MymoneyActivity;
import com.welberen.app.view.mine.activity.WorkActivity;
import com.welberen.app.view.videochoose.TCVideoChooseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.Screens;

public class ReleaseTest extends AppTestBase {

    public static File file(String name, int size) throws IOException {
        // Each call gets its own folder named by nanoTime, so names reused across tests, or odd
        // ones like "a:b.mp4", do not clash.
        File dir = new File(System.getProperty("java.io.tmpdir"), "job17-" + System.nanoTime());
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds size zero bytes. For example, 4096 gives a 4 KB file.
            out.write(new byte[size]);
        }
        return f;
    }

    /** The started screen of this class, opened as the system would. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent i;
        // Skips intents without a component or of another class. If none match, i ends up null and
        // the assert reports the class that was not started.
        while ((i = nextStarted()) != null && !type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
        }
        assertNotNull(type.getSimpleName() + " not started", i);
        return open(type, i);
    }

    /** The chooser opened by a release screen answers with this video. */
    public static void chooseVideo(File video) {
        // Registers an 8x8 frame for the path at two times, -1 and 0, so a frame lookup at either
        // time returns a bitmap instead of nothing.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        TCVideoChooseActivity chooser = follow(TCVideoChooseActivity.class);
        // The chooser starts a pick for a result. Answering it with the file's URI is what hands
        // the video to the release screen.
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitUntil(chooser::isFinishing);
    }

    public static JsonObject videoTitled(String title) {
        // Rows without a title are skipped. Otherwise the first row whose title matches is
        // returned.
        return server.store.table("videos").first(v -> v.has("title") && title.equals(v.get("title").getAsString()));
    }

    static VideoReleaseCompetitionActivity openUploadOfEvent(String phone, int userId) {
        // The seeded JOINED row makes the page treat the user as signed up, which matches the
        // "true" passed to registAnd below.
        joined(userId, 1, phone);
        Intent intent = new Intent().putExtra("eventBean", new Gson().fromJson("{id:1,name:'重阳节才艺视频大赛',signPrice:0,str:'A-1'}", EventBean.class));
        ActiveActivity active = open(ActiveActivity.class, intent);
        ((ActiveActivity.AndroidtoJs) shadowOf((WebView) active.findViewById(R.id.wv_common)).getJavascriptInterface("test")).registAnd("true");
        // The upload screen is opened from the intent the event page started for a result, so its
        // extras, such as the event id, come from the page.
        return open(VideoReleaseCompetitionActivity.class, shadowOf(active).getNextStartedActivityForResult().intent);
    }

    /** The user has signed up for the event (as the sign-up job leaves it). */
    public static void joined(int userId, int event, String phone) {
        JsonObject join = new JsonObject();
        join.addProperty("userId", userId);
        join.addProperty("targetId", event);
        join.addProperty("phone", phone);
        join.addProperty("status", "JOINED");
        server.store.table("eventJoins").add(join);
    }

    @Test
    public void competitionVideoIsUploadedToTheEvent() throws Exception {
        int me = logIn("13817000021", "参赛者");
        VideoReleaseCompetitionActivity upload = openUploadOfEvent("13817000021", me);
        chooseVideo(file("dance.mp4", 4096));
        ((EditText) upload.findViewById(R.id.title_et)).setText("我的参赛舞蹈");
        upload.findViewById(R.id.release_tv).performClick();
        waitUntil(upload::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The result's status extra is what the event page reacts to by closing.
        assertEquals("上传", shadowOf(upload).getResultIntent().getStringExtra("status"));
        JsonObject video = videoTitled("我的参赛舞蹈");
        assertEquals(1, video.get("activityId").getAsInt());
        // The stored address is the URL returned by the cloud upload, not the local path.
        assertTrue(video.get("address").getAsString().startsWith("http"));
    }

    @Test
    public void competitionUploadChecks() throws Exception {
        int me = logIn("13817000022", "检查者");
        VideoReleaseCompetitionActivity upload = openUploadOfEvent("13817000022", me);
        nextStarted(); // the chooser it opened on start is left
        upload.findViewById(R.id.release_tv).performClick();
        waitUntil(() -> shows(upload.getWindow().getDecorView(), "请选择视频"));
        // A colon in the name is accepted when choosing but rejected at release, with the naming
        // message checked below.
        chooseVideo(file("a:b.mp4", 100)); // the chooser it opened again
        upload.findViewById(R.id.release_tv).performClick();
        // With a video but no title, the title prompt comes before any naming check.
        assertTrue(dialogShows("请输入标题"));
        ((EditText) upload.findViewById(R.id.title_et)).setText("名字不对");
        upload.findViewById(R.id.release_tv).performClick();
        waitUntil(() -> dialogShows("视频文件命名不正确"));
        assertTrue(!upload.isFinishing());

        // the cloud upload fails: nothing is published
        upload.findViewById(R.id.choose_video_photo_rl).performClick();
        tap(dialog(), "替换视频");
        chooseVideo(file("b.mp4", 100));
        // Points the upload URL at port 1 so the cloud upload fails. The finally removes the
        // setting so later tests upload normally.
        PropertiesUtils.getProjectConfig().setProperty("vod.url", "http://127.0.0.1:1");
        try {
            upload.findViewById(R.id.release_tv).performClick();
            waitUntil(() -> dialogShows("上传失败"));
        } finally {
            PropertiesUtils.getProjectConfig().remove("vod.url");
        }
        assertTrue(!upload.isFinishing());
    }

    @Test
    public void normalReleaseFromWorksWithCategoryReloadsWorks() throws Exception {
        logIn("13817000023", "发布者");
        WorkActivity works = open(WorkActivity.class, new Intent());
        works.findViewById(R.id.work_shot_iv).performClick();
        VideoReleaseActivity release = follow(VideoReleaseActivity.class);
        assertEquals("update", release.getIntent().getStringExtra("type"));
        // Waits for the five categories to load, because release picks one of them from a dialog.
        // Choosing the dance category stores classifyId 2.
        waitUntil(() -> release.titlesMap.size() == 5);
        chooseVideo(file("yangge.mp4", 2048));
        ((EditText) release.findViewById(R.id.title_et)).setText("秧歌练习");
        release.findViewById(R.id.release_tv).performClick();
        tap(dialog(), "舞蹈");
        waitUntil(release::isFinishing);
        JsonObject video = videoTitled("秧歌练习");
        assertEquals(2, video.get("classifyId").getAsInt());
        // A normal release is tied to no event, so activityId is 0.
        assertEquals(0, video.get("activityId").getAsInt());
        // The works list reloads after release and shows the new title.
        waitUntil(() -> shows(Screens.laidOut(works.findViewById(R.id.recycler_view)), "秧歌练习"));
    }

    @Test
    public void photosAndMusicMakeAVideo() throws Exception {
        logIn("13817000024", "相册");
        WorkActivity works = open(WorkActivity.class, new Intent());
        works.findViewById(R.id.work_shot_iv).performClick();
        VideoReleaseActivity release = follow(VideoReleaseActivity.class);
        waitUntil(() -> release.titlesMap.size() == 5); // the video chooser it then opens is left
        release.findViewById(R.id.choose_video_photo_rl).performClick();
        tap(dialog(), "图片合成视频");
        PhotoReleaseActivity photos = follow(PhotoReleaseActivity.class);
        // Switching to photo mode closes the video release screen.
        assertTrue(release.isFinishing());

        // checks before anything is chosen
        Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        photos.findViewById(R.id.release_tv).performClick();
        waitUntil(() -> shows(photos.getWindow().getDecorView(), "请选择图片"));
        // The failed release opens the gallery again, so the newer pick request is the one
        // answered.
        gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        // Two picked photo files travel as items of one ClipData.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("p1.jpg", 300)));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("p2.jpg", 300))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, picked);
        photos.findViewById(R.id.release_tv).performClick();
        assertTrue(dialogShows("请输入标题"));
        ((EditText) photos.findViewById(R.id.title_et)).setText("老照片");
        photos.findViewById(R.id.release_tv).performClick();
        assertTrue(dialogShows("请选择音乐"));

        photos.findViewById(R.id.music_ll).performClick();
        // Every track reports a 1000 ms duration to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(track -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a player started before it has a track errs as a device's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MusicListActivity music = follow(MusicListActivity.class);
        waitUntil(() -> shows(Screens.laidOut(music.findViewById(R.id.recycler_view)), "茉莉花"));
        tap(music.findViewById(R.id.recycler_view), "茉莉花");
        // Tapping a track shows the loading toast at once, before the music is ready.
        assertEquals("加载中...", ShadowToast.getTextOfLatestToast());
        music.findViewById(R.id.tv_app_head_right).performClick();
        assertTrue(shows(photos.findViewById(R.id.music_content_tv), "茉莉花"));

        // a failed upload closes the progress dialog, and release starts over
        tapFailsAndClosesItsDialog(photos.findViewById(R.id.release_tv));

        // Counts stored files, so the loop below can tell when the first photo has arrived at the
        // server.
        int before = server.store.files.size();
        photos.findViewById(R.id.release_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        while (server.store.files.size() == before) Thread.sleep(10); // the first photo is up, its reply not yet handled
        synchronized (server.store) { // the second photo's upload waits at the server
            // While the lock is held, the test pumps the main looper 50 times at 10 ms (about half
            // a second), and the progress dialog must stay up the whole time.
            for (int i = 0; i < 50; i++, Thread.sleep(10)) runMainLooper();
            assertTrue(progress.isShowing());
        }
        waitUntil(photos::isFinishing);
        assertEquals("视频合成中，请稍后", ShadowToast.getTextOfLatestToast());
        JsonObject video = videoTitled("老照片");
        // Both photos are stored, the first as an http URL, and the release gets classifyId 1.
        assertEquals(2, video.getAsJsonArray("images").size());
        assertTrue(video.getAsJsonArray("images").get(0).getAsString().startsWith("http"));
        assertEquals(1, video.get("classifyId").getAsInt());
    }

    @Test
    public void templateAndMusicPickersAskAgainForAPageThatFailed() {
        logIn("13817000026", "选模版");
        // Seeds twelve type-3 rows whose content points at gif paths on the test server. The first
        // page shows 10, and later 14 counting the 2 already seeded.
        for (int i = 1; i <= 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("type", 3);
            m.addProperty("content1", server.url() + "/seed/t" + i + ".gif");
            server.store.table("music").add(m);
        }
        open(TemplateListActivity.class, new Intent());
        Dialog sheet = ShadowDialog.getLatestDialog();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter();
        SmartRefreshLayout more = sheet.findViewById(R.id.refreshLayout);
        waitUntil(() -> rows.getData().size() == 10);
        failThenPullTwice(more);
        waitUntil(() -> rows.getData().size() == 14); // with the 2 seeded ones

        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Points the server URL at port 1 so the music list fails to load, then back to the test
        // server so the retry succeeds.
        PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        MusicListActivity music = open(MusicListActivity.class, new Intent());
        waitUntil(() -> shows(music.getWindow().getDecorView(), "加载失败"));
        PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        tap(music.getWindow().getDecorView(), "重试");
        waitUntil(() -> shows(Screens.laidOut(music.findViewById(R.id.recycler_view)), "茉莉花"));
    }

    @Test
    public void homeShootButtonAndMyGoldOpenTheRelease() {
        logIn("13817000025", "首页拍");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.home_shot_iv).performClick();
        VideoReleaseActivity release = follow(VideoReleaseActivity.class);
        assertEquals("update", release.getIntent().getStringExtra("type"));
        waitUntil(() -> release.titlesMap.containsKey("舞蹈"));
        // Confirms the release screen also opened the video chooser on start.
        follow(TCVideoChooseActivity.class);

        MymoneyActivity gold = open(MymoneyActivity.class, new Intent()); // as My invitation's gold icon opens it
        gold.findViewById(R.id.bt_shangchuan).performClick();
        // The gold screen's upload button opens the release in the same "update" mode.
        assertEquals("update", follow(VideoReleaseActivity.class).getIntent().getStringExtra("type"));
    }
}
