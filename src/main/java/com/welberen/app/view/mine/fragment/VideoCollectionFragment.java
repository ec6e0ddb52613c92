/*
 * Shows a two-column grid of collected videos with pull-to-refresh and paged load-more, backed by
 * a loading layout for empty and error states. pageNum is shared by every request: refresh and
 * deletion reset it to 1, load-more raises it, and a failed later page lowers it again. Each
 * request goes through qryCollection, which reads the page and an isLastPage flag, hands the items
 * to updata to replace or append, and turns load-more off at the last page. Tapping a video opens
 * its details with a shared-element transition, and a long press offers the details or a delete
 * request for that video.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.home.adapter.DoubleItemAdapter;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.welberen.app.widget.dialog.CommonLongPressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 收藏的视频列表
 */
public class VideoCollectionFragment extends BaseAppFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DoubleItemAdapter adapter;
    private LoadingLayout loading;

    public static VideoCollectionFragment newInstance() {
        return new VideoCollectionFragment();
    }

    public VideoCollectionFragment() {

    }

    /**
     * Page last requested, starting at 1; updata replaces the adapter data on page 1 and appends
     * on any other page.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classify_video_item;
    }

    @Override
    public void initialView(View container) {
        recyclerView = container.findViewById(R.id.recycler_view);
        refreshLayout = container.findViewById(R.id.refreshLayout);
        loading = container.findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request, for example from 1 to 2; if page 2 then
                // fails, onErrored takes it back to 1, so the next pull asks for page 2 again.
                pageNum++;
                qryCollection();
                // The indicator is finished right away, before the request returns, so it does not
                // wait for the data.
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 so the response replaces the grid instead of being
                // appended to it.
                pageNum = 1;
                qryCollection();
                refreshlayout.finishRefresh();
            }
        });

    }


    @Override
    public void initialData() {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        HashMap<String, Integer> hashMap = new HashMap<>();
        // The map carries one gap in pixels for each side, keyed by side, to the item decoration.
        hashMap.put("top_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));//top间隔
        hashMap.put("bottom_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));//bottom间隔
        hashMap.put("left_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));//left间隔
        hashMap.put("right_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));//right间隔
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        // Padding on the grid itself adds the same outer margin on all four sides.
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_5), getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5), getResources().getDimensionPixelSize(R.dimen.dimen_5));
        adapter = new DoubleItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cover and text block are paired with transition names so the started
                // activity can animate views that use the same names.
                final Pair<View, String> imagePair = Pair.create(view.findViewById(R.id.double_item_cover), "paly");
                final Pair<View, String> textPair = Pair.create(view.findViewById(R.id.double_text_ll), "text");
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                                imagePair, textPair);
                Intent intent = new Intent();
                intent.setClass(mActivity, VideoDetailsActivity.class);
                intent.putExtra("videoId", ((VideoEty) adapter.getItem(position)).getId());
                ActivityCompat.startActivity(mActivity, intent, options.toBundle());
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The item view is passed along so the dialog's details option can reuse its cover
                // and text views for the transition. The long press is consumed, so the item click
                // does not follow it.
                showLongPress(view, (VideoEty) adapter.getItem(position));
                return true;
            }
        });
        qryCollection();


    }

    private void showLongPress(View view, VideoEty data) {
        // clickConfirm gets the text of the chosen option, so each branch matches one of these
        // labels exactly.
        List<String> list = new ArrayList<>();
        list.add("查看详情");
        list.add("删除");
        new CommonLongPressDialog(mActivity, new ISyncListener() {
            @Override
            public void clickConfirm(String s) {
                if (s.equals("查看详情")) {
                    final Pair<View, String> imagePair = Pair.create(view.findViewById(R.id.double_item_cover), "paly");
                    final Pair<View, String> textPair = Pair.create(view.findViewById(R.id.double_text_ll), "text");
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                                    imagePair, textPair);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("videoId", data.getId());
                    ActivityCompat.startActivity(mActivity, intent, options.toBundle());

                } else if (s.equals("删除")) {
                    // Deletion uses the id of the long-pressed video, captured when the dialog was
                    // built.
                    deleteVideo(data.getId());
                }
            }
        }).setData(list).show();

    }

    private void deleteVideo(int videoId) {
        // The video id goes to the server as a string; a failure leaves the grid as it is.
        ActionHelper.queryCollectionColl(mActivity, String.valueOf(videoId), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                Snackbar.make(recyclerView, "取消收藏成功", Snackbar.LENGTH_LONG).show();
                // After removal the grid is reloaded from page 1, so the deleted video drops out
                // and paging starts over.
                pageNum = 1;
                qryCollection();

            }

            @Override
            public void onErrored(String code, String msg) {

            }
        });
    }

    private void qryCollection() {
        ActionHelper.queryVideoCollection(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    // The response is an object with an isLastPage flag and a list; getString
                    // returns the list's JSON text, which Gson then parses into VideoEty items. A
                    // missing key throws JSONException, which is caught and printed, leaving the
                    // views unchanged.
                    boolean isLastPage = new JSONObject(data).getBoolean("isLastPage");
                    String list = new JSONObject(data).getString("list");
                    List<VideoEty> followList = new Gson().fromJson(list, new TypeToken<List<VideoEty>>() {
                    }.getType());
                    updata(followList);
                    // Load-more is turned off once the server reports the last page, and on again
                    // when a reload from page 1 has more.
                    refreshLayout.setEnableLoadMore(!isLastPage);
                    // Only page 1 can show the empty state; an empty later page keeps the items
                    // loaded so far.
                    if (pageNum == 1) {
                        if (followList.size() == 0) {
                            loading.showEmpty();
                        } else {
                            loading.showContent();
                        }
                    } else {
                        loading.showContent();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                // EMPTY counts as no data: on page 1 it shows the empty state, and on later pages
                // the content already shown stays.
                if (code.equals("EMPTY")) {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    } else {
                        loading.showContent();
                    }
                } else if (pageNum > 1) {
                    // A later page that fails leaves the loaded items shown and is asked for again
                    // on the next pull.
                    pageNum--;
                    ToastUtil.showLongToast(mActivity, msg);
                } else {
                    loading.showError();
                }

            }
        });
    }

    /**
     * Called with pageNum still set for the request whose data this is: page 1 replaces the
     * adapter contents, and page 3, for example, appends after pages 1 and 2.
     */
    private void updata(List<VideoEty> list) {
        if (pageNum == 1) {

            adapter.replaceData(list);
        } else {
            adapter.addData(list);
        }
    }


}
