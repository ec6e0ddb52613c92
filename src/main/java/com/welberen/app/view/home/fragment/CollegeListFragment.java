/*
 * Fetches a list of universities and builds one pager page and one custom tab for each. The first
 * page is a LiveCourseCollegeListFragment and the rest are LiveCourseListCollegeAllFragment. A tab
 * is drawn red when selected and grey otherwise, and tapping a tab's view opens a
 * DetailsIntroDialog for that entry. The LoadingLayout shows content when a fetch succeeds and an
 * error when it fails; both the retry button and onRefresh run the fetch again. initialData uses
 * the views found in initialView, so initialView must run first.
 */
package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.UnversityEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.dialog.DetailsIntroDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class CollegeListFragment extends BaseAppFragment {


    private LoadingLayout loading;
    private TabLayout collegeTabs;
    private ViewPager viewPager;
    /**
     * When false, only the tab strip is hidden; the pages are still built and can be swiped.
     */
    private boolean UniversityShow = true;

    private MyAdapter myAdapter;
    private List<BaseAppFragment> fragmentList = new ArrayList<>();
    private List<UnversityEty> mDatas = new ArrayList<>();

    public CollegeListFragment() {
    }

    public static CollegeListFragment newInstance() {
        CollegeListFragment fragment = new CollegeListFragment();
        return fragment;
    }

    /**
     * The flag is set before initialView reads it to decide whether the tab strip shows.
     */
    public static CollegeListFragment newInstance(boolean UniversityShow) {
        CollegeListFragment fragment = newInstance();
        fragment.setUniversityShow(UniversityShow);
        return fragment;
    }

    public boolean isUniversityShow() {
        return UniversityShow;
    }

    public void setUniversityShow(boolean universityShow) {
        UniversityShow = universityShow;
    }

    /**
     * 点击打电话
     */
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void initialView(View view) {
        loading = (LoadingLayout) view.findViewById(R.id.loading);
        collegeTabs = (TabLayout) view.findViewById(R.id.college_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        if (!isUniversityShow()) {
            collegeTabs.setVisibility(View.GONE);
        }

        LibKt.customerPhoneFind(view, mActivity);

    }

    @Override
    public void initialListenter() {
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before the fetch runs again, and the callback then
                // replaces it with content or error.
                loading.showLoading();
                qryAllCourseList();
            }
        });
    }

    @Override
    public void initialData() {
        myAdapter = new MyAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(myAdapter);
        collegeTabs.setupWithViewPager(viewPager);
        qryAllCourseList();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_college;
    }

    /**
     * 获取所有学院
     */
    private void qryAllCourseList() {
        // The response is a JSON object whose "list" field holds the array that Gson parses into
        // UnversityEty entries.
        ActionHelper.getUnversityList(mActivity, 1, 50, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String str = object.getString("list");
                    List<UnversityEty> list = new Gson().fromJson(str,
                            new TypeToken<List<UnversityEty>>() {
                            }.getType());
                    updataUI(list);
                    loading.showContent();
                } catch (JSONException e) {
                    // A parse failure is only logged, so the LoadingLayout stays in whatever state
                    // it was in.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errorCode, String error) {
                loading.showError();
            }
        });

    }

    private void updataUI(List<UnversityEty> list) {
        /**
         * 更新数据封装到本地数据
         */
        mDatas.clear();
        // mDatas must be filled before resetTablayout runs, because getTabView and the tab click
        // listener both index into it by position.
        mDatas.addAll(list);
        /**
         * 设置Pager
         */
        fragmentList.clear();
        // Three universities, for example, give one LiveCourseCollegeListFragment followed by two
        // LiveCourseListCollegeAllFragment pages, each built from its entry's id.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                fragmentList.add(LiveCourseCollegeListFragment.newInstance(list.get(i).getId()));
                continue;
            }
            fragmentList.add(LiveCourseListCollegeAllFragment.newInstance(list.get(i).getId()));
        }
        // setupWithViewPager ties the tabs to this adapter, so the tab strip is rebuilt from the
        // new page count here. That must happen before custom views are attached to the tabs.
        myAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0); // 更新之后默认第一个
        /**
         * 设置TabLayout
         */
        resetTablayout();
    }

    private void resetTablayout() {
        collegeTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < mDatas.size(); i++) {
            // getTabAt(i) relies on the tab count matching mDatas.size(), which holds because the
            // pages and the data come from the same list.
            collegeTabs.getTabAt(i).setCustomView(myAdapter.getTabView(i));
        }
        clickTab();
    }

    private void clickTab() {
        for (int i = 0; i < collegeTabs.getTabCount(); i++) {
            TabLayout.Tab tab = collegeTabs.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                holder = new ViewHolder(tab.getCustomView());
                // Index 0 gets the selected colors to match setCurrentItem(0); every other tab
                // starts grey.
                if (i == 0) {
                    holder.tvTabName.setSelected(true);
                    holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
                    holder.itemCv.setCardBackgroundColor(Color.parseColor("#DC0B33"));
                } else {
                    holder.tvTabName.setSelected(true);
                    holder.tvTabName.setTextColor(Color.parseColor("#737373"));
                    holder.itemCv.setCardBackgroundColor(Color.parseColor("#EBEBEB"));
                }
                // The listener goes on the tab's parent view, and the index stored in its tag is
                // what mTabOnClickListener reads back.
                View mTabView = (View) tab.getCustomView().getParent();
                mTabView.setTag(i);
                mTabView.setOnClickListener(mTabOnClickListener);
            }

        }
        collegeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unSelectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void selectTab(TabLayout.Tab tab) {
        holder = new ViewHolder(tab.getCustomView());
        holder.tvTabName.setSelected(false);
        holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
        holder.itemCv.setCardBackgroundColor(Color.parseColor("#DC0B33"));
        // Keeps the pager in step when a tab is chosen by tapping it.
        viewPager.setCurrentItem(tab.getPosition());
    }

    private void unSelectTab(TabLayout.Tab tab) {
        holder = new ViewHolder(tab.getCustomView());
        holder.tvTabName.setSelected(true);
        holder.tvTabName.setTextColor(Color.parseColor("#737373"));
        holder.itemCv.setCardBackgroundColor(Color.parseColor("#EBEBEB"));
    }

    /**
     * Shared scratch holder that each styling method overwrites; it is only valid inside the
     * method that just assigned it.
     */
    private ViewHolder holder;

    class MyAdapter extends FragmentPagerAdapter {

        /**
         * The same list instance as fragmentList, so clearing and refilling that list changes the
         * pages this adapter reports.
         */
        private List<BaseAppFragment> list;

        MyAdapter(FragmentManager fragmentManager, List<BaseAppFragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        // 修改Tab View样式
        View getTabView(int currentPosition) {
            // Inflated with no parent, so the layout parameters of the XML root are not applied.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_college_view, null);
            TextView textView = (TextView) v.findViewById(R.id.item_college_name);
            textView.setText(mDatas.get(currentPosition).getUnName());
            ImageView imageView = (ImageView) v.findViewById(R.id.item_college_iv);
            Glide.with(mActivity)
                    .load(mDatas.get(currentPosition).getUnLook().trim())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.icon_head_default)
                            .transform(new GlideCircleTransform(mActivity)))
                    .into(imageView);
            return v;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        // 不销毁页面，保留已创建的Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    class ViewHolder {
        TextView tvTabName;
        CardView itemCv;

        public ViewHolder(View view) {
            tvTabName = (TextView) view.findViewById(R.id.item_college_name);
            itemCv = (CardView) view.findViewById(R.id.item_college_cv);
        }
    }

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 当前 positon
            int currentPosition = ((int) v.getTag());
            // Opens the intro dialog for the university at the tapped tab's index.
            new DetailsIntroDialog(mActivity).show(mDatas.get(currentPosition));
        }
    };

    public void onRefresh() {
        // Unlike retry, this fetch does not show the loading state first; the tabs and pages are
        // rebuilt only if the fetch succeeds.
        qryAllCourseList();
    }
}
