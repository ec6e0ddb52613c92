/*
 * Home feed screen: a paged video list under two header rows, a banner of recommended content and
 * a row of up to three weekly star avatars. initialView finds the views and starts the banner
 * request, initialListenter wires clicks, refresh, load-more and scrolling, and initialData builds
 * the adapter and loads the first page and the stars. qryAllVideo loads pages against the shared
 * pageNum, which refresh, load-more, retry and failures move; a reply for a page no longer wanted
 * is dropped. Scrolling sends messages to handler, which slides the shoot button out and back,
 * with isShow as their shared state.
 */
package com.welberen.app.view.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.RecommendsEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.UIUtils;
import com.welberen.app.view.active.activity.ActiveActivity;
import com.welberen.app.view.commonview.activity.VideoReleaseActivity;
import com.welberen.app.view.home.activity.LiveCourseAcrivity;
import com.welberen.app.view.home.activity.LiveCourseDetailsActivity;
import com.welberen.app.view.home.activity.SearchVideoActivity;
import com.welberen.app.view.home.activity.StarActivity;
import com.welberen.app.view.home.activity.VideoDetailsActivity;
import com.welberen.app.view.home.activity.WaveActivity;
import com.welberen.app.view.home.adapter.SingleItemAdapter;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.animbutton.AnimatorUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import ezy.ui.layout.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class HomeFragment extends BaseAppFragment {
    private RecyclerView recyclerView;
    private SingleItemAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View top;
    private Banner banner;
    /**
     * Page last asked of the video feed, starting at 1. Load-more raises it, refresh and retry
     * reset it, and a failed later page lowers it again, so the page check in qryAllVideo compares
     * against the page still wanted.
     */
    private int pageNum = 1;
    private ImageView searchLl, starIv1, starIv2, starIv3;
    private ImageView ivAdd;
    private LoadingLayout loading;
    private ImageView homeShotIv;
    private LinearLayout starLl;
    /**
     * Copy of the latest star list, replaced as a whole on each reply.
     */
    private List<UserEty> homeStarUsers = new ArrayList<>();
    /**
     * Message codes for handler: HIDE slides the shoot button away and SHOW brings it back.
     */
    private final int HIDE = 8945;
    private final int SHOW = 9899;
    /**
     * True while homeShotIv is on screen; handler reads it so that repeated scroll messages start
     * at most one animation per change of state.
     */
    private boolean isShow = true;

    /**
     * Makes the banner fill its parent, sets its look and puts 5000 ms between slides; images and
     * titles arrive later through setBanner.
     */
    private void bannerStyle() {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        banner.setLayoutParams(linearParams);
        // circle indicator with title inside, indicator centered
        banner.setBannerStyle(5);
        banner.setIndicatorGravity(6);
        banner.setDelayTime(5000);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initialView(View view) {
        // The field initializer of pmActivity copied mActivity when the object was built; this
        // copies it again now that the view is being set up.
        pmActivity=mActivity;
        searchLl = (ImageView) view.findViewById(R.id.search_ll);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add_friend);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loading = (LoadingLayout) view.findViewById(R.id.loading);
        homeShotIv = (ImageView) view.findViewById(R.id.home_shot_iv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The star row is inflated with refreshLayout for its layout params but not attached; only
        // its root and three image views are kept.
        top = LayoutInflater.from(mActivity).inflate(R.layout.view_list_star, refreshLayout, false);
        starLl = (LinearLayout) top.findViewById(R.id.start_ll);
        starIv1 = (ImageView) top.findViewById(R.id.star_iv1);
        starIv2 = (ImageView) top.findViewById(R.id.star_iv2);
        starIv3 = (ImageView) top.findViewById(R.id.star_iv3);
        // top now holds the banner layout; initialData adds it as the list header and starLl,
        // the root of the star layout, below it.
        top = LayoutInflater.from(mActivity).inflate(R.layout.layout_active_banner, refreshLayout, false);
        banner = (Banner) top.findViewById(R.id.banner_view);
        // The banner request starts before bannerStyle runs; setBanner fills and starts the banner
        // when the reply arrives.
        qryBanner();
        bannerStyle();
    }

    /**
     * Public full reload: shows the loading view, goes back to page 1, asks again for the stars
     * and the first video page, and scrolls the list to its top. Page 1's reply replaces the list
     * and shows the content.
     */
    public void onRefresh() {
        loading.showLoading();
        pageNum = 1;
        getHomeStar();
        qryAllVideo();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        UIUtils.MoveToPosition(manager, recyclerView, 0);
    }

    @Override
    public void initialListenter() {
        homeShotIv.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        starLl.setOnClickListener(this);
        // Retry from the error view repeats a first-page load; only a failed page 1 shows that
        // view.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pageNum = 1;
                getHomeStar();
                qryAllVideo();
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
                // Scrolling down (positive dy) hides the shoot button and scrolling up shows it; a
                // zero dy sends nothing. The work goes through handler so that hide and show run
                // in order on its thread.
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
                // The load-more indicator closes on qryAllVideo's reply, so that no second pull
                // moves the page on before it; the page is merged in that callback.
                pageNum++;
                qryAllVideo();

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getHomeStar();
                qryAllVideo();
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void initialData() {
        // Sets up the list before its first load: adapter and layout manager, item clicks and two
        // headers, then the first page and the stars.
        adapter = new SingleItemAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item image and its text block are passed as shared elements under the names
                // "paly" and "text" for the scene transition into VideoDetailsActivity.
                Pair<View, String> imagePair = Pair.create(view.findViewById(R.id.single_item_image), "paly");
                Pair<View, String> textPair = Pair.create(view.findViewById(R.id.text_ll), "text");
                ActivityOptionsCompat activityoptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, imagePair, textPair);
                Intent intent = new Intent();
                intent.setClass(mActivity, VideoDetailsActivity.class);
                // The clicked item's VideoEty id goes to the details screen as the "videoId"
                // extra.
                intent.putExtra("videoId", ((VideoEty) adapter.getItem(position)).getId());
                ActivityCompat.startActivity(mActivity, intent, activityoptions.toBundle());

            }
        });
        // Headers are added in order, so the banner sits above the star row, and both scroll with
        // the list.
        adapter.addHeaderView(top);
        adapter.addHeaderView(starLl);
        adapter.openLoadAnimation();
        pageNum = 1;
        getHomeStar();
        qryAllVideo();
    }

    /**
     * Calls starWeek with 1 and reads the reply's "list" field as a JSON array of UserEty. A reply
     * without that field throws JSONException, which is printed and leaves the star row as it was;
     * request errors are ignored the same way.
     */
    private void getHomeStar() {
        ActionHelper.starWeek(mActivity, 1, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String ret) {
                try {
                    JSONObject json = new JSONObject(ret);
                    String infos = json.getString("list");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<UserEty>>() {
                    }.getType();
                    List<UserEty> list = gson.fromJson(infos, listType);
                    updataStarUI(list);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onErrored(String code, String ret) {

            }
        });
    }

    /**
     * Shows up to three avatars, cropped to circles, in starIv1 to starIv3 in list order; entries
     * past the third are not shown. With two entries only starIv1 and starIv2 get a new image,
     * with an empty list none does, and slots not loaded keep what they showed before. A null
     * entry leaves its slot unchanged.
     */
    private void updataStarUI(List<UserEty> list) {
        homeStarUsers.clear();
        homeStarUsers.addAll(list);

        if (list.size() >= 3) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())

                        .into(starIv1);
            }
            if (list.get(1) != null) {
                Glide.with(mActivity).load(list.get(1).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())

                        .into(starIv2);

            }
            if (list.get(2) != null) {
                Glide.with(mActivity).load(list.get(2).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())

                        .into(starIv3);

            }
        } else if (list.size() == 2) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())

                        .into(starIv1);
            }
            if (list.get(1) != null) {
                Glide.with(mActivity).load(list.get(1).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())
                        .into(starIv2);

            }
        } else if (list.size() == 1) {
            if (list.get(0) != null) {
                Glide.with(mActivity).load(list.get(0).getHeadPortrait())
                        .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)).dontAnimate())
                        .into(starIv1);
            }
        }


    }

    private void qryAllVideo() {
        // Requests page pageNum; the callback below drops the reply if pageNum has changed since.
        LibKt.recommendEnLikeAndTime(mActivity, pageNum, new ObjectCallback<PageInfo<VideoEty>>(mActivity) {
            @Override
            public void onSuccessed(PageInfo<VideoEty> pageInfo) {
                // The load-more indicator closes before the page check, so it also closes for a
                // reply that is dropped.
                refreshLayout.finishLoadMore();
                List<VideoEty> pageList = pageInfo.getList();
                // A reply for another page than the current one, such as a load-more answered
                // after a refresh, is dropped. Page 1 replaces the adapter data and any later
                // page is appended.
                if (pageInfo.getPageNum() != pageNum) return;
                // Example: refresh sets pageNum to 1 and page 1's list replaces all items; a
                // load-more then sets it to 2 and page 2's items go after them.
                if (pageNum == 1) {
                    adapter.replaceData(pageList);
                } else {
                    adapter.addData(pageList);
                }
                // Any reply for the current page swaps the loading or error view for the list.
                loading.showContent();
            }

            @Override
            public void onErrored(String code, String message) {
                refreshLayout.finishLoadMore();
                // Only a failed first page shows the error view, which offers retry; a failed
                // later page keeps the loaded list visible and is asked for again by the next
                // load-more.
                if (pageNum == 1) {
                    loading.showError();
                } else {
                    loading.showContent();
                    // Example: a load-more raises pageNum from 2 to 3; if page 3 fails it drops
                    // back to 2, so the next load-more asks for 3 again.
                    pageNum--;
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<PageInfo<VideoEty>>() {
                }.getType();
            }
        });

    }

    /**
     * Opens the screen tied to each of the four views registered in initialListenter;
     * super.onClick runs first.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.search_ll) {
            SearchVideoActivity.start(mActivity, null);
        } else if (id == R.id.iv_add_friend) {
            WaveActivity.start(mActivity, null);
        } else if (id == R.id.start_ll) {
            StarActivity.start(mActivity, null);
        } else if (id == R.id.home_shot_iv) {
            // The shoot button opens VideoReleaseActivity with "type" set to "update" only when
            // CommonUtils reports a login; otherwise no release screen is opened here.
            CommonUtils cUtils = new CommonUtils(mActivity);
            if (cUtils.isLogin()) {
                Intent intent = new Intent();
                intent.putExtra("type", "update");
                VideoReleaseActivity.start(mActivity, intent);
            }
        }

    }

    /**
     * Banner entries from the last non-empty reply; setBanner prunes it so that its indexes match
     * the slides.
     */
    private List<RecommendsEty> bannerList = new ArrayList<>();

    /**
     * Reads the reply's "recommends" array into RecommendsEty entries. A null or empty array keeps
     * the current banner; parse errors are printed and request errors ignored.
     */
    private void qryBanner() {

        ActionHelper.queryHomeRecommend(mActivity, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String ret) {
                try {
                    JSONObject json = new JSONObject(ret);
                    String infos = json.getString("recommends");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<RecommendsEty>>() {
                    }.getType();
                    List<RecommendsEty> list = gson.fromJson(infos, listType);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    bannerList.clear();
                    bannerList.addAll(list);
                    setBanner();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String ret) {
            }
        });
    }

    /**
     * Builds same-length title and image lists from bannerList, hands them to the banner with a
     * Glide image loader and a click handler, then starts it.
     */
    private void setBanner() {
        final List<String> tilles = new ArrayList<String>();
        List<String> imgs = new ArrayList<String>();
        for (Iterator<RecommendsEty> it = bannerList.iterator(); it.hasNext(); ) {
            RecommendsEty bean = it.next();
            // Each known type adds exactly one title and one image, so both lists stay the same
            // length. Other types are dropped from bannerList, so that a slide's position still
            // points at its own entry.
            switch (bean.getType()) {
                case "VIDEO":
                    tilles.add(bean.getVideo().getTitle());
                    imgs.add(bean.getVideo().getPreviewImg());
                    break;
                case "CURRICULUM":
                    tilles.add(bean.getLiveCourse().getRoomTitle());
                    imgs.add(bean.getLiveCourse().getPreviewImg());
                    break;
                case "REVIEW":
                    tilles.add(bean.getLiveCourse().getRoomTitle());
                    imgs.add(bean.getLiveCourse().getPreviewImg());
                    break;
                case "ACTIVITY":
                    tilles.add(bean.getActivityJava().getName());
                    imgs.add(bean.getActivityJava().getImgUrl());
                    break;
                default:
                    it.remove();
                    break;
            }
        }
        banner.setImages(imgs);
        banner.setBannerTitles(tilles);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each slide image loads through Glide, showing a placeholder until it arrives,
                // cropped to fill the view.
                Glide.with(mActivity).
                        load(path)
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop())
                        .into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener's position is taken as one more than the bannerList index: the
                // first entry is read at position 1. Types not listed here do nothing, and
                // setBanner has already removed them from the list.
                switch (bannerList.get(position - 1).getType()) {
                    case "VIDEO":
                        Intent intent1 = new Intent();
                        intent1.putExtra("videoId",
                                bannerList.get(position - 1).getVideo().getId());
                        VideoDetailsActivity.start(mActivity, intent1);
                        break;
                    case "CURRICULUM":
                        Intent intent2 = new Intent();
                        intent2.putExtra("videoId",
                                bannerList.get(position - 1).getLiveCourse().getId());
                        LiveCourseDetailsActivity.start(mActivity, intent2);
                        break;
                    case "REVIEW":
                        Intent intent3 = new Intent();
                        // A REVIEW entry sends the course's pull RTMP address as "flv", while a
                        // CURRICULUM entry sends the course id as "videoId".
                        intent3.putExtra("flv",
                                bannerList.get(position - 1).getLiveCourse().getPullRtmpUrl());
                        LiveCourseAcrivity.start(mActivity, intent3);
                        break;
                    case "ACTIVITY":
                        Intent intentActivty = new Intent();
                        intentActivty.putExtra("eventBean",
                                bannerList.get(position - 1).getActivityJava());
                        ActiveActivity.start(mActivity, intentActivty);
                        break;

                }
            }
        });
        banner.start();
    }

    /**
     * Public copy of the host activity, set here when the object is built and again in
     * initialView.
     */
    public Activity pmActivity =mActivity;
    /**
     * Runs the shoot button's hide and show animations for the scroll listener's messages, on the
     * thread that built the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE:
                    // Hiding from the shown state also schedules a show 3000 ms later through a
                    // new Handler, so the button comes back even without an upward scroll; further
                    // HIDE messages are ignored until then.
                    if (isShow) {
                        AnimatorUtil.translateHide(homeShotIv, null);
                        isShow = false;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorUtil.translateShow(homeShotIv, null);
                                isShow = true;
                            }
                        }, 3000);
                    }
                    break;
                case SHOW:
                    // SHOW right after a HIDE brings the button back at once; the delayed show
                    // from that HIDE still runs later and sets isShow to true again.
                    if (!isShow) {
                        AnimatorUtil.translateShow(homeShotIv, null);
                        isShow = true;
                    }
                    break;
            }
        }
    };


}
