/*
 * Checks the star ranking screen: its title and slogan, the first page and load-more of the weekly
 * list, and the all-time tab whose first row opens a profile. page finds a tab's list fragment by
 * its classifyId argument, so each lookup goes through the fragment manager instead of a held
 * reference.
 */
package com.welberen.app.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welberen.app.view.home.fragment.StarListItemFragment;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.privevik.app.base.AppTestBase;
import xyz.privevik.app.base.R;

/** The star ranking: weekly and all-time lists, paged, a star opens its profile. */
public class StarTest extends AppTestBase {

    private static android.view.View page(StarActivity a, int tab) {
        // Of the attached fragments, the list fragment whose classifyId equals tab is taken; get()
        // throws NoSuchElementException when no such fragment is attached.
        Fragment f = a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof StarListItemFragment && x.getArguments().getInt("classifyId") == tab).findFirst().get();
        return f.getView();
    }

    @Test
    public void weeklyAndAllTimeStars() {
        // Eight extra registered users, with phone numbers ending 0 to 7, add rows to the ranking
        // so load-more has something beyond the first ten.
        for (int i = 0; i < 8; i++) server.register("1391313020" + i, "123456", "明星" + i);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StarActivity.start(from, null);
        StarActivity a = open(StarActivity.class, nextStarted());
        assertEquals("明星榜", ((TextView) a.findViewById(R.id.tv_app_head_center)).getText().toString());
        // The slogan is waited for rather than asserted at once, since it may be filled in after
        // the screen opens.
        waitUntil(() -> ((TextView) a.findViewById(R.id.slogan_tv)).getText().toString().contains("玫瑰"));

        RecyclerView week = page(a, 0).findViewById(R.id.recycler_view);
        // The weekly list's first page holds ten rows.
        waitUntil(() -> week.getAdapter().getItemCount() == 10 && week.getChildCount() > 0);
        // pulled up twice before the first answer
        page(a, 0).<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoLoadMore();
        page(a, 0).<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoLoadMore();
        // Only growth past ten is checked, not an exact total.
        waitUntil(() -> week.getAdapter().getItemCount() > 10);

        ((TabLayout) a.findViewById(R.id.star_manage_tab)).getTabAt(1).select();
        RecyclerView all = page(a, 1).findViewById(R.id.recycler_view);
        waitUntil(() -> all.getAdapter().getItemCount() == 10 && all.getChildCount() > 0);
        assertTrue(shows(all, "王老师"));
        // Clicking the first all-time row must start the profile screen for a real user, shown by
        // a userId extra above zero.
        all.getChildAt(0).performClick();
        Intent profile = nextStarted();
        assertEquals(DatingInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getIntExtra("userId", -1) > 0);
    }
}
