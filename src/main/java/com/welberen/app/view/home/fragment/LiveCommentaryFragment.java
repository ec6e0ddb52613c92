/*
 * Shows the paged comments of one video, with each comment's replies nested in a second list, and
 * lets the user reply to a comment. The video id comes from the arguments set by newInstance.
 * qryComments fetches pages of 20, and the response either replaces the list (page 1) or is
 * appended to it. Pull-to-refresh, load-more and a sent reply all reach qryComments after first
 * resetting or advancing pageNum. unicode2String turns literal backslash-u escapes in comment text
 * back into characters before they are shown.
 */
package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.bean.VideoEtys;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.dialog.LiveEditBottomDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class LiveCommentaryFragment extends BaseAppFragment {
    /**
     * The page last asked for, shared by every request path; a response is shown only when the
     * pageNum it echoes equals this value.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;
    private RecyclerView listRv;

    //视频ID
    private int videoId;
    private List<VideoEtys> list;
    private LiveCourse2Bean liveCourseBean;
    private CommentsAdapter adapter;

    public static LiveCommentaryFragment newInstance(int videoId) {
        LiveCommentaryFragment fragment = new LiveCommentaryFragment();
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                qryComments();
                // The gesture is closed at once with success, without waiting for the response
                // that qryComments has only started.
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                qryComments();
                refreshLayout.finishRefresh(true);
            }
        });


    }

    @Override
    public void initialData() {
        loading.showContent();
        // -1 marks a missing argument; it is still sent to the query as the video id.
        videoId = getArguments() != null ? getArguments().getInt("videoId", -1) : -1;
        listRv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CommentsAdapter();
        listRv.setAdapter(adapter);
        qryComments();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Tapping a comment opens the reply dialog with that comment as the parent.
                final VideoEtys item = (VideoEtys) adapter.getItem(position);

                LiveEditBottomDialog dialog = new LiveEditBottomDialog(mActivity, new LiveEditBottomDialog.OnSendFinishListener() {
                    @Override
                    public void onSueccsss() {
                        // After a reply is sent, the whole list is reloaded from page 1, replacing
                        // what was loaded.
                        pageNum = 1;
                        qryComments();
                    }
                });
                // liveCourseBean is read here, so initInfo must have been called before any
                // comment is tapped.
                dialog.setId(liveCourseBean.getId());
                dialog.setParentId(item.getId() + "");
                dialog.setParentName(item.getUser().getNickname());
                dialog.show();
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }


    private void qryComments() {
        // Example: after three load-mores, pageNum is 4 and page 4 of size 20 is requested; if the
        // user refreshes before it returns, pageNum is back to 1 and the late page-4 reply fails
        // the check below and is dropped.
        ActionHelper.queryLiveCourseComment(mActivity, pageNum, 20, videoId, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String respString) {
                try {
                    JSONObject json = new JSONObject(respString);
                    // The array under "list" is taken as text and then mapped by Gson onto
                    // VideoEtys objects.
                    String commentlist = json.getString("list");
                    Gson gson = new Gson();
                    list = gson.fromJson(commentlist, new TypeToken<List<VideoEtys>>() {
                    }.getType());
                    int replyPageNum = new JSONObject(respString).getInt("pageNum");
                    // Drops replies to requests that a later refresh or load-more has overtaken.
                    if (replyPageNum == pageNum) {
                        if (pageNum == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }

                    }
                } catch (JSONException e) {
                    // A response without "list" or "pageNum" lands here and leaves the shown list
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMessage) {
                LogUtils.d(errorMessage);
                // A page that failed is asked for again by the next load-more.
                if (pageNum > 1) pageNum--;
            }
        });
    }

    /**
     * Supplies the course whose id the reply dialog posts to; it is not used for loading comments.
     */
    public void initInfo(LiveCourse2Bean liveCourseBean) {
        this.liveCourseBean = liveCourseBean;
    }

    /**
     * Lets the host reload from page 1, for example after its own comment has been posted.
     */
    public void onRefresh() {
        pageNum = 1;
        qryComments();

    }

    /**
     * Binds one top-level comment per row: author name, time, decoded content, circular avatar and
     * the nested replies.
     */
    class CommentsAdapter extends BaseQuickAdapter<VideoEtys, BaseViewHolder> {

        CommentsAdapter() {
            super(R.layout.adapter_comment_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final VideoEtys item) {
            // The praise count is still written into this view below, but the view stays hidden.
            helper.getView(R.id.item_comment_favor_tv).setVisibility(View.GONE);
            helper.setText(R.id.comment_item_name_tv, item.getUser().getNickname())
                    .setText(R.id.comment_item_time_tv, DateUtil.getShortTime3(item.getUptDatetime()))
                    .setText(R.id.comment_item_content_tv, unicode2String(item.getContent()))
                    .setText(R.id.item_comment_favor_tv, item.getPraiseSum() + "");

            Glide.with(mActivity)
                    .load(item.getUser().getHeadPortrait())
                    .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)))
                    .into((ImageView) helper.getView(R.id.comment_item_sdv));

            // Tapping the avatar opens the author's profile, passing the user id as an extra.
            helper.getView(R.id.comment_item_sdv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", item.getUser().getId());
                    DatingInfoActivity.start(mActivity, intent);

                }
            });
            // Rows are recycled, so the reply list is hidden explicitly when a comment has no
            // replies and gets a fresh adapter on each bind when it has some.
            if (item.getReply() == null || item.getReply().size() == 0) {
                helper.getView(R.id.reply_recycler_view).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.reply_recycler_view).setVisibility(View.VISIBLE);
                ((RecyclerView) helper.getView(R.id.reply_recycler_view)).setLayoutManager(new LinearLayoutManager(mActivity));
                ReplyCommentsAdapter replyCommentsAdapter = new ReplyCommentsAdapter(item.getReply());
                ((RecyclerView) helper.getView(R.id.reply_recycler_view)).setAdapter(replyCommentsAdapter);
            }

        }

    }

    /**
     * Binds one reply row inside a comment, showing name, short time and decoded content.
     */
    class ReplyCommentsAdapter extends BaseQuickAdapter<VideoEtys.ReplyBean, BaseViewHolder> {

        ReplyCommentsAdapter(List<VideoEtys.ReplyBean> data) {
            super(R.layout.adapter_reply_comment_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final VideoEtys.ReplyBean item) {

            // A reply without a user shows an empty name; otherwise the nickname is followed by a
            // colon.
            helper.setText(R.id.comment_item_name_tv, item.getUser() == null ? "" : item.getUser().getNickname() + ":")
                    .setText(R.id.comment_item_time_tv, DateUtil.getShortTime(item.getUptDatetime()))
                    .setText(R.id.comment_item_content_tv, unicode2String(item.getContent()));
        }
    }

    /**
     * Returns false at the first char outside 19968 (inclusive) to 40869 (exclusive), and true
     * otherwise, including for an empty string.
     */
    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            //是否是汉字
            if ((19968 <= c) && (c < 40869)) {
                continue;

            } else {
                return false;

            }
        }
        return true;
    }

    public static String unicode2String(String unicodeStr) {

        if (unicodeStr.contains("\\u")) {
            StringBuffer sb = new StringBuffer();
            // The regex matches a literal backslash followed by u; String.split drops trailing
            // empty pieces, so an escape at the very end of the text vanishes.
            String[] unicodeStrSp = unicodeStr.split("\\\\u");
            // Piece 0, the text before the first escape, is plain text; the escapes start at 1.
            sb.append(unicodeStrSp[0]);
            for (int i = 1; i < unicodeStrSp.length; i++) {
                String oddStr = null;
                //获取超出4位的位数
                if (unicodeStrSp[i].length() > 4) {
                    oddStr = unicodeStrSp[i].substring(4);
                    unicodeStrSp[i] = unicodeStrSp[i].substring(0, 4);
                }
                // A piece shorter than four chars is parsed whole. An empty or non-hex piece is no
                // escape: it is kept as typed.
                try {
                    int data = Integer.parseInt(unicodeStrSp[i], 16);
                    sb.append((char) data);
                } catch (NumberFormatException e) {
                    sb.append("\\u").append(unicodeStrSp[i]);
                }
                if (oddStr != null) {
                    sb.append(oddStr);
                }
            }
            return sb.toString();
        } else {
            return unicodeStr;
        }
    }

}
