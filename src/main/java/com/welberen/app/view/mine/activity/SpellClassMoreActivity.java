/*
 * Shows a caller-supplied list for one LiveCourse2Bean through SpellClassItemAdapter, with four
 * flags telling the adapter how to present it. initialData reads the course and the flags, fills
 * the list from the "data" extra, hands the course and flags to the adapter and picks the empty or
 * content state. The only click handled here is the back arrow.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.home.adapter.SpellClassItemAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import xyz.privevik.app.base.R;

/**
 * 拼班列表
 */
public class SpellClassMoreActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;
    private SpellClassItemAdapter adapter;

    public static void start(Activity activity, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(activity, SpellClassMoreActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        loading = (LoadingLayout) findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        // Refresh and load-more are disabled because all items come from the intent at once.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);

        LiveCourse2Bean liveCourse2Bean = (LiveCourse2Bean) getIntent().getSerializableExtra("liveCourse2Bean");
        // Missing flags read as false. They are passed unchanged to setLiveCourse and are not used
        // elsewhere in this screen.
        boolean enroll = getIntent().getBooleanExtra("enroll", false);
        boolean my = getIntent().getBooleanExtra("my", false);
        boolean edit = getIntent().getBooleanExtra("edit", false);
        boolean collage = getIntent().getBooleanExtra("collage", false);

        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("拼班列表");
        // The list is a raw List, and the element type is left to SpellClassItemAdapter. The
        // caller must supply a list under "data"; an empty one shows the empty state.
        List results = (List) getIntent().getSerializableExtra("data");

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SpellClassItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.replaceData(results);

        // setLiveCourse runs after replaceData, and the course and flags reach the adapter before
        // the loading state is switched.
        adapter.setLiveCourse(liveCourse2Bean, enroll, my, edit, collage);
        if (results.size() == 0) {
            loading.showEmpty();
        } else {
            loading.showContent();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_loading_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        }
    }
}
