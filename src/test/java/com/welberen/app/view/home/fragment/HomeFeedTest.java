/*
 * Tests the home tab inside MainActivity: paging its video feed and following each kind of banner
 * entry to its screen. openHome starts MainActivity, finds the HomeFragment once its view exists
 * and drops intents started while loading, so later nextStarted calls see only what the test's
 * taps open. addVideo is shared with other tests to insert a video and return its id. The feed's
 * adapter holds one header row, the banner, ahead of the videos.
 */
package com.welberen.app.view.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.view.active.activity.ActiveActivity;
import com.welberen.app.view.home.activity.LiveCourseAcrivity;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.activity.StarActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** The home tab: the video feed with refresh and load-more, and its banner header. */
public class HomeFeedTest extends AppTestBase {

    private static HomeFragment openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.start(from, null);
        MainActivity main = open(MainActivity.class, nextStarted());
        HomeFragment[] home = new HomeFragment[1];
        // Polled until a HomeFragment is attached and has its view, since the caller reads that
        // view right away.
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof HomeFragment) home[0] = (HomeFragment) f;
            return home[0] != null && home[0].getView() != null;
        });
        while (nextStarted() != null) ;
        return home[0];
    }

    public static int addVideo(String title) {
        JsonObject v = new JsonObject();
        // Every added video belongs to user 2 and has empty image and address fields; the store
        // assigns the id that is returned.
        v.addProperty("userId", 2);
        v.addProperty("title", title);
        v.addProperty("previewImg", "");
        v.addProperty("address", "");
        return server.store.table("videos").add(v).get("id").getAsInt();
    }

    @Test
    public void browseRefreshLoadMoreAndOpen() {
        for (int i = 1; i <= 12; i++) addVideo("晨练第" + i + "集");
        HomeFragment home = openHome();
        RecyclerView rv = home.getView().findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = home.getView().findViewById(R.id.refreshLayout);
        // Eleven items are the header plus a first page of ten, with the newest, 晨练第12集, among
        // them.
        waitUntil(() -> rv.getAdapter().getItemCount() == 11 && shows(rv, "晨练第12集"));

        int newest = addVideo("晨练第13集");
        refresh.autoRefresh();
        // A refresh reloads the first page, which must now include the newly added thirteenth
        // video.
        waitUntil(() -> shows(rv, "晨练第13集"));
        failThenPullTwice(refresh);
        int videos = server.store.table("videos").all().size(); // two pages
        // The count must equal the header plus every stored video exactly once, so no page is
        // duplicated or lost after the failed and repeated pulls.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 + videos); // the header and each video once

        // Adapter position 1 is the first video below the header, which is the newest.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, open.getIntExtra("videoId", -1));
    }

    @Test
    public void bannerOpensItsScreensAndPlaysReplay() {
        JsonObject unknown = new JsonObject();
        unknown.addProperty("type", "ADVERT"); // a kind this app does not show, ahead of the others
        server.store.table("recommends").add(unknown);
        HomeFragment home = openHome();
        Banner banner = home.getView().findViewById(R.id.banner_view);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // At least four slides are needed for the four kinds of screen the loop below opens.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 4);
        pager.getChildAt(0).performClick(); // the first slide opens the first entry the app shows
        assertEquals(VideoDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Intent> opened = new HashMap<>();
        // Every slide is made current and every child view of the pager clicked, since a pager
        // keeps neighbouring pages as children too; intents are kept per target class, the last
        // one winning.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            waitUntil(() -> pager.getChildCount() > 0);
            for (int c = 0; c < pager.getChildCount(); c++) {
                pager.getChildAt(c).performClick();
                for (Intent in = nextStarted(); in != null; in = nextStarted())
                    opened.put(in.getComponent().getClassName(), in);
            }
        }
        // Each kind of banner entry carries its own extra: a videoId for videos and courses, a
        // serialized event for activities.
        assertTrue(opened.get(VideoDetailsActivity.class.getName()).getIntExtra("videoId", -1) > 0);
        assertTrue(opened.get(LiveCourseDetailsActivity.class.getName()).getIntExtra("videoId", -1) > 0);
        assertNotNull(opened.get(ActiveActivity.class.getName()).getSerializableExtra("eventBean"));
        // The replay intent is kept to launch the player at the end.
        Intent replay = opened.get(LiveCourseAcrivity.class.getName());
        // the weekly-star row sits below the banner and opens the star ranking
        home.getView().findViewById(R.id.start_ll).performClick();
        assertEquals(StarActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shows(home.getView(), "明星榜"));

        String url = replay.getStringExtra("flv");
        // The replay carries its stream address in the flv extra, and it must be an rtmp URL.
        assertTrue(url, url.startsWith("rtmp://"));
        // Registers the stream with Robolectric's media player as 60 seconds long with no
        // preparation delay, so the player can reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveCourseAcrivity live = Robolectric.buildActivity(LiveCourseAcrivity.class, replay).setup().get();
        GSYVideoPlayer player = live.findViewById(R.id.live_video_view);
        // Playback must start by itself once the activity is set up; no control is tapped.
        waitUntil(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
    }
}
