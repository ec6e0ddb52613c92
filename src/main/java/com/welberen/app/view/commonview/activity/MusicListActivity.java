/*
 * Shows a paged list of music from the server, plays whichever entry the user taps, and returns
 * the chosen entry to the page that opened it. queryMusic requests page pageNum with a fixed
 * second argument of 2. Pull-to-refresh and retry reset the page to 1, load-more advances it, and
 * each reply either replaces or extends the adapter's list. The data field holds the current
 * choice: it starts as the "data" extra, is replaced on each tap, decides the highlighted icon in
 * MusicAdapter, and is posted on EventBus under "音乐" when confirm is pressed. A single MediaPlayer
 * is created in initialView, paused and resumed with the activity, and released in onDestroy.
 */
package com.welberen.app.view.commonview.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.MusicEty;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 音乐列表
 */
public class MusicListActivity extends BaseAppActivity {
    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView rightTv;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;
    private MusicAdapter adapter;
    /**
     * Page sent by queryMusic; reset to 1 on refresh or retry, raised by one on load more and
     * lowered again when that load fails.
     */
    private int pageNum = 1;
    /**
     * One player serves every tap; reset() before each new source returns it to the idle state,
     * where setDataSource is allowed.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The current choice, or null when the caller passed none and nothing has been tapped yet;
     * confirm posts whatever it holds.
     */
    private MusicEty data;

    /**
     * Copies every extra of the given intent, such as the caller's "data" entry, onto a fresh
     * explicit intent; a null intent opens the list with no preselection.
     */
    public static void start(Activity act, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(act, MusicListActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        }
        act.startActivity(starter);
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
        // initialListenter attaches the info listener to this player, so the player must already
        // exist by then.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pageNum = 1;
                queryMusic();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before querying. The indicator closes when the response
                // arrives, so no second load-more moves the page on meanwhile.
                pageNum++;
                queryMusic();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                queryMusic();
                // The refresh indicator closes at once. Load-more works differently: its indicator
                // is closed only when onSuccessed or onErrored runs.
                refreshLayout.finishRefresh();
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtils.d("msg>>>>>>>>>>>>>>>" + what);
                // Returning false reports the info event as not handled; the listener only logs
                // the code.
                return false;
            }
        });
    }

    @Override
    public void initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        titleTv.setText("选择音乐");
        rightTv.setText("确认");
        // This is the caller's preselection. Without the extra it is null, and no row is
        // highlighted until a tap.
        data = (MusicEty) getIntent().getSerializableExtra("data");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // reset() drops whatever was playing or preparing, so a tap during playback
                    // switches tracks.
                    mMediaPlayer.reset();
                    MusicEty data = (MusicEty) adapter.getItem(position);
                    // content1 is the playable source, and the same field identifies the chosen
                    // row in MusicAdapter.convert.
                    mMediaPlayer.setDataSource(data.getContent1());
                    // Preparation is asynchronous; playback starts only in onPrepared, and the
                    // toast covers the wait.
                    mMediaPlayer.prepareAsync();
                    ToastUtil.showLongToast(mActivity, "加载中...");
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            // This is the only redraw after a tap, so the highlight moves once the
                            // track is prepared; by then data already holds the tapped entry.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs even when setDataSource throws, so confirm returns the tapped entry
                // even if it could not be played.
                MusicListActivity.this.data = (MusicEty) adapter.getItem(position);
            }
        });
        queryMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared player resumes when the screen returns; onPause pauses it so sound does not
        // continue behind another screen.
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // release() frees the player's native resources, but the field is not cleared, so
            // nothing may touch the player afterwards.
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.tv_app_head_right) {
            // PhotoReleaseActivity's subscriber matches the "音乐" message and stores the entry as
            // its music; finish then returns to that page.
            EventBus.getDefault().post(new MessageObjectEvent<MusicEty>("音乐", data));
            finish();
        }
    }

    private void queryMusic() {
        ActionHelper.queryMusic(mActivity, pageNum, 2, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                refreshLayout.finishLoadMore();
                try {
                    JSONObject object = new JSONObject(response);
                    // The "list" field is a JSON array string that Gson parses into MusicEty
                    // items. A missing field throws JSONException, which is only printed, so
                    // showContent is skipped and the loading view keeps its state.
                    String str = object.getString("list");
                    //解析json集合
                    List<MusicEty> data = new Gson().fromJson(str, new TypeToken<List<MusicEty>>() {
                    }.getType());
                    JSONObject object1 = new JSONObject(response);
                    int page = object1.getInt("pageNum");
                    // The reply echoes its page number, and a reply that no longer matches is
                    // dropped. For example, a page-3 load-more that returns after a refresh has
                    // set pageNum back to 1 is ignored.
                    if (page == pageNum) {
                        if (pageNum == 1) {
                            // Page 1 replaces the whole list, so a refresh or retry does not
                            // duplicate rows; later pages are appended.
                            adapter.replaceData(data);
                        } else {
                            adapter.addData(data);
                        }
                    }
                    // The content view is shown even when the page check dropped the reply.
                    loading.showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMsg) {
                LogUtils.d(errorMsg);
                // A failed load-more steps the page back; a failed first page shows the error
                // view, whose retry asks for it again.
                refreshLayout.finishLoadMore(false);
                if (pageNum != 1) {
                    pageNum--;
                } else {
                    loading.showError();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_loading_list;
    }

    class MusicAdapter extends BaseQuickAdapter<MusicEty, BaseViewHolder> {

        public MusicAdapter() {
            super(R.layout.adapter_music_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicEty item) {
            helper.setText(R.id.music_title_tv, item.getTitle())
                    .setText(R.id.music_author_tv, item.getAuthor());
            // Title and author are always bound. Once a choice exists, the play icon is on for the
            // row whose content1 equals the chosen entry's and off for every other row.
            if (data != null) {
                if (data.getContent1().equals(item.getContent1()))
                    ((ImageView) helper.getView(R.id.music_bfr_iv)).setImageResource(R.mipmap.t1_music_bfr_on);
                else
                    ((ImageView) helper.getView(R.id.music_bfr_iv)).setImageResource(R.mipmap.t1_music_bfh_off);
            }
        }
    }

}
