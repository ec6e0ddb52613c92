/*
 * Hosts a ViewPager whose tabs and pages are filled by LibKt.queryClassifyListData, which receives
 * this whole fragment. The fields are public so that code can reach titles, fragments, adapter,
 * tabLayout and unId. unId comes from the arguments, defaults to 1, and is saved across state
 * restores; the tab strip is hidden.
 */
package com.welberen.app.view.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class LiveCourseCollegeListFragment extends BaseAppFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabAdapter adapter;
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public ViewHolder holder;
    public int unId;
    /**
     * Takes mActivity's value when the fragment is constructed; initialData assigns it again so it
     * holds mActivity as it stands there.
     */
    public Activity pmActivity = mActivity;

    public static LiveCourseCollegeListFragment newInstance(int unId) {
        LiveCourseCollegeListFragment fragment = new LiveCourseCollegeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("unId", unId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a restored fragment keeps the same id when rebuilt.
        outState.putInt("unId", unId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // 1 is the same fallback that initialData uses when the argument is missing.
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
        pmActivity = mActivity;
        unId = getArguments() != null ? getArguments().getInt("unId", 1) : 1;
        // The adapter is given the titles and fragments lists while they are still empty;
        // LibKt.queryClassifyListData runs only after the pager is wired.
        adapter = new TabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        LibKt.queryClassifyListData(this);


    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_all_university;
    }

    /**
     * Holds the title view of a custom tab layout.
     */
    public class ViewHolder {
        public TextView tvTabName;

        public ViewHolder(View view) {
            this.tvTabName = view.findViewById(R.id.tab_item_textview);
        }
    }

}
