/*
 * Shows system messages as a paged list with pull to refresh and load more. The retry and refresh
 * listeners reset pageNum to 1, load more raises it by one, and initialData starts at page 1, each
 * then calling qrySystemLetters. Its callback replaces the rows for page 1, appends them for later
 * pages, and drives the loading layout, using a reply only when its echoed pageNum equals the
 * field. Rows have no tap action and show the message time and content.
 */
package com.welberen.app.view.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.MsgEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class LettersSystemFragment extends BaseAppFragment {


   private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SystemLettersAdapter adapter;

    /**
     * Page last requested, starting at 1. Compared with the page number echoed in each reply to
     * decide whether that reply is used.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public static LettersSystemFragment newInstance() {
        return new LettersSystemFragment();
    }


    @Override
    public void initialView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        loading = (LoadingLayout) view.findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the spinner and always restarts from page 1, whichever page had
                // failed.
                loading.showLoading();
                pageNum = 1;
                qrySystemLetters();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                qrySystemLetters();
                // The header is closed as soon as the request is sent, not in the callback, so new
                // rows appear after it hides.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request, and the reply must echo this value
                // to be used. The footer stays open until the reply, so no further page is asked
                // for meanwhile.
                pageNum++;
                qrySystemLetters();
            }
        });
    }

    private void qrySystemLetters() {
        ActionHelper.querySystemMsg(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                // The footer is closed on every successful reply, including ones whose page is
                // later dropped.
                refreshLayout.finishLoadMore();
                try {
                    // "list" is decoded by Gson into MsgEty objects and "pageNum" is read from a
                    // second parse. If either key is missing, JSONException is only printed and
                    // the loading layout stays as it was.
                    String jData = new JSONObject(data).getString("list");
                    List<MsgEty> list = new Gson().fromJson(jData, new TypeToken<List<MsgEty>>() {
                    }.getType());

                    int replyPageNum = new JSONObject(data).getInt("pageNum");
                    // A reply for a page other than the current one is ignored. For example, a
                    // page-3 reply arriving after a refresh reset pageNum to 1 is dropped.
                    if (replyPageNum == pageNum) {
                        if (pageNum == 1) {
                            // An empty first page shows the empty view and returns before
                            // replaceData, so any earlier rows stay in the adapter.
                            if (list.size() == 0) {
                                loading.showEmpty();
                                return;
                            }
                            adapter.replaceData(list);
                        } else {
                            // Later pages are appended even when empty, and showContent still
                            // follows.
                            adapter.addData(list);
                        }
                        loading.showContent();
                    } else {
                        // Only a mismatched reply with pageNum 0 switches to the empty view. Other
                        // mismatches change nothing.
                        if (replyPageNum == 0) {
                            loading.showEmpty();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String errorMsg) {
                refreshLayout.finishLoadMore();
                ToastUtil.showLongToast(mActivity, errorMsg);
                // Any error shows a toast and the error view, from which retry reloads page 1.
                loading.showError();
            }
        });
    }

    @Override
    public void initialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SystemLettersAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        pageNum = 1;
        // The request goes out only after the adapter exists, because the success callback writes
        // into it.
        qrySystemLetters();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classify_video_item;
    }

    class SystemLettersAdapter extends BaseQuickAdapter<MsgEty, BaseViewHolder> {

        public SystemLettersAdapter() {
            super(R.layout.adapter_system_letters);
        }

        @Override
        protected void convert(BaseViewHolder helper, MsgEty item) {
            helper.setText(R.id.time_tv, DateUtil.formatDate("yyyy/MM/dd HH:mm", item.getUptDatetime()));
            // The message content is shown exactly as received, after a fixed prefix.
            helper.setText(R.id.content_tv, "【百乐萌】" + item.getContent());

            Glide.with(mActivity)
                    .load("")
                    .apply(new RequestOptions()
                            .centerCrop().transform(new GlideCircleTransform(mActivity)).
                                    placeholder(R.mipmap.icon_head_default)
                    )
                    .into((CircleImageView) helper.getView(R.id.head_iv));
        }

    }

}
