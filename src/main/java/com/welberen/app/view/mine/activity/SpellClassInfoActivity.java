/*
 * Shows the users attached to one CollageInfo from data the caller passes in, and makes no network
 * request of its own. initialData reads the course, the collage record and the user list from
 * serializable extras, fills the list once and picks the empty or content state. Tapping a user
 * opens that user's DatingInfoActivity. The header share button shares a link to the collage page.
 * liveCourseEty and collageInfoEty are read only by the share click.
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
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.CollageInfo;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.umshare.UMShareUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.view.home.adapter.SpellClassInfoAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import xyz.privevik.app.base.R;

/**
 * 拼班详情
 */
public class SpellClassInfoActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView rightTv;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;
    private SpellClassInfoAdapter adapter;
    private LiveCourse2Bean liveCourseEty;
    private CollageInfo collageInfoEty;

    public static void start(Activity activity, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(activity, SpellClassInfoActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initialView() {
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        rightTv = (TextView) findViewById(R.id.tv_app_head_right);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        loading = (LoadingLayout) findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // Pull-to-refresh and load-more are switched off because the whole list arrives in the
        // intent and nothing is reloaded here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);

        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        titleTv.setText("拼班详情");
        // The right header text is styled as a circular share button; its clicks go through
        // onClick.
        rightTv.setBackgroundResource(R.drawable.bg_fff_share_circular);
        rightTv.setText("分享");

        liveCourseEty = (LiveCourse2Bean) getIntent().getSerializableExtra("liveCourseEty");
        collageInfoEty = (CollageInfo) getIntent().getSerializableExtra("collageInfoEty");
        // The caller must put a list under "data"; an empty list leads to the empty state below.
        List<UserEty> results = (List<UserEty>) getIntent().getSerializableExtra("data");

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SpellClassInfoAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // Data goes into the adapter before the state switch, so the list is already populated
        // when the content state is shown.
        adapter.replaceData(results);
        if (results.size() == 0) {
            loading.showEmpty();
        } else {
            loading.showContent();
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are UserEty, so the clicked user's id is passed as "userId" to
                // DatingInfoActivity.
                UserEty userEty = (UserEty) adapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("userId", userEty.getId());
                DatingInfoActivity.start(mActivity, intent);
            }
        });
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
        } else if (id == R.id.tv_app_head_right) {
            // Shares a link built from AppConfig.H5URL, the spellgroup page and the collage id,
            // with the course preview image as the thumbnail. For example, id 42 gives H5URL +
            // "/fx/spellgroup.html?id=42". Both extras read in initialData must be present.
            UMShareUtil.shareUrl(mActivity, "同学们邀你参加星河大学活动", BaseActionHelper.SHARE_CONTENT, liveCourseEty.getPreviewImg(),
                    AppConfig.H5URL + "/fx/spellgroup.html?id=" + collageInfoEty.getId(), new UMShareCallback(mActivity));
        }
    }
}
