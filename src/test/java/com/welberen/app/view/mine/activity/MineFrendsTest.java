/*
 * Checks the friends list screen against the test server. With no follows, the screen shows an
 * empty-state text. With twelve follows seeded straight into the server's store, it shows a first
 * page of ten rows and then the other two after loading more. A tapped row opens a profile screen
 * that carries a user id.
 */
package com.welberen.app.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** Job 64: my friends list. */
public class MineFrendsTest extends AppTestBase {

    /**
     * start is handed a bare activity so that the screen is launched as the app launches it. The
     * intent it queued is then taken from the application and opened for real.
     */
    private MineFrendsAcyivity friends() {
        MineFrendsAcyivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null);
        return open(MineFrendsAcyivity.class, nextStarted());
    }

    @Test
    public void noFriendsShowsEmptyText() {
        logIn("13900064001", "孤单");
        MineFrendsAcyivity a = friends();
        waitUntil(() -> shows(a.getWindow().getDecorView(), "萌友越多越富裕"));
    }

    @Test
    public void friendsPageByPage() {
        int me = logIn("13900064002", "人缘好");
        for (int i = 0; i < 12; i++) {
            // The suffix is padded to two digits, so i = 3 gives 139000641003 and i = 11 gives
            // 139000641011, keeping all twelve phones distinct.
            int f = server.register("1390006410" + (i < 10 ? "0" + i : "" + i), "123456", "朋友" + i);
            JsonObject row = new JsonObject();
            row.addProperty("userId", me);
            row.addProperty("targetId", f);
            // Each follow gets its own increasing time, from 1000000 for the first to 1000011 for
            // the last.
            row.addProperty("gmtDatetime", 1_000_000L + i);
            server.store.table("follows").add(row);
        }
        MineFrendsAcyivity a = friends();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Only ten of the twelve rows load at first, and the last friend seeded is among them.
        assertTrue(shows(a.getWindow().getDecorView(), "朋友11"));
        // pulled up twice before the first answer
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Two load-more calls go out before the first reply. The count must settle at exactly
        // twelve, so the second call may not add a duplicate page.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        // Scrolling to the top and waiting for a child makes sure a row view exists to click.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), next.getComponent().getClassName());
        // Only that the userId extra is positive is checked, not which friend it names.
        assertTrue(next.getIntExtra("userId", 0) > 0);
    }
}
