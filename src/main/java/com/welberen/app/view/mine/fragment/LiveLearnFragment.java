/*
 * Shows a single-column list of live courses inside a loading layout that switches between
 * loading, content, empty and error states. initialView looks up the views, initialListenter wires
 * the retry action and turns off pull-to-refresh and load-more, and initialData sets up the
 * adapter and makes the first request, so initialView has to run before the other two. Each
 * request goes through qryLiveLearn, whose callback fills the adapter and picks the layout state
 * from pageNum and the result, and tapping an item opens the course details with a shared-element
 * transition.
 */
package com.welberen.app.view.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.adapter.SingleLiveItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;
import java.util.List;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * 课程的学习课程列表
 */
public class LiveLearnFragment extends BaseAppFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SingleLiveItemAdapter adapter;
    private LoadingLayout loading;
    public Activity pmActivity;

    public static LiveLearnFragment newInstance() {
        return new LiveLearnFragment();
    }

    public LiveLearnFragment() {

    }

    /**
     * Page being shown; the callbacks replace the list when it is 1 and append to it otherwise.
     */
    private int pageNum = 1;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_curriculum_list;
    }

    @Override
    public void initialView(View container) {
        pmActivity = this.mActivity;
        recyclerView = container.findViewById(R.id.recycler_view);
        refreshLayout = container.findViewById(R.id.refreshLayout);
        loading = container.findViewById(R.id.loading);
        LibKt.customerPhoneFind(container,mActivity);

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    public void callPhone(String telPhone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + telPhone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void initialListenter() {
        // Retry resets to page 1 so the response replaces whatever the adapter holds rather than
        // being appended to it.
        loading.setRetryListener(v -> {
            loading.showLoading();
            pageNum = 1;
            qryLiveLearn();
        });


        // With both gestures off, the list is loaded only by initialData and by the retry action.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

    }


    @Override
    public void initialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SingleLiveItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cover and content views are paired with transition names so the started
                // activity can animate views that carry the same names.
                final Pair<View, String> imagePair = Pair.create(view.findViewById(R.id.video_cover_iv), "paly");
                final Pair<View, String> textPair = Pair.create(view.findViewById(R.id.video_content_tv), "text");
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                                imagePair, textPair);
                Intent intent = new Intent();
                intent.setClass(mActivity, LiveCourseDetailsActivity.class);
                intent.putExtra("videoId", ((LiveCourse2Bean) adapter.getItem(position)).getId());
                ActivityCompat.startActivity(mActivity, intent, options.toBundle());
            }
        });
        qryLiveLearn();
    }


    private void qryLiveLearn() {
        // The course list is requested without a page number; the callback still uses pageNum to
        // choose between replacing and appending.
        ActionHelper.queryLiveCourseList(mActivity, new ObjectCallback<List<LiveCourse2Bean>>(mActivity) {
            @Override
            public void onSuccessed(List<LiveCourse2Bean> data) {
                if (data != null) {
                    if (pageNum == 1) {
                        adapter.replaceData(data);
                    } else {
                        adapter.addData(data);
                    }

                    if (pageNum == 1) {
                        // Only the first page decides between empty and content; an empty later
                        // page keeps the items already shown.
                        if (data.size() == 0) {
                            loading.showEmpty();
                        } else {
                            loading.showContent();
                        }
                    } else {
                        loading.showContent();
                    }
                } else {
                    // A null list on page 1 shows the empty state; on a later page the state is
                    // left unchanged.
                    if (pageNum == 1) {
                        loading.showEmpty();
                    }
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                // The EMPTY code is handled as no data rather than as a failure; any other code
                // shows the error view, whose retry reloads page 1.
                if (code.equals("EMPTY")) {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    } else {
                        loading.showContent();
                    }
                } else {
                    loading.showError();
                }

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the List<LiveCourse2Bean> type argument
                // that a plain class literal would lose to erasure.
                return new TypeToken<List<LiveCourse2Bean>>() {
                }.getType();
            }
        });

    }


}
