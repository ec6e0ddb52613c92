package com.welberen.app.view.active.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.main.activity.MainActivity;
import com.welberen.app.widget.tablayout.TabLayout;

import org.junit.Test;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.Screens;

public class ActiveFragmentTest extends AppTestBase {

    /** Opens the app's main screen and taps the events tab (the third); returns the fragment's view. */
    public static View openEventsTab(String phone) {
        MainActivity main = open(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.main_tab_view);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        waitUntil(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveFragment) return f.getView();
        }
        throw new AssertionError("no events tab");
    }

    /** Opens the events tab and taps the row of the named event. */
    public static void tapEvent(String phone, String name) {
        View page = openEventsTab(phone);
        waitUntil(() -> listShows(page, name));
        Screens.tap(page.findViewById(R.id.list_rv), name);
    }

    static boolean listShows(View page, String text) {
        RecyclerView list = page.findViewById(R.id.list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return shows(list, text);
    }

    @Test
    public void browseEvents() {
        logIn("13817000001", "看活动");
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
        assertTrue(!listShows(page, "往期活动10"));
        // scrolled to the end: the next page comes
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> listShows(page, "往期活动10"));
        // pulled down: the first page again
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> !listShows(page, "往期活动10"));
        assertTrue(listShows(page, "重阳节才艺视频大赛"));
    }
}
