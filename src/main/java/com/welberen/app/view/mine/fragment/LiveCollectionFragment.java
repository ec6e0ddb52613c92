/*
 * Lists collected live courses page by page in a SingleLiveItemAdapter. A tap opens
 * LiveCourseDetailsActivity with a shared-element transition, and a long press offers a dialog to
 * view the course or remove it from the collection. qryLiveCollection is the single loader:
 * refresh, load more, initialData and a successful removal all call it, after setting pageNum
 * where needed. Its ObjectCallback delivers an already decoded list, which is applied to whatever
 * pageNum holds when the reply arrives; there is no echoed-page check.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.support.design.widget.Snackbar;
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
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.adapter.SingleLiveItemAdapter;
import com.welberen.app.widget.dialog.CommonLongPressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.R;

public class LiveCollectionFragment extends BaseAppFragment {


  private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SingleLiveItemAdapter adapter;
    /**
     * Page last requested, starting at 1. Refresh and removal reset it, load more raises it, and
     * the callback reads it to choose between replacing and appending rows.
     */
    private int pageNum = 1;

    public static LiveCollectionFragment newInstance() {
        return new LiveCollectionFragment();
    }


    @Override
    public void initialView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        loading = (LoadingLayout) view.findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                qryLiveCollection();
                // The header is closed right after sending, before the reply, so the rows change
                // after it hides.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                qryLiveCollection();
                // The footer is also closed immediately after sending rather than when the reply
                // arrives.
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
                // The cover image and text views are paired with the transition names "paly" and
                // "text". The scene transition animates them into views carrying the same names in
                // the started activity.
                Pair<View, String> myImgView = Pair.create(view.findViewById(R.id.video_cover_iv), "paly");
                Pair<View, String> myTextView = Pair.create(view.findViewById(R.id.video_content_tv), "text");
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, myImgView, myTextView);

                Intent intent = new Intent();
                intent.setClass(mActivity, LiveCourseDetailsActivity.class);
                // The course id is passed as the "videoId" extra; the cast relies on the adapter
                // holding LiveCourse2Bean items.
                intent.putExtra("videoId", ((LiveCourse2Bean) adapter.getItem(position)).getId());
                ActivityCompat.startActivity(mActivity, intent, transitionActivityOptions.toBundle());
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LiveCourse2Bean item = (LiveCourse2Bean) adapter.getItem(position);
                showLongPress(item);
                // Returning true consumes the long press, so the item click does not follow it.
                return true;
            }
        });

        qryLiveCollection();
    }

    private void showLongPress(final LiveCourse2Bean data) {
        // These labels double as the values compared in clickConfirm, so changing a label needs
        // the matching comparison changed too.
        List<String> list = new ArrayList<>();
        list.add("查看详情");
        list.add("删除");
        new CommonLongPressDialog(mActivity, new ISyncListener() {
            @Override
            public void clickConfirm(String content) {
                if (content.equals("查看详情")) {
                    Intent intent = new Intent();
                    intent.putExtra("videoId", data.getId());
                    // Opening from the dialog starts the details screen without the shared-element
                    // transition used by a plain tap.
                    LiveCourseDetailsActivity.start(mActivity, intent);
                } else if (content.equals("删除")) {
                    deleteLive(data.getId());
                }
            }
        }).setData(list).show();
    }

    private void deleteLive(int id) {
        // The course id is sent as a string. On success a snackbar is shown and the list reloads
        // from page 1, so the removed course drops out of the rows.
        ActionHelper.queryLiveCourseCollectionColl(mActivity, String.valueOf(id), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                Snackbar.make(recyclerView, "取消收藏成功", Snackbar.LENGTH_LONG).show();
                pageNum = 1;
                qryLiveCollection();
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {

            }
        });
    }

    private void qryLiveCollection() {
        ActionHelper.queryLiveCourseCollectionCollList(mActivity, pageNum, new ObjectCallback<List<LiveCourse2Bean>>(mActivity) {

            @Override
            public void onSuccessed(List<LiveCourse2Bean> data) {
                // A null list shows the empty view only on page 1. On later pages the existing
                // rows and state are left alone.
                if (data != null) {
                    if (pageNum == 1) {
                        // Page 1 replaces the rows even when the list is empty, which clears the
                        // old ones before the empty view is shown below.
                        adapter.replaceData(data);
                    } else {
                        adapter.addData(data);
                    }
                    if (pageNum == 1) {
                        if (data.size() == 0) {
                            loading.showEmpty();
                        } else {
                            loading.showContent();
                        }
                    } else {
                        loading.showContent();
                    }
                } else {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    }
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                // The "EMPTY" code is handled as no more data rather than as a failure. On page 1
                // it shows the empty view, and on later pages it keeps the rows already loaded.
                // Any other code shows the error view.
                if (errorCode.equals("EMPTY")) {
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
                // The TypeToken gives ObjectCallback the full generic list type, which erasure
                // would otherwise hide at runtime, so it can decode the reply into LiveCourse2Bean
                // objects.
                return new TypeToken<List<LiveCourse2Bean>>() {
                }.getType();
            }

        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classify_video_item;
    }

}
