/*
 * Shows a two-tab ranking screen: initialView binds the views, initialListenter wires the back
 * arrow, and initialData sets the immersive header, the title, a TabAdapter over the shared titles
 * and fragments lists, and the slogan text. qryClassifyList fills those lists with two
 * StarListItemFragment pages (index 0 and 1) and then restyles the tabs. setIndicator stretches
 * each tab by reflection, and setTabView gives each tab a custom view whose style follows
 * selection. initialData must run after initialView, and the adapter must exist before
 * qryClassifyList calls notifyDataSetChanged on it.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.home.fragment.StarListItemFragment;
import com.welberen.app.widget.adapter.TabAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class StarActivity extends BaseAppActivity {

	/**
	 * Opens this screen from the given activity, copying any extras from the passed intent; a null
	 * intent starts it with no extras.
	 */
	public static void start(Activity activity, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(activity, StarActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	private ImageView leftIv;

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private TabAdapter adapter;

	/**
	 * Passed to TabAdapter as the tab titles and refilled by qryClassifyList; setTabView also
	 * reads it for each tab's label and for the tab count.
	 */
	private List<String> titles = new ArrayList<>();

	/**
	 * Passed to TabAdapter as its pages and refilled by qryClassifyList before the adapter is
	 * notified.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * Scratch reference that setTabView and the tab listener overwrite each time they style a tab;
	 * it holds no lasting state.
	 */
	private ViewHolder holder;

	private RelativeLayout contentRl;

	private TextView titleTv;

	private TextView sloganTv;

	@Override
	public void initialView() {
		contentRl = (RelativeLayout) findViewById(R.id.content_rl);
		tabLayout = (TabLayout) findViewById(R.id.star_manage_tab);
		viewPager = (ViewPager) findViewById(R.id.vp_star_manage_tab_container);
		leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
		titleTv = (TextView) findViewById(R.id.tv_app_head_center);
		sloganTv = (TextView) findViewById(R.id.slogan_tv);
	}

	@Override
	public void initialListenter() {
		leftIv.setOnClickListener(this);
	}

	@Override
	public void initialData() {

		StatusBarUtil.setImmerseLayout(mActivity, contentRl);

		titleTv.setText("明星榜");

		// The lists are still empty here, so the pager has no pages until qryClassifyList fills
		// them and notifies the adapter.
		adapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		qryClassifyList();

		// The slogan is only set inside this callback, so it stays as laid out until giveName
		// delivers the name that goes into the sentence.
		LibKt.giveName(mActivity, new Function1<String, Unit>() {
			@Override
			public Unit invoke(String giftName) {
				sloganTv.setText("说明：周排行为用户每周日零时始至下个周日零时止所有作品收花数前50名；总排行为用户所有时间作品收花，评论、" + giftName
						+ "、上课、登录等行为获奖玫瑰的总数前500名。");
				// Returning null satisfies the Kotlin Unit return type of Function1.
				return null;
			}
		});
	}

	/**
	 * Builds the two tabs and pages and then restyles the tabs; the first tab is added as selected
	 * and the pager is moved to page 0 so both start in step.
	 */
	private void qryClassifyList() {
		titles.clear();
		titles.add("周榜");
		titles.add("年榜");
		for (int i = 0; i < titles.size(); i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			if (i == 0) {
				tabLayout.addTab(tab, true);
			} else {
				tabLayout.addTab(tab);

			}
		}
		fragments.clear();
		fragments.add(StarListItemFragment.newInstance(0));
		fragments.add(StarListItemFragment.newInstance(1));
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		setIndicator();
		setTabView();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_star;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_app_head_left) {
			finish();
		}
	}

	/**
	 * Reaches the private mTabStrip field of TabLayout and gives every tab child zero padding,
	 * zero width and weight 1, so the tabs share the strip width evenly.
	 */
	private void setIndicator() {
		try {
			// 拿到tabLayout的mTabStrip属性
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
				mTabStrip.setAccessible(true);
				LinearLayout mTabsLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);
				for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
					View tabView = mTabsLinearLayout.getChildAt(i);
					tabView.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
					tabView.setLayoutParams(params);
					tabView.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives each tab the tab_star_item view with its title; tab 0 gets the selected look (bold,
	 * #2b2b2b text, bg_fff background) and the others the unselected look (normal weight, #ffffff
	 * text, bg_f66 background).
	 */
	private void setTabView() {
		holder = null;
		for (int i = 0; i < titles.size(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			View view = tab.setCustomView(R.layout.tab_star_item).getCustomView();
			holder = new ViewHolder(view);
			holder.tvTabName.setText(titles.get(i));
			TextPaint tp = holder.tvTabName.getPaint();
			if (i == 0) {
				holder.tvTabName.setSelected(true);
				tp.setFakeBoldText(true);
				holder.tvTabName.setTextColor(Color.parseColor("#2b2b2b"));
				holder.tvTabName.setBackgroundResource(R.drawable.bg_fff_star_roun_rect);
			} else {
				holder.tvTabName.setSelected(true);
				tp.setFakeBoldText(false);
				holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
				holder.tvTabName.setBackgroundResource(R.drawable.bg_f66_star_roun_rect);
			}
		}
		// The same two looks are reapplied on every change: the newly selected tab gets the bold
		// style and moves the pager to its position, and the tab left behind gets the plain style.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				holder = new ViewHolder(tab.getCustomView());
				holder.tvTabName.setSelected(false);
				holder.tvTabName.getPaint().setFakeBoldText(true);
				holder.tvTabName.setTextColor(Color.parseColor("#2b2b2b"));
				holder.tvTabName.setBackgroundResource(R.drawable.bg_fff_star_roun_rect);
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				holder = new ViewHolder(tab.getCustomView());
				holder.tvTabName.setSelected(true);
				holder.tvTabName.getPaint().setFakeBoldText(false);
				holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
				holder.tvTabName.setBackgroundResource(R.drawable.bg_f66_star_roun_rect);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Looks up the tab_tv label inside a tab's custom view, so it only works on views inflated
	 * from tab_star_item.
	 */
	class ViewHolder {
		TextView tvTabName;

		public ViewHolder(View view) {
			tvTabName = (TextView) view.findViewById(R.id.tab_tv);
		}
	}
}
