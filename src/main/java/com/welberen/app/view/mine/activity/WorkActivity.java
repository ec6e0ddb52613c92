/*
 * Shows the signed-in user's own videos in a two-column grid, loaded page by page from the server,
 * with pull-to-refresh, load-more, a long-press menu to view or delete a video, and a floating
 * shoot button that slides away while the list scrolls down. The field pageNum is the shared
 * state. Refresh, retry, a successful delete and a "发布" event reset it to 1, and load-more raises
 * it; qryMyList then replaces the grid for page 1 and appends for later pages. initialView must
 * run before the other setup methods because they use the views it finds, and initialData issues
 * the first query.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.commonview.activity.VideoReleaseActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.home.adapter.DoubleItemAdapter;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.welberen.app.widget.SoftInputUtils;
import com.welberen.app.widget.animbutton.AnimatorUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class WorkActivity extends BaseAppActivity {

    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DoubleItemAdapter adapter;
    private ImageView workShotIv;

    /**
     * One-based page number of the most recent request. qryMyList sends it and compares it with
     * the page echoed back in the response.
     */
    private int pageNum = 1;
    /**
     * Distinct codes that handleMessage switches on; only their inequality matters here.
     */
    private final int HIDE = 8945;
    private final int SHOW = 9899;
    /**
     * Tracks whether workShotIv is currently shown. onScrolled fires many times per gesture, so
     * this flag stops the same slide animation from being started again and again.
     */
    private boolean isShow = true;
    /**
     * Created without a Looper, so it runs messages on the thread that builds the activity, which
     * is the main thread, where the animations must run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE:
                    // Only the first HIDE of a downward scroll acts. It hides the button and
                    // schedules it to come back after 3000 ms whatever the scrolling does next;
                    // further HIDEs while it is hidden are ignored.
                    if (isShow) {
                        AnimatorUtil.translateHide(workShotIv, null);
                        isShow = false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AnimatorUtil.translateShow(workShotIv, null);
                                isShow = true;
                            }
                        }, 3000);
                    }
                    break;
                case SHOW:
                    // Scrolling back up brings the button back early if it is hidden, without
                    // waiting for the 3000 ms timer.
                    if (!isShow) {
                        AnimatorUtil.translateShow(workShotIv, null);
                        isShow = true;
                    }
                    break;
            }
        }
    };

    /**
     * Builds an explicit intent and copies every extra from data into it; a null data simply
     * starts the screen with no extras.
     */
    public static void start(Activity from, Intent data) {
        Intent intent = new Intent();
        intent.setClass(from, WorkActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        from.startActivity(intent);
    }

    @Override
    public void initialView() {
        // Registration is paired with the unregister call in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        rlHead = (RelativeLayout) findViewById(R.id.rl_app_head);
        leftIv = (ImageView) findViewById(R.id.iv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        refreshLayout = findViewById(R.id.refreshLayout);
        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recycler_view);
        workShotIv = findViewById(R.id.work_shot_iv);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only a message equal to "发布" reacts; any other event is ignored. The list then reloads
        // from page 1 behind the loading view, so a newly posted work appears at the top.
        if (event.getMsg().equals("发布")){
            loading.showLoading();
            pageNum = 1;
            qryMyList();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        workShotIv.setOnClickListener(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                // Resetting to page 1 matters because a failed load-more has already raised
                // pageNum. Without the reset, a retry would request a later page into an error
                // screen.
                pageNum = 1;
                qryMyList();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved up, i.e. the user is scrolling down. A dy
                // of 0, as on layout passes, sends nothing.
                if (dy > 0) {
                    handler.sendEmptyMessage(HIDE);
                } else if (dy < 0) {
                    handler.sendEmptyMessage(SHOW);
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is raised before the request goes out. The response is applied
                // only if its pageNum still equals this value. The indicator closes when the
                // response comes back, so no further page is asked for meanwhile.
                pageNum += 1;
                qryMyList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                qryMyList();
                // The refresh indicator is closed at once rather than when the response arrives,
                // so the user sees the old items until page 1 replaces them.
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void initialData() {
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("作品");
        // Two columns. The map below gives the decoration 5-unit spacing above and below each cell
        // and 4-unit spacing at its sides, and the list itself gets 5-unit padding on every edge.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("top_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));
        map.put("bottom_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_5));
        map.put("left_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));
        map.put("right_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_4));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_5), getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_5), getResources().getDimensionPixelSize(R.dimen.dimen_5));

        adapter = new DoubleItemAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // Opens the detail screen for the tapped video, passing only its id under "videoId".
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("videoId", ((VideoEty) adapter.getItem(position)).getId());
                VideoDetailsActivity.start(mActivity, intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Items from this adapter are assumed to be VideoEty. The long press is consumed, so
                // the item click does not follow it.
                showLongPress((VideoEty) adapter.getItem(position));
                return true;
            }
        });
        // pageNum still holds its initial value of 1 here, so this first load fills the grid
        // through replaceData.
        qryMyList();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_loading_work_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.work_shot_iv) {
            // The release screen opens only when CommonUtils reports a login; otherwise this
            // method does nothing more. "type" = "update" is passed to the release screen.
            if (new CommonUtils(mActivity).isLogin()) {
                Intent intent = new Intent();
                intent.putExtra("type", "update");
                VideoReleaseActivity.start(mActivity, intent);
            }
        }
    }

    /**
     * The dialog reports the chosen label as text, and clickConfirm matches on that same text. The
     * labels added here and the strings compared below must stay identical, or a choice silently
     * does nothing.
     */
    private void showLongPress(VideoEty data) {
        List<String> listLabel = new ArrayList<>();
        listLabel.add("查看详情");
        listLabel.add("删除");

        new CommonLongPressDialog(mActivity, new ISyncListener() {
            @Override
            public void clickConfirm(String text) {
                if (text.equals("查看详情")) {
                    Intent intent = new Intent();
                    intent.putExtra("videoId", data.getId());
                    VideoDetailsActivity.start(mActivity, intent);
                } else if (text.equals("删除")) {
                    deleteMyVideo(data.getId());
                }
            }
        }).setData(listLabel).show();

    }

    /**
     * 删除我的视频
     */
    private void deleteMyVideo(int videoId) {
        // The id is sent as a string. On success the list reloads from page 1, so the deleted
        // video disappears and paging restarts. On error the method shows nothing and the list is
        // left as it was.
        ActionHelper.removeVideoMyList(mActivity, String.valueOf(videoId), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String model) {
                ToastUtil.showLongToast(mActivity, "删除成功");
                pageNum = 1;
                qryMyList();
            }

            @Override
            public void onErrored(String code, String msg) {
            }
        });
    }

    /**
     * 查询我的列表
     */
    private void qryMyList() {
        // Sends the current pageNum. On success it parses the "list" array into VideoEty objects
        // with Gson and reads back the "pageNum" the server answered for. A stale reply is
        // dropped: if page 3 is in flight when a refresh sets pageNum to 1, the page-3 reply
        // arrives with 3 ≠ 1 and changes nothing.
        ActionHelper.querySearchMyList(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String model) {
                // Called on both the success and error paths, so the load-more footer always stops
                // spinning whatever the outcome.
                refreshLayout.finishLoadMore();
                try {
                    String json = new JSONObject(model).getString("list");
                    Gson gson = new Gson();
                    List<VideoEty> videoEtys = gson.fromJson(json, new TypeToken<List<VideoEty>>() {
                    }.getType());
                    int page = new JSONObject(model).getInt("pageNum");
                    if (page == pageNum) {
                        if (pageNum == 1) {
                            adapter.replaceData(videoEtys);
                        } else {
                            adapter.addData(videoEtys);
                        }
                    }
                    // The keyboard is closed and the content view shown even when a stale page was
                    // dropped, so the screen always leaves the loading state.
                    SoftInputUtils.closeSoftInput(mActivity);
                    loading.showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body missing "list" or "pageNum" lands here and switches to the retry
                    // view.
                    loading.showError();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                refreshLayout.finishLoadMore();
                // The code "EMPTY" shows the empty state for the first page; past the last page the
                // loaded works stay and the next pull asks for the same page again. Any other code
                // shows the retry view.
                if (code.equals("EMPTY")) {
                    if (pageNum == 1) {
                        loading.showEmpty();
                    } else {
                        pageNum--;
                    }
                } else {
                    loading.showError();
                }
            }
        });
    }

}
