/*
 * Shows a paged list of letters with pull to refresh and scroll to load more, and tapping a row
 * opens that letter by its id. The retry, refresh and load-more listeners and initialData all set
 * pageNum and then call qryPersonalLetters. That request's callback replaces the rows for page 1,
 * appends them for later pages, and switches the loading layout between content, empty and error.
 * pageNum is the shared state that decides whether a reply is used at all, since the server echoes
 * the page it answered.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.LettersEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.view.mine.activity.ReceivedLetterActivity;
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

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

public class LettersPersonalFragment extends BaseAppFragment {

   private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PersonalLettersAdapter adapter;

    /**
     * Page last requested, starting at 1. Refresh, retry and initialData reset it to 1, and load
     * more raises it by one.
     */
    private int pageNum = 1;

    public static LettersPersonalFragment newInstance() {
        return new LettersPersonalFragment();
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
                // Retry shows the spinner and restarts from page 1, so a failure while loading a
                // later page still reloads the list from the top.
                loading.showLoading();
                pageNum = 1;
                qryPersonalLetters();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                qryPersonalLetters();
                // The header is closed straight after the request is sent rather than in the
                // callback, so it hides before data arrives and the rows are swapped later by
                // replaceData.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves forward before the request goes out, and the answer is checked
                // against this new value. The footer stays open until the answer arrives, so no
                // further page is asked for meanwhile.
                pageNum++;
                qryPersonalLetters();
            }
        });
    }

    private void qryPersonalLetters() {
        ActionHelper.qryMeListLetter(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                // The load-more footer is closed on every successful reply, whether or not the
                // page turns out to be used.
                refreshLayout.finishLoadMore();
                try {
                    // The reply is parsed twice: "list" is decoded by Gson into LettersEty objects
                    // and "pageNum" is read separately. A missing key throws JSONException, which
                    // is only printed and leaves the loading layout unchanged.
                    String jData = new JSONObject(data).getString("list");
                    List<LettersEty> list = new Gson().fromJson(jData, new TypeToken<List<LettersEty>>() {
                    }.getType());

                    int replyPageNum = new JSONObject(data).getInt("pageNum");
                    // A reply for another page is dropped. For example, a page-2 reply arriving
                    // after a refresh has reset pageNum to 1 fails this test.
                    if (replyPageNum == pageNum) {
                        if (pageNum == 1) {
                            // An empty first page shows the empty view and returns before
                            // replaceData, so the adapter keeps whatever rows it already held.
                            if (list.size() == 0) {
                                loading.showEmpty();
                                return;
                            }
                            adapter.replaceData(list);
                        } else {
                            // An empty later page appends nothing but still reaches showContent.
                            adapter.addData(list);
                        }
                        loading.showContent();
                    } else {
                        // A mismatched reply that carries pageNum 0 is taken to mean there is no
                        // data and shows the empty view. Any other mismatch is ignored.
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
                // An error on any page covers the list with the error view, whose retry listener
                // reloads from page 1.
                loading.showError();
            }
        });
    }

    @Override
    public void initialData() {
        loading.setEmptyText("撩起来");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PersonalLettersAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                LettersEty item = (LettersEty) adapter.getItem(position);
                // Only the letter's id is handed to ReceivedLetterActivity, under the "id" extra.
                intent.putExtra("id", item.getId());
                ReceivedLetterActivity.start(mActivity, intent);
            }
        });

        // The first request is sent only after the adapter is assigned, because the callback
        // writes into it.
        pageNum = 1;
        qryPersonalLetters();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_personal_letters_item;
    }

    class PersonalLettersAdapter extends BaseQuickAdapter<LettersEty, BaseViewHolder> {

        public PersonalLettersAdapter() {
            super(R.layout.adapter_personal_letters);
        }

        @Override
        protected void convert(BaseViewHolder helper, LettersEty item) {
            helper.setText(R.id.time_tv, DateUtil.formatDate("yyyy/MM/dd HH:mm", item.getUptDatetime()));
            // Two tests choose among four sentences. If the sender's nickname equals the account's
            // nickname, the user wrote it; if parentId is empty, it is a new letter rather than a
            // reply. For example, a matching sender with a parentId gives the form saying you
            // replied to the recipient.
            helper.setText(R.id.content_tv, item.getFromUser().getNickname().equals(AccountLogic.getNickName()) ?
                    (DataUtil.isEmpty(item.getParentId()) ? "你给【" + item.getToUser().getNickname() + "】写了一封信。" : "你给【" + item.getToUser().getNickname() + "】回了一封信。") :
                    (DataUtil.isEmpty(item.getParentId()) ? "【" + item.getFromUser().getNickname() + "】给你写了一封信。" : "【" + item.getFromUser().getNickname() + "】给你回了一封信。"));

            // The avatar always comes from the sender, even for letters the user wrote. It is
            // cropped to a circle, and a default icon shows while it loads.
            Glide.with(mActivity)
                    .load(item.getFromUser().getHeadPortrait())
                    .apply(new RequestOptions().placeholder(R.mipmap.icon_head_default).centerCrop()
                            .transform(new GlideCircleTransform(mActivity)))
                    .into((ImageView) helper.getView(R.id.head_iv));
        }

    }

}
