/*
 * Lists paged flower-giving records for one video, fetched through ActionHelper.queryGiveFlower.
 * Each row shows the giver's nickname, the count, the date and a round avatar, and a tap opens
 * DatingInfoActivity for the giver. pageNum is shared state: pull-to-refresh and refreshLayout()
 * reset it to 1, load-more raises it, and qryFlower sends it. A reply is applied only when its own
 * pageNum equals the current one; page 1 replaces the list and later pages are appended. videoId
 * is read from the arguments in initialData and written to the saved state.
 */
package com.welberen.app.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.bean.FlowerBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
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

public class SendFlowersFragment extends BaseAppFragment {


    private RecyclerView listRv;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to ask for; starts at 1.
     */
    private int pageNum=1;
    private FlowersAdapter adapter;
    private LoadingLayout loading;
    /**
     * -1 when no id came with the arguments or the saved state.
     */
    private int videoId;


    public static SendFlowersFragment newInstance(int id) {
        SendFlowersFragment  sendFlowers= new SendFlowersFragment();
        Bundle args = new Bundle();
        args.putInt("videoId",id);
        sendFlowers.setArguments(args);
        return sendFlowers;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps videoId across recreation alongside the copy held in the arguments.
        outState.putInt("videoId", videoId);
    }

    @Override
    public void initialView(View view) {
        listRv = view.findViewById(R.id.list_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved value, or -1 when the key is missing.
            videoId = savedInstanceState.getInt("videoId", -1);
        }



    }
    /**
     * Reloads from page 1 in the same way as a pull-to-refresh, but without the refresh indicator.
     */
    public void refreshLayout(){

        pageNum=1;
        qryFlower();
    }

    @Override
    public void initialListenter() {

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                //加载更多
                // The spinner stops when the reply arrives, so no further page is asked for
                // meanwhile.
                qryFlower();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum=1;
                //加载刷新
                qryFlower();
                // Closes the refresh indicator as soon as the request is sent, not when the reply
                // comes.
                refreshLayout.finishRefresh(true);
            }
        });

    }

    @Override
    public void initialData() {
        // Shows content at once, so an empty list rather than a loading view appears until the
        // first reply.
        loading.showContent();


        // Falls back to -1 when there are no arguments or no videoId key.
        videoId =getArguments()!=null?getArguments().getInt("videoId",-1):-1;
        listRv.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.dimen_10),0,0);
        listRv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter=new FlowersAdapter();;
        //添加适配器绑定到列表上
        listRv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The giver's user id is handed to DatingInfoActivity as the "userId" extra.
                FlowerBean flowerBean= (FlowerBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("userId", flowerBean.getUser().getId());
                DatingInfoActivity.start(mActivity, intent);
            }
        });

        qryFlower();

    }

        /*查询送花记录*/
        private void qryFlower() {
        ActionHelper.queryGiveFlower(mActivity, videoId, pageNum, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                // Also runs for refresh and first-load replies; closing a footer that is not
                // loading is part of every success path.
                refreshLayout.finishLoadMore(true);
                try {
                    String list=new JSONObject(data).getString("list");
                    List<FlowerBean> flowerBeans=new Gson().fromJson(list,new TypeToken<List<FlowerBean>>(){}.getType());
                   // Drops stale replies. Example: load-more sets pageNum to 2, then a refresh
                   // resets it to 1 before page 2 answers; the reply carrying pageNum 2 no longer
                   // matches and is ignored.
                   if(new JSONObject(data).getInt("pageNum")==pageNum) {
                       if (pageNum == 1)
                           adapter.replaceData(flowerBeans);
                       else
                           adapter.addData(flowerBeans);
                   }

                } catch (JSONException e) {
                    // On malformed JSON the list keeps what it had and pageNum is not rolled back.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String message) {
                // Failures are only logged, and the list keeps what it had. A page that failed is
                // asked for again by the next load-more.
                refreshLayout.finishLoadMore(true);
                LogUtils.d(message);
                // pageNum never goes below 1. Example: page 3 fails, pageNum drops to 2, and the
                // next load-more raises it to 3 again; a failed page 1 leaves it at 1.
                if (pageNum > 1) pageNum--;
            }
        });
    }


    /**
     * Binds one FlowerBean per row using adapter_flower_item.
     */
    class FlowersAdapter  extends BaseQuickAdapter<FlowerBean, BaseViewHolder> {
        public FlowersAdapter() {
            super(R.layout.adapter_flower_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlowerBean item) {
            helper.setText(R.id.item_name_tv,item.getUser().getNickname())
                    .setText(R.id.item_content_tv,"送" + item.getSum() + "支玫瑰")
                    .setText(R.id.item_time_tv, DateUtil.formatDate("yyyy/MM/dd",Long.valueOf(item.getLastDatetime())));
            // The avatar is center-cropped and then made round by GlideCircleTransform.
            Glide.with(mActivity).load(item.getUser().getHeadPortrait())
                    .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)))
                    .into((ImageView) helper.getView(R.id.item_head_iv));

        }
    }
}
