/*
 * Tests the colleges tab of the main screen against the test server. colleges() opens
 * MainActivity, selects the second bottom tab, idles the main looper for a second, waits until the
 * first college name shows, and returns the window root for the tests to search. One test walks
 * the classify pager, a college intro dialog and the college pager down to a course tap. Another
 * makes a load-more fail by pointing the configured server address at an unreachable port, then
 * restores it and retries. The last checks the dial intent from the customer-service logo.
 */
package com.welberen.app.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.widget.tablayout.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

public class CollegeTest extends AppTestBase {
    /**
     * Set on each call to colleges(), so every test works with its own MainActivity.
     */
    private MainActivity main;

    /** The second bottom tab of the main screen: the colleges. */
    private View colleges() {
        main = open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.main_tab_view)).getTabAt(1).select();
        // Selecting a tab posts work to the main looper; idling for a second lets the fragment lay
        // out before text is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        waitUntil(() -> shows(root, "戏曲学院"));
        return root;
    }

    @Test
    public void browseCollegesOpenIntroAndCourse() {
        logIn("13500000351", "学员");
        View root = colleges();
        assertTrue(shows(root, "舞蹈学院") && shows(root, "声乐学院"));
        waitUntil(() -> shows(root, "零基础学广场舞"));

        // the first college's courses have a page per classify after 全部; a swipe turns straight to its page
        ViewPager classifies = root.findViewById(R.id.vp_popularity_manage_tab_container);
        // Six pages: the 全部 page plus one page per classify of the first college's courses.
        assertEquals(6, classifies.getAdapter().getCount());
        List<Integer> turned = new ArrayList<>();
        // Records every selected position, so the test can show a single jump straight to page 2
        // with no pages selected on the way.
        classifies.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { turned.add(position); }
        });
        classifies.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one selection happened, so the recorded list prints as "[2]".
        assertEquals("[2]", turned.toString());
        assertEquals("舞蹈", classifies.getAdapter().getPageTitle(classifies.getCurrentItem()));

        // job 36: tapping a college tab shows its intro
        android.support.design.widget.TabLayout tabs = root.findViewById(R.id.college_tabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        View intro = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(intro, "京剧、越剧、黄梅戏"));
        intro.findViewById(R.id.confirm_tv).performClick();
        // Confirm dismisses the intro dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // job 37: the next college's page lists its courses; a tap opens the course
        ViewPager pager = root.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> shows(root, "京剧唱腔入门"));
        Views.row(root, "京剧唱腔入门").performClick();
        Intent started = nextStarted();
        assertEquals(LiveCourseDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The tapped course's id travels as the "videoId" extra, and -1 marks its absence.
        assertEquals(2, started.getIntExtra("videoId", -1));
    }

    @Test
    public void coursePageAfterAFailedLoad() {
        // Ten copies of course row 3 without an id, so the store gives each a new one. Each gets a
        // numbered title and a begin time one more minute later; copy 10, for example, begins
        // 600000 ms after the source. Together they give the page at index 2 enough courses to
        // need a second page.
        for (int i = 1; i <= 10; i++) {
            com.google.gson.JsonObject c = server.store.table("courses").get(3).deepCopy();
            c.remove("id");
            c.addProperty("roomTitle", "合唱课" + i);
            c.addProperty("beginTime", c.get("beginTime").getAsLong() + i * 60_000L);
            server.store.table("courses").add(c);
        }
        View root = colleges();
        ViewPager pager = root.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> shows(root, "合唱课10"));
        // Views.row returns the row itself, whose parent is the RecyclerView; the loop then climbs
        // to the enclosing SmartRefreshLayout.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) Views.row(root, "合唱课10").getParent();
        View up = list;
        while (!(up instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) up = (View) up.getParent();
        com.scwang.smartrefresh.layout.SmartRefreshLayout more = (com.scwang.smartrefresh.layout.SmartRefreshLayout) up;
        // An unreachable address makes the next load-more request fail; callsDone waits for it to
        // settle before the real address is restored.
        com.welberen.app.base.PropertiesUtils.getProjectConfig().setProperty("server.url", "http://127.0.0.1:1");
        // autoLoadMore returns false while the layout cannot start a load, so polling repeats it
        // until a load starts.
        waitUntil(more::autoLoadMore);
        waitUntil(AppTestBase::callsDone);
        com.welberen.app.base.PropertiesUtils.getProjectConfig().setProperty("server.url", server.url());
        waitUntil(more::autoLoadMore);
        // The retry after the failed request must still append the next page, leaving the list
        // with 11 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void callCustomerService() {
        View root = colleges();
        root.findViewById(R.id.customer_logo).performClick();
        Intent[] dial = new Intent[1];
        // Other intents may be started first, so each one is taken in turn until one has
        // ACTION_DIAL; the one-element array lets the lambda keep it for the checks below.
        waitUntil(() -> (dial[0] = nextStarted()) != null && Intent.ACTION_DIAL.equals(dial[0].getAction()));
        assertEquals("tel:4000000000", dial[0].getDataString());
    }
}
