/*
 * Slimmer home screen: a header with search and add-friend buttons above a CollegeListFragment,
 * created with false, placed into main_container as the content. initialView finds the two
 * buttons, initialListenter routes their clicks to onClick, and initialData sets up the list.
 */
package com.welberen.app.view.home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.view.home.activity.SearchVideoActivity;
import com.welberen.app.view.home.activity.WaveActivity;

import xyz.privevik.app.base.R;

public class HomeFragmentV2 extends BaseAppFragment {
    private ImageView searchLl;
    private ImageView ivAdd;

    public static HomeFragmentV2 newInstance() {
        return new HomeFragmentV2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_v2;
    }

    @Override
    public void initialView(View view) {
        searchLl = (ImageView) view.findViewById(R.id.search_ll);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add_friend);

    }

    @Override
    public void initialListenter() {
        searchLl.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        // Each call puts a new list fragment into main_container through a committed transaction,
        // replacing whatever the container held.
        CollegeListFragment listFragment = CollegeListFragment.newInstance(false);
        getFragmentManager().beginTransaction().replace(R.id.main_container, listFragment).commit();
        getFragmentManager().beginTransaction().show(listFragment);
    }

    /**
     * Search opens SearchVideoActivity and add-friend opens WaveActivity, both without extras.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.search_ll) {
            SearchVideoActivity.start(mActivity, null);
        } else if (id == R.id.iv_add_friend) {
            WaveActivity.start(mActivity, null);
        }

    }
}
