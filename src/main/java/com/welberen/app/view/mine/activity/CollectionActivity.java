/*
 * Shows a two-tab screen of saved items: a header with a back arrow and a title above a TabLayout
 * bound to a ViewPager. initialView looks up the views; initialData then uses them, fills the
 * shared titles and fragments lists through addPages and hands those same lists to a TabAdapter,
 * so the views must be found first. Subclasses change the tabs and the title only by overriding
 * addPages.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.mine.fragment.LiveCollectionFragment;
import com.welberen.app.view.mine.fragment.VideoCollectionFragment;
import com.welberen.app.widget.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.R;

/**
 * Function:   个人-收藏(视频、课程)
 */
public class CollectionActivity extends BaseAppActivity {
    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled by addPages and kept by the TabAdapter as the same list objects; titles.get(i) labels
     * fragments.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Extras of the given intent, if any, are copied into a new explicit intent for this screen; a
     * null intent starts it with no extras.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, CollectionActivity.class);
        if (intent != null)
            intent1.putExtras(intent);
        activity.startActivity(intent1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        tabLayout = (TabLayout) findViewById(R.id.popularity_manage_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_popularity_manage_tab_container);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        // addPages must run before the adapter is built, because the adapter takes its page count
        // from fragments.
        titleTv.setText(addPages(titles, fragments));
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    /** 添加各页签，返回标题；课程页沿用此页面 */
    protected String addPages(List<String> titles, List<Fragment> fragments) {
        // Titles and fragments are added in the same order, so each tab label matches its page;
        // the returned text becomes the header title.
        titles.add("视频");
        titles.add("课程");
        fragments.add(VideoCollectionFragment.newInstance());
        fragments.add(LiveCollectionFragment.newInstance());
        return "我的收藏";
    }

    @Override
    public void viewClick(View v) {
        super.viewClick(v);
        if (v.getId() == R.id.iv_app_head_left) {
            finish();
        }
    }
}
