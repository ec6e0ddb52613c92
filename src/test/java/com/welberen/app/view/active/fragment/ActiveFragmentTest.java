/*
 * Tests the events tab (ActiveFragment) inside MainActivity: its list, paging and refresh, taps
 * that open either the native event page or local H5 pages, and the banner and star row above the
 * list. openEventsTab and tapEvent are public and are also used by the event-page tests. listShows
 * forces a tall layout before each text search so that rows far down the list are bound. started
 * scans the queue of started intents for one class, and pageSends plays the part of the H5 page's
 * script by calling its "api" bridge.
 */
package com.welberen.app.view.active.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.widget.tablayout.TabLayout;

import org.junit.Test;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.openapi.ExternalActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.view.active.activity.ActiveActivity;
import com.welberen.app.view.commonview.activity.TextPViewActivity;
import com.welberen.app.view.commonview.activity.ReleaseTest;
import com.welberen.app.view.commonview.activity.VideoReleaseCompetitionActivity;
import android.widget.EditText;
import com.welberen.app.view.home.activity.StarActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.youth.banner.Banner;

import xyz.privevik.app.base.WebPageModule;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.Screens;

public class ActiveFragmentTest extends AppTestBase {

    /** Opens the app's main screen and taps the events tab (the third); returns the fragment's view. */
    public static View openEventsTab(String phone) {
        MainActivity main = open(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.main_tab_view);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        // Lets the fragment switch run before the attached fragments are searched.
        runMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveFragment) return f.getView();
        }
        // Thrown when no ActiveFragment is attached after the tab tap.
        throw new AssertionError("no events tab");
    }

    /** Opens the events tab and taps the row of the named event. */
    public static void tapEvent(String phone, String name) {
        View page = openEventsTab(phone);
        // The list loads asynchronously, so the test polls until the named row is present before
        // tapping it.
        waitUntil(() -> listShows(page, name));
        Screens.tap(page.findViewById(R.id.list_rv), name);
    }

    static boolean listShows(View page, String text) {
        RecyclerView list = page.findViewById(R.id.list_rv);
        // Measures the list exactly 1080 wide and 20000 tall and lays it out at that size. This
        // makes the RecyclerView bind many rows at once; at a normal height, rows below the first
        // screen would not exist to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return shows(list, text);
    }

    @Test
    public void browseEvents() {
        logIn("13817000001", "看活动");
        // Seeds ten past events, each ending i days before now (86,400,000 ms per day). For
        // example, i = 10 ends ten days ago.
        for (int i = 1; i <= 10; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("name", "往期活动" + i);
            e.addProperty("endDate", System.currentTimeMillis() - i * 86_400_000L);
            e.addProperty("str", "A-1");
            e.addProperty("signPrice", 0);
            server.store.table("events").add(e);
        }
        View page = openEventsTab("13817000001");
        waitUntil(() -> listShows(page, "重阳节才艺视频大赛"));
        assertTrue(listShows(page, "公园合唱团线下排练"));
        assertTrue(listShows(page, "点击报名"));
        assertTrue(listShows(page, "线下活动"));
        assertTrue(listShows(page, "视频拍摄活动"));
        assertTrue(listShows(page, "已结束"));
        // The tenth seeded event is not on the first page, so it can only appear after a
        // load-more.
        assertTrue(!listShows(page, "往期活动10"));
        // scrolled to the end: the next page comes
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> listShows(page, "往期活动10"));
        // pulled down: the first page again
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh replaces the list with the first page, so the tenth past event drops out
        // again.
        waitUntil(() -> !listShows(page, "往期活动10"));
        assertTrue(listShows(page, "重阳节才艺视频大赛"));
    }

    /** The next started screen of this class (screens the main page opened on start are passed over). */
    static Intent started(Class<?> type) {
        Intent i;
        // Intents with no component compare against null, which never equals a class name, so they
        // are skipped. Running out of intents ends the loop with null.
        while ((i = nextStarted()) != null && !type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
        }
        if (i == null) throw new AssertionError(type.getSimpleName() + " not started");
        return i;
    }

    /** The local H5 page's call api.sendEvent(JSON.stringify({name, extra})). */
    static void pageSends(WebPageModule page, String json) {
        // The module's WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((ExternalActivity) shadowOf(web).getJavascriptInterface("api")).sendEvent(json);
        // Runs on the main looper whatever sendEvent posted, such as starting the requested
        // screen.
        runMainLooper();
    }

    @Test
    public void openEventsNativeOrH5AndCreateOne() throws Exception {
        // Seeds a JOINED row for event 2 and the logged-in user, so the enrol page can lead on to
        // the upload.
        ReleaseTest.joined(logIn("13817000002", "点活动"), 2, "13817000002");
        View page = openEventsTab("13817000002");
        waitUntil(() -> listShows(page, "公园合唱团线下排练"));
        Screens.tap(page.findViewById(R.id.list_rv), "重阳节才艺视频大赛");
        assertEquals("重阳节才艺视频大赛", ((EventBean) started(ActiveActivity.class).getSerializableExtra("eventBean")).getName());

        // an event with an address opens the local H5 enrol page with its id
        Screens.tap(page.findViewById(R.id.list_rv), "公园合唱团线下排练");
        Intent enroll = started(WebPageModule.class);
        String url = enroll.getStringExtra("startUrl");
        // The enrol URL carries the login token first and ends with the event id and the enrol
        // route, as the next assert checks.
        assertTrue(url, url.startsWith("file:///android_asset/widget/index.html?token=" + AccountLogic.getLoginToken()));
        assertTrue(url, url.endsWith("&id=2#/activity_enroll"));
        WebPageModule enrolPage = open(WebPageModule.class, enroll);
        // The JSON asks the module to open a native class, login required, with javaExtra as
        // intent extras. Here it opens the upload screen for event 2.
        pageSends(enrolPage, "{\"name\":\"type\",\"extra\":{\"type\":\"PAGE\",\"login\":true,"
                + "\"javaClass\":\"com.welberen.app.view.commonview.activity.VideoReleaseCompetitionActivity\",\"javaExtra\":{\"id\":\"2\"}}}");
        VideoReleaseCompetitionActivity upload = open(VideoReleaseCompetitionActivity.class, started(VideoReleaseCompetitionActivity.class));
        ReleaseTest.chooseVideo(ReleaseTest.file("chorus.mp4", 1000));
        ((EditText) upload.findViewById(R.id.title_et)).setText("合唱排练视频");
        upload.findViewById(R.id.release_tv).performClick();
        waitUntil(upload::isFinishing);
        // The uploaded video is tied to event 2 through activityId.
        assertEquals(2, ReleaseTest.videoTitled("合唱排练视频").get("activityId").getAsInt());

        // create: the H5 form, whose submit opens the text page
        Screens.tap(page, "发起活动");
        Intent form = started(WebPageModule.class);
        assertTrue(form.getStringExtra("startUrl").endsWith("#/activity_form"));
        pageSends(open(WebPageModule.class, form), "{\"name\":\"type\",\"extra\":{\"type\":\"PAGE\",\"login\":true,"
                + "\"javaClass\":\"com.welberen.app.view.commonview.activity.TextPViewActivity\",\"javaExtra\":{\"title\":\"广场舞比赛\",\"html\":\"周六上午\"}}}");
        Intent text = started(TextPViewActivity.class);
        assertEquals("广场舞比赛", text.getStringExtra("title"));
        assertEquals("周六上午", text.getStringExtra("html"));

        // the weekly-star header row
        Screens.laidOut(page.findViewById(R.id.list_rv)).findViewById(R.id.start_ll).performClick();
        started(StarActivity.class);
    }

    @Test
    public void bannerAndStarRowHeadTheListAndASlideOpensItsOwnEntry() {
        logIn("13817000003", "看横幅");
        JsonObject unknown = new JsonObject();
        unknown.addProperty("type", "ADVERT"); // a kind this app does not show
        server.store.table("recommends").add(unknown);
        View page = openEventsTab("13817000003");
        waitUntil(() -> listShows(page, "明星榜") && page.findViewById(R.id.banner_view) != null);
        ViewPager slides = (ViewPager) ((Banner) page.findViewById(R.id.banner_view)).getChildAt(0);
        // The banner's pager gets its slide views only after the recommends load, so the test
        // waits for a child before clicking the first one.
        waitUntil(() -> listShows(page, "明星榜") && slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        // Any positive videoId passes; the test checks that a slide opens a video, not which one.
        assertTrue(started(VideoDetailsActivity.class).getIntExtra("videoId", -1) > 0);
    }
}
