/*
 * Lists events in a paged, pull-to-refresh RecyclerView topped by two headers: a banner of
 * recommended items and a row of up to three star avatars. Three independent requests fill the
 * screen. qryBanner rebuilds the banner, getHomeStar fills the avatars, and qryActiveList loads
 * one page of events. Events replace the list on page 1 and are appended on later pages. pageNow
 * is shared state: refresh and retry reset it to 1 before requesting, while load-more increments
 * it first. Tapping an event opens either the enroll route or ActiveActivity; tapping a banner
 * slide opens a screen chosen by the item's type.
 */
package com.welberen.app.view.active.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.EventBean;
import com.welberen.app.common.bean.RecommendsEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.UIUtils;
import com.welberen.app.view.active.activity.ActiveActivity;
import com.welberen.app.view.home.activity.LiveCourseAcrivity;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.activity.StarActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class ActiveFragment extends BaseAppFragment {

    private RecyclerView listRv;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loading;

    private ActiveAdapter adapter;
    //页码
    private int pageNow = 1;
    //分页大小
    private int pageSize = 10;

    //头部UI
    private View root;
    private Banner banner;
    private ImageView starIv1, starIv2, starIv3;
    private LinearLayout starLl;
    /**
     * Holds the recommendations in slide order. setBanner removes entries of unknown type, and the
     * banner click listener indexes this list by slide position.
     */
    private List<RecommendsEty> bannerList = new ArrayList<>();
    private List<UserEty> homeStarUsers = new ArrayList<>();

    public static ActiveFragment newInstance() {
        return new ActiveFragment();
    }

    @Override
    public void initialView(View view) {

        // Both header views are inflated below with refreshLayout only lending layout params
        // (attach is false). initialData later adds them to the adapter as headers.
        listRv = view.findViewById(R.id.list_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loading = view.findViewById(R.id.loading);

        //头部UI
        root = LayoutInflater.from(mActivity).inflate(R.layout.layout_active_banner, refreshLayout, false);
        banner = root.findViewById(R.id.banner_view);

        // root (the banner) and then the star row (starLl) are later added as the list headers.
        starInitialView();
        // The create button is optional in the layout. When it is present it is shown, and a tap
        // opens the "activity_form" route only when CommonUtils reports the user as logged in.
        TextView tv = view.findViewById(R.id.create);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new CommonUtils(mActivity).isLogin()) {
                        LibKt.toWidgetPathRoute(mActivity, "activity_form");
                    }
                }
            });
        }

    }

    /**
     * Inflates the star row and keeps starLl, its inner layout, which initialData adds as the
     * second list header. A tap anywhere on starLl opens StarActivity with no extras.
     */
    private void starInitialView() {
        View star = LayoutInflater.from(mActivity).inflate(R.layout.view_list_star, refreshLayout, false);
        starLl = star.findViewById(R.id.start_ll);
        starIv1 = star.findViewById(R.id.star_iv1);
        starIv2 = star.findViewById(R.id.star_iv2);
        starIv3 = star.findViewById(R.id.star_iv3);
        starLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarActivity.start(mActivity, null);
            }
        });
    }

    @Override
    public void initialListenter() {
        // Retry shows the loading view, resets to page 1 and requests the banner and the events;
        // the star row is not requested again here.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.showLoading();
                pageNow = 1;
                qryBanner();
                qryActiveList();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances pageNow before requesting, so the callback sees a page above
                // 1 and appends. finishLoadMore is called without waiting for the request's
                // callback.
                pageNow++;
                qryActiveList();
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the banner and page 1 of events, which replaces the
                // list. Like retry, it leaves the star row as is.
                pageNow = 1;
                qryBanner();
                qryActiveList();
                refreshLayout.finishRefresh(true);
            }
        });
    }

    /**
     * Public full reload that, unlike pull-to-refresh, also requests the star row. It shows the
     * loading view, resets to page 1 and passes a new LinearLayoutManager and position 0 to
     * UIUtils.MoveToPosition.
     */
    public void onRefresh() {
        loading.showLoading();
        pageNow = 1;
        qryBanner();
        qryActiveList();
        getHomeStar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        UIUtils.MoveToPosition(layoutManager, listRv, 0);
    }

    /**
     * Loads up to the first three users' head portraits into starIv1 to starIv3 in order, as
     * circles, skipping null entries. Image views beyond the list's size keep what they showed
     * before. For example, two users fill starIv1 and starIv2 and leave starIv3 untouched.
     */
    private void updataStarUI(List<UserEty> list) {
        homeStarUsers.clear();
        homeStarUsers.addAll(list);

        if (list.size() >= 3) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv1);
            }
            if (list.get(1) != null) {
                Glide.with(mActivity).load(list.get(1).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv2);
            }
            if (list.get(2) != null) {
                Glide.with(mActivity).load(list.get(2).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv3);
            }
        } else if (list.size() == 2) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv1);
            }
            if (list.get(1) != null) {
                Glide.with(mActivity).load(list.get(1).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv2);
            }
        } else if (list.size() == 1) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate()).into(starIv1);
            }
        }
    }

    /**
     * Requests the star list, reads the "list" array from the JSON text and passes it to
     * updataStarUI. A JSONException is only printed, and server errors change nothing on screen.
     */
    private void getHomeStar() {
        //明星
        ActionHelper.starWeek(mActivity, 1, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String stringData = jsonObject.getString("list");
                    List<UserEty> list = new Gson().fromJson(stringData, new TypeToken<List<UserEty>>() {
                    }.getType());
                    updataStarUI(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String errormsg) {

            }
        });
    }

    @Override
    public void initialData() {
        // The refresh header uses white for its accent and the primary color for its background.
        ClassicsHeader classicsHeader = new ClassicsHeader(mActivity);
        classicsHeader.setAccentColorId(R.color.color_ffffff);
        classicsHeader.setPrimaryColorId(R.color.colorPrimary);
        refreshLayout.setRefreshHeader(classicsHeader);

        // setBanner runs here with bannerList still empty. It runs again each time qryBanner
        // receives a non-empty list.
        bannerStyle();
        setBanner();

        // The adapter must be set before the first requests below, because their callbacks call
        // replaceData or addData on it.
        listRv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new ActiveAdapter();
        listRv.setAdapter(adapter);
        // The banner goes in as the first header and the star row as the second, so both sit above
        // the event rows.
        adapter.addHeaderView(root);
        adapter.addHeaderView(starLl);
        adapter.openLoadAnimation();

        // The first load requests the banner, page 1 of events and the star row. Each reply fills
        // its own part of the screen independently.
        pageNow = 1;
        qryBanner();
        qryActiveList();
        getHomeStar();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBean eventBean = (EventBean) adapter.getItem(position);
                //有地址时进入活动报名
                if (eventBean.getAddress()!=null){
                    Map<String,String> params=new HashMap<>();
                    params.put("id",String.valueOf(eventBean.getActivityId()));
                    LibKt.toWidgetPathRoute(mActivity,"activity_enroll",params);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("eventBean", eventBean);
                    ActiveActivity.start(mActivity, intent);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    private void bannerStyle() {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The banner fills its parent in both directions.
        banner.setLayoutParams(layoutParams);
        // 设置banner样式
        banner.setBannerStyle(5);
        // 设置指示器位置
        banner.setIndicatorGravity(6);
        // 设置轮播间隔时间
        banner.setDelayTime(5000);
    }

    /**
     * Rebuilds parallel lists of titles and image addresses from bannerList, hands both to the
     * banner with an image loader and click listener, and starts it again.
     */
    private void setBanner() {
        List<String> listTitles = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // Only the four known types add a title and an image. Other types are dropped from
        // bannerList, so that a slide's position still points at its own entry.
        for (Iterator<RecommendsEty> it = bannerList.iterator(); it.hasNext(); ) {
            RecommendsEty recommendsEty = it.next();
            switch (recommendsEty.getType()) {
                case "CURRICULUM":
                    listTitles.add(recommendsEty.getLiveCourse().getRoomTitle());
                    list.add(recommendsEty.getLiveCourse().getPreviewImg());
                    break;
                case "VIDEO":
                    listTitles.add(recommendsEty.getVideo().getTitle());
                    list.add(recommendsEty.getVideo().getPreviewImg());
                    break;
                case "REVIEW":
                    listTitles.add(recommendsEty.getLiveCourse().getRoomTitle());
                    list.add(recommendsEty.getLiveCourse().getPreviewImg());
                    break;
                case "ACTIVITY":
                    listTitles.add(recommendsEty.getActivityJava().getName());
                    list.add(recommendsEty.getActivityJava().getImgUrl());
                    break;
                default:
                    it.remove();
                    break;
            }
        }
        banner.setImages(list);
        banner.setBannerTitles(listTitles);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is one image address from list, loaded with a default placeholder and
                // center crop.
                Glide.with(mActivity).load(path).apply(new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop()).into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The code treats the position as starting at 1, hence the minus one. Tapping the
                // first slide gives position 1 and reads bannerList.get(0). CURRICULUM passes the
                // course id as "videoId" to course details. VIDEO passes the video id to video
                // details. REVIEW passes the pull stream address as "flv" to the live screen.
                // ACTIVITY passes the event as "eventBean" to ActiveActivity. Any other type does
                // nothing.
                switch (bannerList.get(position - 1).getType()) {
                    case "CURRICULUM":
                        Intent intent = new Intent();
                        intent.putExtra("videoId", bannerList.get(position - 1).getLiveCourse().getId());
                        LiveCourseDetailsActivity.start(mActivity, intent);
                        break;
                    case "VIDEO":
                        Intent intent1 = new Intent();
                        intent1.putExtra("videoId", bannerList.get(position - 1).getVideo().getId());
                        VideoDetailsActivity.start(mActivity, intent1);
                        break;
                    case "REVIEW":
                        Intent intent2 = new Intent();
                        intent2.putExtra("flv", bannerList.get(position - 1).getLiveCourse().getPullRtmpUrl());
                        LiveCourseAcrivity.start(mActivity, intent2);
                        break;
                    case "ACTIVITY":
                        Intent intent3 = new Intent();
                        intent3.putExtra("eventBean", bannerList.get(position - 1).getActivityJava());
                        ActiveActivity.start(mActivity, intent3);
                        break;
                }
            }
        });
        // 启动
        banner.start();
    }

    /**
     * Fetches recommendations from the "recommends" JSON array. A null or empty list keeps the
     * current banner; otherwise bannerList is replaced and setBanner rebuilds the slides. Parse
     * errors are printed and server errors are ignored.
     */
    private void qryBanner() {
        ActionHelper.queryHomeRecommend(mActivity, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String stringData = jsonObject.getString("recommends");
                    List<RecommendsEty> list = new Gson().fromJson(stringData, new TypeToken<List<RecommendsEty>>() {
                    }.getType());
                    if (list == null || list.size() == 0) {
                        return;
                    } else {
                        bannerList.clear();
                        bannerList.addAll(list);
                        setBanner();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String errormsg) {

            }
        });
    }

    /**
     * 活动列表
     */
    private void qryActiveList() {
        // Requests page pageNow of size pageSize for the account phone. The callback checks
        // pageNow as it stands when the reply arrives, to choose between replacing and appending.
        ActionHelper.queryActivityList(mActivity, AccountLogic.getPhone(), pageNow, pageSize, new ObjectCallback<List<EventBean>>(mActivity) {
            @Override
            public void onSuccessed(List<EventBean> result) {
                // A null result becomes an empty list. On page 1 that clears the rows; on later
                // pages nothing is added.
                if (result == null) {
                    result = new ArrayList<>();
                }
                if (pageNow == 1) {
                    adapter.replaceData(result);
                } else {
                    adapter.addData(result);
                }
                // The loading layout switches to content after each successful page, including an
                // empty one.
                loading.showContent();
            }

            @Override
            public void onErrored(String code, String errormsg) {
                // Any failed page, first or later, switches the whole screen to the error view.
                // Its retry listener reloads from page 1.
                loading.showError();
            }

            @Override
            public Type getType() {
                return new TypeToken<List<EventBean>>() {
                }.getType();
            }
        });

    }

    /**
     * Binds one event row: the name as title, a status label, a type label and the cover image.
     */
    class ActiveAdapter extends BaseQuickAdapter<EventBean, BaseViewHolder> {

        ActiveAdapter() {
            super(R.layout.adapter_event_details_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, EventBean item) {
            // The label is "已报名" only when the account phone is non-empty and the event is joined;
            // otherwise it is "点击报名". The end-date check below overrides both.
            String eventState="";
            //是否已登录
            if (!DataUtil.isEmpty(AccountLogic.getPhone())){
                //是否已报名
                if (item.isJoin()){
                    eventState="已报名";
                }else {
                    eventState="点击报名";
                }
            }else {
                eventState="点击报名";
            }
            //活动状态
            Date currentTime=new Date();
            Date endTime=new Date(item.getEndDate());
            // Once the current time is after the end date, the label becomes "已结束" whatever the
            // sign-up state.
            if (currentTime.after(endTime)){
                eventState="已结束";
            }
            //活动类型：str中下标2的字符为3时是线下活动
            char eventType=item.getStr().charAt(2);
            // str must have at least three characters, or charAt throws. Any character other than
            // 3 labels the row as a video shooting event ("视频拍摄活动").
            String eventTypeStr=String.valueOf(eventType);
            if (eventTypeStr.equals("3")){
                eventTypeStr="线下活动";
            }else {
                eventTypeStr="视频拍摄活动";
            }
            helper.setText(R.id.event_item_title, item.getName())
                    .setText(R.id.event_state_tv, eventState)
                    .setText(R.id.state_tv,eventTypeStr);
            // The cover is center-cropped, with the default picture shown while it loads.
            Glide.with(mActivity).load(item.getImgUrl()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_picture)).into((ImageView) helper.getView(R.id.event_item_sdv));
        }
    }
}
