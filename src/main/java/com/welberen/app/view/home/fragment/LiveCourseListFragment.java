/*
 * Shows a list of live courses that pages, for one classifyId and unId, fetching pages of 10
 * through qryLiveCourseList and showing them with SingleLiveItemAdapter. Both ids come from the
 * arguments, which callers set with setArguments because newInstance sets none, and both are saved
 * across state restores. Page 1 replaces the list and later pages append to it, while
 * LoadingLayout switches between content, empty and error from the result. Tapping a course opens
 * LiveCourseDetailsActivity with a shared-element transition.
 */
package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.adapter.SingleLiveItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import xyz.privevik.app.base.R;

public class LiveCourseListFragment extends BaseAppFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SingleLiveItemAdapter adapter;
    /**
     * The page last asked for; refresh sets it to 1, load-more raises it, and a failed request
     * lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private LoadingLayout loading;

    private int classifyId;
    private int unId;

    public static LiveCourseListFragment newInstance() {
        return new LiveCourseListFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("unId", unId);
        outState.putInt("classifyId", classifyId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Fallbacks are 1 for unId and 0 for classifyId when a key is missing.
            unId = savedInstanceState.getInt("unId", 1);
            classifyId = savedInstanceState.getInt("classifyId", 0);
        }
    }

    @Override
    public void initialView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);

        // getArguments must not be null here, or getInt throws NullPointerException; missing keys
        // read as 0.
        Bundle bundle = getArguments();
        classifyId = bundle.getInt("classifyId");
        unId = bundle.getInt("unId");
    }

    @Override
    public void initialListenter() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                qryLiveCourseList();
                // The gesture is closed at once; the response updates the list later.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                qryLiveCourseList();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initialData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SingleLiveItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The transition names pair these views with views of the same names on the
                // details screen; a change on one side breaks the animation.
                Pair play = Pair.create(view.findViewById(R.id.video_cover_iv), "paly");
                Pair text = Pair.create(view.findViewById(R.id.video_content_tv), "text");
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(mActivity, play, text);
                Intent intent = new Intent();
                intent.setClass(mActivity, LiveCourseDetailsActivity.class);
                // The tapped item's id is passed on as the videoId extra.
                intent.putExtra("videoId", ((LiveCourse2Bean) (adapter.getItem(position))).getId());
                ActivityCompat.startActivity(mActivity, intent, options.toBundle());
            }
        });

        // The first load always starts from page 1.
        pageNum = 1;
        qryLiveCourseList();

    }

    private void qryLiveCourseList() {
        ActionHelper.queryLiveList(mActivity, pageNum, pageSize, unId, String.valueOf(classifyId), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String respString) {
                // The response is a bare JSON array; a null result, as Gson gives for empty input,
                // leaves the screen unchanged.
                List<LiveCourse2Bean> list = new Gson().fromJson(respString, new TypeToken<List<LiveCourse2Bean>>() {
                }.getType());
                if (list != null) {
                    if (pageNum == 1) {
                        adapter.replaceData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // An empty page 1 shows the empty state, while an empty later page only means
                    // there is no more data, so the content stays.
                    if (list.size() == 0) {
                        if (pageNum == 1) {
                            loading.showEmpty();
                        } else {
                            loading.showContent();
                        }
                    } else {
                        loading.showContent();
                    }
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMessage) {
                // The "EMPTY" error code is handled like an empty list, and any other code shows
                // the error view, whatever the page.
                if (errorCode.equals("EMPTY")) {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    } else {
                        loading.showContent();
                    }
                } else {
                    loading.showError();
                }
                // A page that failed is asked for again by the next load-more.
                if (pageNum > 1) pageNum--;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classify_video_item;
    }


}
