/*
 * Drives the video search screen under Robolectric against the test server's stored data.
 * openSearch starts the screen the way the app does and waits for the hot words. type fills the
 * search box and fires the keyboard's search action. results waits for a given row count, and both
 * tests chain these three helpers. One test checks the ten-row first page, load-more and opening a
 * result. The other checks hot words, the empty result and a search history that outlives each
 * opening of the screen.
 */
package com.welberen.app.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Searching videos: hot words, the local history, paged results, the empty result, opening a result. */
public class SearchVideoTest extends AppTestBase {

    private SearchVideoActivity openSearch() {
        // A bare, set-up activity serves only as the context that start launches from; the intent
        // it starts is then handed to open.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchVideoActivity.start(from, null);
        SearchVideoActivity s = open(SearchVideoActivity.class, nextStarted());
        // Waiting for the hot word 广场舞 means the hot words are on screen before any test types or
        // counts rows.
        waitUntil(() -> shows(s.findViewById(R.id.hot_search_ftl), "广场舞"));
        return s;
    }

    private void type(SearchVideoActivity s, String word) {
        EditText et = s.findViewById(R.id.search_content_et);
        et.setText(word);
        // Setting the text alone searches nothing; the search runs on the IME search action, as
        // pressing the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView results(SearchVideoActivity s, int n) {
        RecyclerView rv = s.findViewById(R.id.recycler_view);
        // Both parts are needed: the adapter count can reach n before any row is laid out, and
        // callers read and click child views.
        waitUntil(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void searchPageAndOpen() {
        // Twelve matching videos make a full first page of ten plus a second page of two.
        for (int i = 1; i <= 12; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("userId", 3);
            v.addProperty("title", "太极拳第" + i + "式");
            v.addProperty("previewImg", "");
            v.addProperty("address", "");
            server.store.table("videos").add(v);
        }
        SearchVideoActivity s = openSearch();
        type(s, "太极拳");
        RecyclerView rv = results(s, 10);
        assertTrue(shows(rv, "太极拳第"));
        // pulled up twice before the first answer
        s.<com.scwang.smartrefresh.layout.SmartRefreshLayout>findViewById(R.id.refreshLayout).autoLoadMore();
        s.<com.scwang.smartrefresh.layout.SmartRefreshLayout>findViewById(R.id.refreshLayout).autoLoadMore();
        // The total is 12 rather than 14: the two overlapping load-more calls fetch the second
        // page once, so no row is duplicated.
        results(s, 12);
        type(s, "太极拳"); // a search, after load-more, starts again from the first page
        results(s, 10);
        // Child 0 is the first row of the fresh first page.
        rv.getChildAt(0).performClick();
        android.content.Intent open = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), open.getComponent().getClassName());
        int id = open.getIntExtra("videoId", -1);
        // The videoId extra must name a stored video whose title matches the searched word.
        assertTrue(server.store.table("videos").get(id).get("title").getAsString().startsWith("太极拳第"));
    }

    @Test
    public void hotWordsHistoryAndEmptyResult() {
        SearchVideoActivity s = openSearch();
        View hot = s.findViewById(R.id.hot_search_ftl);
        // Scans every label of the hot-word layout and clicks the one reading 戏曲, so the test does
        // not depend on its position.
        for (int i = 0; i < ((android.view.ViewGroup) hot).getChildCount(); i++) {
            android.widget.TextView label = (android.widget.TextView) ((android.view.ViewGroup) hot).getChildAt(i);
            if (label.getText().toString().equals("戏曲")) label.performClick();
        }
        // A hot word fills the search box with its own text and runs that search.
        assertEquals("戏曲", ((EditText) s.findViewById(R.id.search_content_et)).getText().toString());
        // The empty-result text appears on the loading view for this search.
        waitUntil(() -> shows(s.findViewById(R.id.loading), "暂无数据"));
        for (String w : new String[]{"越剧", "京剧", "民歌", "舞蹈", "声乐", "旗袍"}) {
            type(s, w);
        }

        // A new screen instance reads the history back, so it must have been kept beyond the first
        // activity.
        SearchVideoActivity again = openSearch();
        ListView history = again.findViewById(R.id.history_list_view);
        // Seven words were searched (戏曲 plus six typed) but the list holds six, newest first: 旗袍,
        // 声乐, 舞蹈, 民歌, 京剧, 越剧; the oldest, 戏曲, has dropped out.
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 6 && history.getChildCount() == 6);
        assertTrue(shows(history, "旗袍"));
        assertTrue(!shows(history, "戏曲"));
        // delete one
        history.getChildAt(5).findViewById(R.id.history_right_iv).performClick();
        waitUntil(() -> history.getAdapter().getCount() == 5 && history.getChildCount() == 5);
        assertTrue(!shows(history, "越剧"));
        // open one
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("声乐", ((EditText) again.findViewById(R.id.search_content_et)).getText().toString());
        // clear all
        SearchVideoActivity third = openSearch();
        // The history block is visible before clearing because entries remain from the earlier
        // screens.
        waitUntil(() -> third.findViewById(R.id.history_list_view_ll).getVisibility() == View.VISIBLE);
        third.findViewById(R.id.history_search_clear_ll).performClick();
        assertEquals(View.GONE, third.findViewById(R.id.history_list_view_ll).getVisibility());
        SearchVideoActivity fourth = openSearch();
        // A fresh screen keeps the block hidden, so clearing removed the stored history and not
        // just the rows on screen.
        assertEquals(View.GONE, fourth.findViewById(R.id.history_list_view_ll).getVisibility());
    }
}
