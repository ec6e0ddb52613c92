/*
 * Shows a two-column grid of videos supplied from outside and reports the scroll direction as
 * messages. showContent stores the list and a Handler. initialData builds the grid, shows any list
 * already stored, and makes a tap open the video details screen with a shared-element transition.
 * A scroll down sends HIDE and a scroll up sends SHOW to whatever handler is current, so the
 * caller's handler decides what they do.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.home.adapter.DoubleItemAdapter;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import xyz.privevik.app.base.R;

public class DatingWorkFragment extends BaseAppFragment {


    private RecyclerView recyclerView;
    /**
     * Sent as the what of an empty message; the receiving handler tells the direction apart by
     * these two values.
     */
    private final int HIDE = 8945;
    private final int SHOW = 9899;
    private DoubleItemAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;

    public static DatingWorkFragment newInstance() {
        return new DatingWorkFragment();
    }

    @Override
    public void initialView(View view) {
        recyclerView = view.findViewById(R.id.list_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);

    }

    @Override
    public void initialListenter() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A purely horizontal scroll has dy 0 and sends nothing.
                if (dy > 0) {//向下滑动隐藏点
                    handler.sendEmptyMessage(HIDE);


                } else if (dy < 0) {//向上滑动显示
                    handler.sendEmptyMessage(SHOW);
                }
            }
        });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

    }


    @Override
    public void initialData() {
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        HashMap<String, Integer> spaceSize = new HashMap<>();
        spaceSize.put("top_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));//顶部间距
        spaceSize.put("bottom_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));//底部间距
        spaceSize.put("left_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));//左边的间距
        spaceSize.put("right_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));//右边的间距
        RecyclerViewSpacesItemDecoration itemDecoration = new RecyclerViewSpacesItemDecoration(spaceSize);
        recyclerView.addItemDecoration(itemDecoration);
        // The padding goes around the whole grid, on top of the per-item spacing added by the
        // decoration above.
        recyclerView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5)
        );
        adapter = new DoubleItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // Shows a list stored by an earlier showContent, along with the handler passed with it.
        if (shown != null) showContent(handler, shown);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The names "paly" and "text" must match the transition names on the details
                // screen's views, or the shared elements do not animate.
                Pair<View, String> topCover = Pair.create(view.findViewById(R.id.double_item_cover), "paly");
                Pair<View, String> botText = Pair.create(view.findViewById(R.id.double_text_ll), "text");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, topCover, botText);
                Intent intent = new Intent();
                intent.setClass(mActivity, VideoDetailsActivity.class);
                // The cast holds because this adapter is filled only with the VideoEty list from
                // showContent.
                intent.putExtra("videoId", ((VideoEty) adapter.getItem(position)).getId());
                ActivityCompat.startActivity(mActivity, intent, optionsCompat.toBundle());
            }
        });

    }

    /**
     * Until showContent replaces it, this plain Handler has no handleMessage of its own, so scroll
     * messages sent to it have no effect.
     */
    private Handler handler = new Handler();
    private List<VideoEty> shown;

    /**
     * Before initialData the list is kept, and initialData shows it.
     * Later scroll messages go to mHandler.
     */
    public void showContent(Handler mHandler, List<VideoEty> videoEtyList) {
        this.handler = mHandler;
        shown = videoEtyList;
        if (adapter == null) return; // initialData shows it
        // replaceData swaps the whole list; the loading view switches to content only once the
        // adapter exists.
        adapter.replaceData(videoEtyList);
        loading.showContent();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }
}
