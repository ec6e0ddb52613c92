/*
 * Shows a header bar above a two-page ViewPager whose tabs come from a TabLayout, with one
 * fragment per page. initialView looks up the views and initialListenter wires the back arrow.
 * initialData builds the TabAdapter over the shared titles and fragments lists, then calls
 * updataUI to fill them and tell the adapter to refresh. setIndicator reshapes the tab strip by
 * reflection. setTabView gives each tab a custom label whose colour and background follow
 * selection through a listener.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.mine.fragment.LettersPersonalFragment;
import com.welberen.app.view.mine.fragment.LettersSystemFragment;
import com.welberen.app.widget.adapter.TabAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.R;

/**
 * Function:   个人-信件夹
 */

public class LettersAcyivity extends BaseAppActivity {
    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabAdapter adapter;
    /**
     * Filled by updataUI after the adapter has been built over them; the two lists are
     * index-aligned, so title i names fragment i.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Copies the extras of the given intent, if there is one, into a new explicit intent for this
     * screen; a null intent starts the screen with no extras.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, LettersAcyivity.class);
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
        // Clicks go to onClick, which closes the screen for the back arrow; leftIv must already
        // have been found by initialView.
        leftIv.setOnClickListener(this);

    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("我的信件");

        // The adapter is attached and linked to the tabs while both lists are still empty, which
        // is why updataUI ends with notifyDataSetChanged.
        adapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        updataUI();
    }

    private void updataUI() {
        titles.add("系统");
        titles.add("个人");
        // Adds one tab per title and selects only the first.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab);
            }

        }
        // Fragment order must match the order of the titles added above.
        fragments.add(LettersSystemFragment.newInstance());
        fragments.add(LettersPersonalFragment.newInstance());
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        // setTabView reads tabs by index up to titles.size(), so it must run after the tabs exist;
        // getTabAt returns null for a missing index.
        setIndicator();
        setTabView();
    }

    /**
     * Shared by setTabView and by every selection callback, each of which rebinds it to the tab it
     * is handling.
     */
    ViewHolder holder;

    /**
     * 通过反射获取View
     */
    private void setIndicator() {
        try {
            // Below API 17 the strip keeps its default layout.
            if (Build.VERSION.SDK_INT < 17)
                return;
            //拿到类对象
            Class<?> clazz = tabLayout.getClass();
            //获取指定成员变量
            Field field_tabStrip = clazz.getDeclaredField("mTabStrip");
            //忽略修饰符
            field_tabStrip.setAccessible(true);
            //拿到对象-->在拿到对应的属性值
            LinearLayout mTabStrip = (LinearLayout) field_tabStrip.get(tabLayout);

            // Zero width with weight 1 gives every tab an equal share of the strip, so with two
            // tabs each takes half. Any reflection failure, such as the field being absent, is
            // caught below and leaves the default layout.
            for (int x = 0; x < mTabStrip.getChildCount(); x++) {
                View tabView = mTabStrip.getChildAt(x);
                //清除子条目内边距并平分宽度
                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setTabView() {
        //为每个Tab设置自定义视图
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_circul_item);
            holder = new ViewHolder(tab.getCustomView());
            holder.tvTabName.setText(titles.get(i));
            // The starting look matches updataUI selecting the first tab: white text on the dc0
            // background for tab 0, and grey text on the fff background for the rest.
            if (i == 0) {
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
                holder.tvTabName.setBackgroundResource(R.drawable.bg_dc0_item_border);
            } else {
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextColor(Color.parseColor("#666666"));
                holder.tvTabName.setBackgroundResource(R.drawable.bg_fff_item_border);
            }
        }

        // From here on these callbacks keep each label's look in step with selection, and a tapped
        // tab also moves the pager to its page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
                holder.tvTabName.setBackgroundResource(R.drawable.bg_dc0_item_border);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextColor(Color.parseColor("#666666"));
                holder.tvTabName.setBackgroundResource(R.drawable.bg_fff_item_border);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back arrow is handled here; other ids reach only the base class.
        if (v.getId() == R.id.iv_app_head_left) {
            finish();
        }
    }

    /**
     * Holds the label view from a tab's custom tab_circul_item layout.
     */
    class ViewHolder {
        TextView tvTabName;

        public ViewHolder(View view) {
            tvTabName = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
