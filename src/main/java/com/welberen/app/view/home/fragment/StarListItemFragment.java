/*
 * Paged list of users for one of two categories picked by classifyId from the arguments. getStar
 * sends classifyId 0 to ActionHelper.starWeek and any other value to starAll. Both request methods
 * share pageNum and treat replies the same way: apply a reply only if its pageNum matches the
 * current one, replace the list on page 1 and append later pages, then show content. A failed
 * request shows the error view, whose retry loads page 1 again. Tapping a row opens
 * DatingInfoActivity for that user.
 */
package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.view.home.adapter.StarItemAdapter;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 主播列表
 */
public class StarListItemFragment extends BaseAppFragment {

    private RecyclerView recyclerView;
    private StarItemAdapter adapter;

    // 0:本周明星  1:全部明星
    private int classifyId;
    /**
     * Page sent with the next request; refresh and retry reset it to 1 and load-more raises it.
     */
    private int pageNum = 1;
    private LoadingLayout loading;
    private SmartRefreshLayout refreshLayout;

    public static StarListItemFragment newInstance(int classifyId) {
        StarListItemFragment fragment = new StarListItemFragment();
        Bundle args = new Bundle();
        args.putInt("classifyId", classifyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classify_video_item;
    }

    @Override
    public void initialView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout =  view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);


        // Read here, not in initialData; newInstance always sets the arguments, so getArguments()
        // is non-null on that path.
        classifyId = getArguments().getInt("classifyId");
    }

    @Override
    public void initialListenter() {
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view is swapped for the loading view, and the first page is requested
                // again from scratch.
                loading.showLoading();
                pageNum = 1;
                getStar();
            }
        });

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getStar();
                // The refresh indicator is closed right after the request is sent, before any
                // reply.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer closes when the reply arrives, so no further page is asked for
                // meanwhile.
                pageNum += 1;
                getStar();
            }
        });
    }

    @Override
    public void initialData() {

        // Equal top and bottom padding of dimen_30 around the whole refresh layout.
        refreshLayout.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.dimen_30),0,getResources().getDimensionPixelOffset(R.dimen.dimen_30));


        //实例化布局样式并赋值给 recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        //实例化适配器并赋值给 recyclerView
        adapter = new StarItemAdapter(mActivity, classifyId);


        refreshLayout.setBackgroundResource(R.color.transparent);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserEty user=(UserEty)adapter.getItem(position);
                Intent intent=new Intent();
                intent.putExtra("userId",user.getId());
                DatingInfoActivity.start(mActivity,intent);
            }
        });

        getStar();
    }

    // 数据请求
    private void getStar() {
        // Only 0 picks the weekly list; every other value, not just 1, goes to starAll.
        if (classifyId == 0) {
            //本周明星
            starWeek();
        } else {
            // 全部明星
            starAll();
        }
    }


    // 本周明星
    private void starWeek() {
        ActionHelper.starWeek(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                refreshLayout.finishLoadMore();
                try {
                    String list=new JSONObject(data).getString("list");

                    List<UserEty> starList=new Gson().fromJson(list,new TypeToken<List<UserEty>>(){}.getType());
                   // A reply whose pageNum no longer matches, for example page 2 arriving after a
                   // refresh reset pageNum to 1, is skipped.
                   if(new JSONObject(data).getInt("pageNum")==pageNum){
                       if(pageNum==1){
                           adapter.replaceData(starList);
                       }else{
                           adapter.addData(starList);
                       }
                   }
                    // Runs even for a skipped stale reply, which ends the loading view after a
                    // retry.
                    loading.showContent();
                } catch (JSONException e) {
                    // On malformed JSON the loading layout is not switched, so a retry's loading
                    // view stays shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String message) {
                refreshLayout.finishLoadMore();
                // Even a failed later page covers the whole list with the error view; pageNum
                // keeps the failed value, but retry resets it to 1 anyway.
                loading.showError();
            }
        });
    }

    // 全部明星
    private void starAll() {
        // Same reply handling as starWeek, with only the endpoint changed.
        ActionHelper.starAll(mActivity, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                refreshLayout.finishLoadMore();
                try {
                    String list=new JSONObject(data).getString("list");
                    List<UserEty> starList=new Gson().fromJson(list,new TypeToken<List<UserEty>>(){}.getType());
                    if(new JSONObject(data).getInt("pageNum")==pageNum){

                        if(pageNum==1){
                            adapter.replaceData(starList);
                        }else{
                            adapter.addData(starList);
                        }
                    }

                    // The content view is shown whether or not the page was applied.
                    loading.showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrored(String code, String message) {
                refreshLayout.finishLoadMore();
                // Closes the load-more footer and shows the error view, the same as a failed
                // weekly request.
                loading.showError();
            }
        });
    }
}
