/*
 * Builds a fixed single-tab pager: one tab titled 推荐 with classifyId 0, backed by one
 * LiveCourseListFragment that gets classifyId and unId through its arguments. qryClassifyList
 * builds the titles, tabs and pages, then updata refreshes the pager and restyles the tabs.
 * setIndicator stretches every tab to equal width through reflection, and setTabView gives each
 * tab a custom text view whose style follows selection. The tab strip itself is hidden.
 */
package com.welberen.app.view.home.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.tablayout.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.privevik.app.base.R;

public class LiveCourseListCollegeAllFragment extends BaseAppFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ViewHolder holder;
    /**
     * Taken from the arguments with 1 as the default, and kept across state restores.
     */
    private int unId;

    public static LiveCourseListCollegeAllFragment newInstance(int unId) {
        LiveCourseListCollegeAllFragment fragment = new LiveCourseListCollegeAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("unId", unId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("unId", unId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            unId = savedInstanceState.getInt("unId", 1);
        }
    }

    @Override
    public void initialView(View view) {
        tabLayout = view.findViewById(R.id.popularity_manage_tab);
        viewPager = view.findViewById(R.id.vp_popularity_manage_tab_container);
        tabLayout.setVisibility(View.GONE);

    }

    @Override
    public void initialListenter() {

    }

    @Override
    public void initialData() {
        unId = getArguments() != null ? getArguments().getInt("unId", 1) : 1;
        adapter = new TabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        qryClassifyList();


    }

    private void qryClassifyList() {
        // Maps each title to its classifyId. Every title needs an entry, because map.get is
        // unboxed into putInt; and the page loop runs to map.size() while indexing titles, so both
        // must be the same size.
        Map<String, Integer> map = new HashMap<>();
        titles.clear();

        titles.add("推荐");

        map.clear();
        map.put("推荐", 0);

        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (i == 0) {
                // The first tab is added as already selected.
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab);
            }
        }
        // Cleared so that a second call rebuilds the pages instead of adding duplicates.
        fragments.clear();
        for (int i = 0; i < map.size(); i++) {
            LiveCourseListFragment fragment = LiveCourseListFragment.newInstance();
            Bundle bundle = new Bundle();
            // Example: i = 0 gives the title 推荐, which maps to classifyId 0.
            bundle.putInt("classifyId", map.get(titles.get(i)));
            bundle.putInt("unId", unId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        updata();


    }

    /**
     * The adapter is notified before setCurrentItem, and the tabs must already exist, because
     * setIndicator and setTabView walk them.
     */
    private void updata() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        setIndicator();
        setTabView();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_all_university;
    }

    private void setIndicator() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Reads the private mTabStrip field declared on the runtime TabLayout class; if it
                // is absent or not a LinearLayout, the exception is printed and the tabs keep
                // their widths.
                Field slidingTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                slidingTabStrip.setAccessible(true);
                LinearLayout mTabStrip = null;
                mTabStrip = (LinearLayout) slidingTabStrip.get(tabLayout);
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);

                    // Width 0 with weight 1 gives every tab an equal share of the strip.
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    tabView.setLayoutParams(mParams);
                    tabView.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the title view of a custom tab; it is rebuilt for each tab it styles.
     */
    class ViewHolder {
        TextView tvTabName;

        public ViewHolder(View view) {
            this.tvTabName = view.findViewById(R.id.tab_item_textview);
        }
    }


    private void setTabView() {
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Each tab gets the tab_item layout, and its text view carries the title and the
            // styling.
            tab.setCustomView(R.layout.tab_item);
            holder = new ViewHolder(tab.getCustomView());
            holder.tvTabName.setText(titles.get(i));

            // The first tab starts bold in the selected color, and the others start normal in the
            // unselected color.
            if (i == 0) {
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvTabName.setTextColor(Color.parseColor("#DC0B34"));
            } else {
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }
        }
        // Restyles tabs as the selection changes and keeps the pager on the chosen page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvTabName.setTextColor((Color.parseColor("#DC0B34")));
                // Moves the pager to the tapped tab, so the tab and page stay in step.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.tvTabName.setTextColor((Color.parseColor("#4D4D4D")));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

}
