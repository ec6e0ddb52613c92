package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.CommentBean;
import com.welberen.app.common.bean.VideoEtys;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.dialog.PromptDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 评论
 *
 */
public class CommentsFragment extends BaseAppFragment {

    private LoadingLayout loading;
    private RecyclerView listRv;
    private SmartRefreshLayout refreshLayout;

    /**
     * Page currently wanted, starting at 1; a successful response is applied only when its own
     * pageNum equals this value.
     */
    private int pageNum = 1;

    /**
     * Set to -1 when the fragment has no arguments or no "videoId" entry; the query is then still
     * sent with -1.
     */
    private int videoId;

    private CommentsAdapter adapter;
    /**
     * Holds only the page parsed most recently, not everything on screen; the adapter keeps the
     * accumulated rows.
     */
    private List<VideoEtys> list;

    /**
     * The id goes into the arguments bundle, so initialData reads it back under the same "videoId"
     * key, also after the system recreates the fragment.
     */
    public static CommentsFragment newInstance(int videoId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initialView(View view) {
        listRv = view.findViewById(R.id.list_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);
    }

    @Override
    public void initialListenter() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                // Loading is marked finished when the request returns, so no further page is
                // asked for meanwhile.
                qryComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                qryComments();
                // The refresh indicator is closed at once, not when the response arrives; the list
                // itself changes later in onSuccessed.
                refreshlayout.finishRefresh(true);
            }
        });
    }

    @Override
    public void initialData() {
        loading.showContent();
        videoId = getArguments() != null ? getArguments().getInt("videoId", -1) : -1;

        //评论列表
        listRv.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter must exist before qryComments runs, because its success callback writes into
        // it.
        adapter = new CommentsAdapter();
        listRv.setAdapter(adapter);

        qryComments();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoEtys videoEtys = ((VideoEtys) adapter.getItem(position));
                String id = String.valueOf(videoEtys.getId());
                String comment = "@" + videoEtys.getUser().getNickname() + ":";
                // The event carries the comment id and the "@nickname:" prefix under the "评论" tag;
                // this fragment opens no input of its own.
                EventBus.getDefault().post(new MessageObjectEvent<>("评论", new CommentBean(id, comment, null)));
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    /**
     * 查询评论
     */
    private void qryComments() {
        ActionHelper.qryVideoComment(mActivity, videoId, pageNum, 20, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String json) {
                // Load-more is closed on every success, even when the body fails to parse or the
                // page is dropped below.
                refreshLayout.finishLoadMore(true);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String listStr = jsonObject.getString("list");
                    list = new Gson().fromJson(listStr,new TypeToken<List<VideoEtys>>(){}.getType());
                    // Drops stale answers: if a refresh resets pageNum to 1 while a page 3 request
                    // is in flight, the page 3 response carries pageNum 3, fails this check and is
                    // not appended to the fresh list.
                    if (new JSONObject(json).getInt("pageNum") == pageNum){
                        if (pageNum == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }
                } catch (Exception ex) {
                    // A malformed body or a missing "list" or "pageNum" key ends here; the rows on
                    // screen stay as they were and pageNum stays raised.
                    LogUtils.e("json", ex);
                    ex.printStackTrace();
                }

            }

            @Override
            public void onErrored(String code, String msg) {
                // A failed query only leaves the loading layout showing its content, with no error
                // message. A page that failed is asked for again by the next load-more.
                refreshLayout.finishLoadMore(true);
                loading.showContent();
                // The floor keeps a failed first page or refresh at 1; a failed page 3 puts
                // pageNum back to 2.
                if (pageNum > 1) pageNum--;
            }
        });
    }

    /**
     * Restarts from page 1 for callers outside the fragment; unlike the pull-to-refresh path it
     * leaves the refresh indicator alone.
     */
    public void onRefresh() {
        pageNum = 1;
        qryComments();
    }

    class CommentsAdapter extends BaseQuickAdapter<VideoEtys, BaseViewHolder> {
        public CommentsAdapter() {
            super(R.layout.adapter_comment_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final VideoEtys item) {
            String content = unicode2String(item.getContent());

            helper.setText(R.id.comment_item_name_tv, item.getUser().getNickname())
                    .setText(R.id.comment_item_time_tv, DateUtil.getShortTime3(item.getUptDatetime()))
                    .setText(R.id.comment_item_content_tv, content)
                    .setText(R.id.item_comment_favor_tv, String.valueOf(item.getPraiseSum()));
            Glide.with(mActivity)
                    .load(item.getUser().getHeadPortrait())
                    .apply(new RequestOptions()
                                    .centerCrop()
                                    .transform(new GlideCircleTransform(mActivity)))
                    .into((ImageView) helper.getView(R.id.comment_item_sdv));
            // The listener is set again on each bind, so a recycled row opens the profile of the
            // user it now shows.
            helper.getView(R.id.comment_item_sdv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", item.getUser().getId());
                    DatingInfoActivity.start(mActivity, intent);
                }
            });
            //评论回复
            if (item.getReply() == null) {
                helper.getView(R.id.reply_recycler_view).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.reply_recycler_view).setVisibility(View.VISIBLE);
            }
            ((RecyclerView) helper.getView(R.id.reply_recycler_view)).setLayoutManager(new LinearLayoutManager(mActivity));
            // A new layout manager and reply adapter are built on every bind, since each row's
            // reply data differs; a row with no replies is hidden above.
            ReplyCommentsAdapter replyAdapter = new ReplyCommentsAdapter(item.getReply());
            ((RecyclerView) helper.getView(R.id.reply_recycler_view)).setAdapter(replyAdapter);

            helper.getView(R.id.item_comment_favor_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the user is not logged in the tap does nothing, with no prompt.
                    if (new CommonUtils(mActivity).isLogin()) {
                        ActionHelper.addCommentPraise(mActivity, item.getId(), new TextCallback(mActivity) {
                            @Override
                            public void onSuccessed(String json) {
                                // The response body is not read; the local flag picks the
                                // direction, so an unpraised item with 4 praises becomes praised
                                // with 5, and a second successful tap brings it back to 4.
                                if (!item.isPraise()) {
                                    ToastUtil.showLongToast(mActivity, "好赞");
                                    item.setPraise(true);
                                    item.setPraiseSum(item.getPraiseSum() + 1);
                                    helper.setText(R.id.item_comment_favor_tv, String.valueOf(item.getPraiseSum()));
                                } else {
                                    item.setPraise(false);
                                    item.setPraiseSum(item.getPraiseSum() - 1);
                                    helper.setText(R.id.item_comment_favor_tv, String.valueOf(item.getPraiseSum()));
                                }

                            }

                            @Override
                            public void onErrored(String code, String msg) {
                                // The server message is shown in a dialog, and the item's praise
                                // state and count stay unchanged.
                                new PromptDialog(mActivity, false, msg, null).show();
                            }
                        });
                    }
                }
            });

        }
    }

    class ReplyCommentsAdapter extends BaseQuickAdapter<VideoEtys.ReplyBean, BaseViewHolder> {
        public ReplyCommentsAdapter(List<VideoEtys.ReplyBean> reply) {
            // Each comment's reply list is handed straight to this adapter as its data.
            super(R.layout.adapter_reply_comment_item, reply);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoEtys.ReplyBean item) {
            helper.setText(R.id.comment_item_name_tv, item.getUser().getNickname() + ":")
                    .setText(R.id.comment_item_time_tv, DateUtil.getShortTime(item.getUptDatetime()))
                    .setText(R.id.comment_item_content_tv, unicode2String(item.getContent()));
        }
    }


    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Returns false at the first character outside the checked range and true otherwise,
            // so an empty string gives true.
            if(!('\u4e00'<= c && c<'\u9fa5'))
                return false;
        }
        return true;
    }

    /**
     * unicode to 汉字
     */
    public static String unicode2String(String unicode) {

        // A null argument fails at the indexOf check below with a NullPointerException.
        StringBuffer string = new StringBuffer();
        //不含 \\u 转义的字符串不用处理直接返回
        if(unicode.indexOf("\\u") != -1){
            String[] hex1 = unicode.split("\\\\u");
            // The text before the first escape is plain text.
            string.append(hex1[0]);

            for (int i = 1; i < hex1.length; i++) {
                int data = 0;
                String hex = null;

                // Only the first four characters count as the code; in the example, "0041yz" keeps
                // "0041" and holds "yz" aside to follow the decoded character, giving "xAyz".
                if (hex1[i].length() > 4) {
                    hex = hex1[i].substring(4);//4位编码之后的普通文本
                    hex1[i] = hex1[i].substring(0,4);//4位十六进制编码，如：59BD
                }

                // A segment whose code part is not hexadecimal is no escape: it is kept as typed.
                try {
                    data = Integer.parseInt(hex1[i], 16);
                    string.append((char) data);
                } catch (NumberFormatException e) {
                    string.append("\\u").append(hex1[i]);
                }
                if (hex != null) {
                    string.append(hex);
                }
            }
            unicode = string.toString();
        }

        // Input without any escape comes back as the same string object, untouched.
        return unicode;
    }
}
