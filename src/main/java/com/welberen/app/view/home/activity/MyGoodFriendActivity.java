/*
 * Shows the profile of another user, whose id comes from the "userId" intent extra: a header with
 * avatar, nickname, age, gender, follow and fan counts, background image and follow state, above a
 * two-column grid that switches between the user's videos and photo album. The header requests run
 * once when the views are bound, each request filling its own views from its callback. The grid
 * depends on the shared fields type (which tab is shown) and pageNum (the next album page to ask
 * for). getAdapter must build the adapter for the current type before getData, refresh, load-more
 * or onResume run, because the response callbacks write into myVideoAdapter or adapter.
 */
package com.welberen.app.view.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.MyfriendsVideoBean;
import com.welberen.app.common.bean.NewsFragmentBean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.main.activity.LoginActivity;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.utils.uiutils.UIStatusBarHelper;
import com.welberen.app.view.home.adapter.MyFriendAdapter;
import com.welberen.app.view.home.adapter.NewsFragmentAdapter;
import com.welberen.app.view.home.manager.ScrollGridLayoutManager;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.RecyclerViewSpacesItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

public class MyGoodFriendActivity extends BaseAppActivity {

    private LinearLayout llNodata;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private TextView tvGuanzhu;
    private TextView tvFensi;
    private RelativeLayout llVideo, llPhoto;
    private TextView tvVideo, tvPhoto;
    /**
     * Adapter for the video tab; a new one is created each time getAdapter runs with type 1.
     */
    private MyFriendAdapter myVideoAdapter;
    /**
     * Adapter for the album tab; a new one is created each time getAdapter runs with type 2, and
     * the like and paging callbacks read it.
     */
    private NewsFragmentAdapter adapter;
    private TextView tvNickname, tvSax, tvAge;
    private LinearLayout llGuanzhu, llFensi;
    private TextView tvNoGZ;//关注按钮
    private NestedScrollView nestedScrollview;
    private ImageView ivMyTopBg;
    private ImageView back;
    ArrayList<String> list = new ArrayList<>();
    /**
     * Next album page to request; only getPhoto advances it, while tab switches, pull-to-refresh
     * and onResume set it back to 1.
     */
    private int pageNum = 1;
    /**
     * 1 selects the video tab and 2 the album tab; getData, getAdapter and setTextType act only on
     * these two values.
     */
    private int type = 1;//视频或者相册的状态
    private ImageView circleImageView;
    private TextView tvIsGZ;
    /**
     * Id of the profile being viewed, read in findView and passed to every request on this screen.
     */
    private int userId;
    /**
     * Replaced by the parsed user from qryOtherUser once the header data arrives.
     */
    private UserEty userEty = new UserEty();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_good_friend;
    }


    private void findView() {
        // Falls back to a fixed id when the extra is absent.
        userId = getIntent().getIntExtra("userId",386004);
        refreshLayout = findViewById(R.id.refreshLayout);
        circleImageView = findViewById(R.id.circleImageView);
        recycleView = findViewById(R.id.recycler_view);
        nestedScrollview = findViewById(R.id.nested_scrollview);
        ivMyTopBg = findViewById(R.id.iv_my_top_bg);
        tvVideo = findViewById(R.id.tv_video);
        llNodata = findViewById(R.id.ll_nodata);
        tvNickname = findViewById(R.id.tv_nickname);
        tvIsGZ = findViewById(R.id.tv_GZ);
        tvNoGZ = findViewById(R.id.tv_No_GZ);
        tvSax = findViewById(R.id.tv_sax);
        tvAge = findViewById(R.id.tv_age);
        tvPhoto = findViewById(R.id.tv_photo);
        llVideo = findViewById(R.id.ll_video);
        llGuanzhu = findViewById(R.id.ll_guanzhu);
        llFensi = findViewById(R.id.ll_fensi);
        llPhoto = findViewById(R.id.ll_photo);
        back = findViewById(R.id.back);
        tvFensi = findViewById(R.id.tv_fensi);
        tvGuanzhu = findViewById(R.id.tv_guanzhu);
        // Runs only after every view above is bound, since the header callbacks write straight
        // into these views.
        gettitledata();
        // Starts with the video tab shown as selected, matching the default type of 1: a disabled
        // tab with white text marks the active one.
        llVideo.setEnabled(false);
        tvVideo.setTextColor(Color.WHITE);
        //兼容沉浸式
        UIStatusBarHelper.translucent(mActivity);
    }

    /**
     * Starts the user-info, follow-count and background requests together; each fills its own
     * views when it returns, in any order.
     */
    private void gettitledata() {
        qryOtherUser();//获取别人的基本信息信息
        qryGuanzhu();//获取别人的关注和粉丝
        queryBg();//获取背景
    }

    /**
     * 获取关注和粉丝的
     */
    private void qryGuanzhu() {
        // Fills the following and fans counters from one response, where "first" is the fan count
        // and "second" the following count, e.g. {"first":3,"second":7} shows 7 following and 3
        // fans.
        ActionHelper.queryAllGuanzhuSum(mActivity, userId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) throws JSONException {
                JSONObject counts = new JSONObject(data);
                int first = counts.getInt("first");//粉丝
                int second = counts.getInt("second"); //关注
                tvGuanzhu.setText(second + "");//关注
                tvFensi.setText(first + "");//粉丝
            }

            @Override
            public void onErrored(String code, String msg) {
                super.onErrored(code, msg);
            }
        });
    }

    /**
     * Binds the views first, then wires pull-to-refresh to reload page 1 of the current tab and
     * load-more to request the page pageNum already points at.
     */
    @Override
    public void initialView() {
        findView();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
    }

    @Override
    public void initialListenter() {
        back.setOnClickListener(v -> {
            setTextType(v);
        });
        llVideo.setOnClickListener(v -> {
            setTextType(v);
        });
        llPhoto.setOnClickListener(v -> {
            setTextType(v);
        });
        llGuanzhu.setOnClickListener(v -> {
            setTextType(v);
        });
        llFensi.setOnClickListener(v -> {
            setTextType(v);
        });
        tvNoGZ.setOnClickListener(v -> {
            setTextType(v);
        });
    }

    /**
     * 获取别人的背景
     */
    private void queryBg() {
        // Loads the image at backdrop.url into the header background, keeping the default top
        // image as placeholder until it arrives.
        ActionHelper.queryOtherBg(mActivity, userId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) throws JSONException {//获取背景
                JSONObject object = new JSONObject(data);
                JSONObject backdrop = (JSONObject) object.get("backdrop");
                String url = backdrop.getString("url");
                Glide.with(mActivity).load(url).apply(new RequestOptions().placeholder(R.mipmap.my_top_bg).centerCrop()).into(ivMyTopBg);
            }
        });

    }

    /**
     * 获取别人的基本信息
     */
    private void qryOtherUser() {
        // Reads the "userInfo", "videoList" and "user" parts of the response and passes the parsed
        // user and info to updataUI; a malformed response is only printed, leaving the header as
        // it was.
        ActionHelper.queryOtherUser(mActivity, String.valueOf(userId), new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    String userInfoJson = new JSONObject(data).getString("userInfo");
                    String videoListJson = new JSONObject(data).getString("videoList");
                    String userJson= new JSONObject(data).getString("user");

                    InfoEty infoEty = new Gson().fromJson(userInfoJson, new TypeToken<InfoEty>() {
                    }.getType());
                    List<VideoEty> videoList = new Gson().fromJson(videoListJson, new TypeToken<List<VideoEty>>() {
                    }.getType());//视频
                    UserEty userEty = new Gson().fromJson(userJson, new TypeToken<UserEty>() {
                    }.getType());//用户
                    updataUI(userEty,infoEty);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrored(String code, String msg) {
                LogUtils.d(msg);
            }
        });
        //查询是否已经关注了
        getIsGuanzhu();
    }

    /**
     * 获取是否已经关注了
     */
    private void getIsGuanzhu()  {
        // A non-empty array means the current user already follows this user, so the followed
        // label is shown and the follow button hidden; an empty array shows the follow button
        // instead.
        ActionHelper.queryDirection(mActivity, userId, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) throws JSONException {
                 JSONArray array = new JSONArray(data);
                if (array.length()!=0){
                    tvIsGZ.setVisibility(View.VISIBLE);
                    tvNoGZ.setVisibility(View.GONE);
                }else{
                    tvIsGZ.setVisibility(View.GONE);
                    tvNoGZ.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Stores the user in the field and fills the avatar, using a circular crop and the default
     * head as placeholder, the nickname and the age with its unit.
     */
    private void updataUI(UserEty userEty,InfoEty infoEty) {
        this.userEty = userEty;
        Glide.with(mActivity)
                .load(userEty.getHeadPortrait())
                .apply(new RequestOptions().placeholder(R.mipmap.icon_head_default).centerCrop()
                        .transform(new GlideCircleTransform(mActivity)))
                .into(circleImageView);
        tvNickname.setText(userEty.getNickname());//名字
        tvAge.setText(userEty.getAge() + "岁");//年龄
        // An empty gender or "MALE" shows male; any other value shows female.
        tvSax.setText(DataUtil.isEmpty(userEty.getGender())||userEty.getGender().equals("MALE")?"男":"女");//性别

    }


    /**
     * Tab views swap their enabled state and colors, then rebuild the grid from page 1 only if the
     * tab actually changes, so tapping the current tab does not reload it. The back view closes
     * the screen, the following and fans views open their lists for this user with "isOthers" set
     * to "true", and the follow button sends a follow request.
     */
    private void setTextType(View v) {
        if (v == llVideo) {
            llPhoto.setEnabled(true);
            tvPhoto.setTextColor(getResources().getColor(R.color.colorOldPhotoTextFanghua));
            llVideo.setEnabled(false);
            tvVideo.setTextColor(Color.WHITE);
            if (type == 1) return;
            type = 1;
            pageNum = 1;
            getAdapter();
        } else if (v == llPhoto) {
            llVideo.setEnabled(true);
            tvVideo.setTextColor(getResources().getColor(R.color.colorOldPhotoTextFanghua));
            llPhoto.setEnabled(false);
            tvPhoto.setTextColor(Color.WHITE);
            if (type == 2) return;
            type = 2;
            pageNum = 1;
            getAdapter();
        } else if (v == back) {
            finish();
        } else if (v == llGuanzhu) {//关注列表
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("isOthers", "true");
            intent.setClass(mActivity, MyFollowActivity.class);
            startActivity(intent);
        } else if (v == llFensi) {//粉丝列表
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("isOthers", "true");
            intent.setClass(mActivity, MyFansActivity.class);
            startActivity(intent);
        }else if(v==tvNoGZ){//没有关注呢，点击加关注
            ActionHelper.addFriends(mActivity, userId +"", new StringObjectCallback(mActivity) {
                @Override
                public void onSuccessed(String data) throws JSONException {
                    ToastUtil.showLongToast(mActivity,"关注成功");
                    // Re-queries the follow state so the follow button turns into the followed
                    // label after success.
                    getIsGuanzhu();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(AccountLogic.getLoginToken().isEmpty())) {
            pageNum = 1;
            getData();
        }
    }

    /**
     * Replaces the grid's layout manager and adapter for the current type and starts its first
     * request, so callers reset pageNum before calling it.
     */
    private void getAdapter() {
        if (type == 1) {
            myVideoAdapter = new MyFriendAdapter(mActivity);
            recycleView.setLayoutManager(new ScrollGridLayoutManager(mActivity, 2));
            recycleView.setAdapter(myVideoAdapter);
            // Fetches the whole video list, which replaces the adapter contents; this request
            // carries no page number.
            qryAllVideo();
            myVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VideoDetailsActivity.class);
                    // Opens the video detail screen with the id of the tapped video item.
                    intent.putExtra("videoId", ((MyfriendsVideoBean.VideoListBean)adapter.getItem(position)).getId());
                    VideoDetailsActivity.start(mActivity,intent);
                }
            });
        } else if (type == 2) {
            adapter = new NewsFragmentAdapter(null);
            // The album grid never scrolls vertically by itself.
            recycleView.setLayoutManager(new GridLayoutManager(mActivity, 2) {
                @Override
                public boolean canScrollVertically() {
                    // 直接禁止垂直滑动
                    return false;
                }
            });
            recycleView.setAdapter(adapter);
            // Requests the page in pageNum, which the tab switch has just set to 1.
            getPhoto();
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // Only taps on the like area send a request; the album id of the tapped row is
                    // sent to the like endpoint.
                    if (R.id.ll_dianzan==view.getId()){
                        int imageId = adapter.getItem(position).getAlbum().getId();
                        ActionHelper.Dianzan(mActivity, imageId, new StringObjectCallback(mActivity) {
                            @Override
                            public void onSuccessed(String data) throws JSONException {
                                boolean praised = ((NewsFragmentBean.ListBean)baseAdapter.getItem(position)).isPraise();
                                int praiseSum = ((NewsFragmentBean.ListBean)baseAdapter.getItem(position)).getPraiseSum();
                                // On success the like flag flips and the count follows it without
                                // going below zero: liked with 5 becomes unliked with 4, unliked
                                // with 5 becomes liked with 6, and liked with 0 stays at 0.
                                if (praised){
                                    ((NewsFragmentBean.ListBean)baseAdapter.getItem(position)).setPraiseSum(praiseSum==0?0:--praiseSum);
                                }else{
                                    ((NewsFragmentBean.ListBean)baseAdapter.getItem(position)).setPraiseSum(++praiseSum);
                                }
                                ((NewsFragmentBean.ListBean)baseAdapter.getItem(position)).setPraise(!praised);
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onErrored(String code, String msg) {
                                // An "OVERTIME" error opens the login screen; other errors change
                                // nothing.
                                if ("OVERTIME".equals(code)) {
                                    LoginActivity.start(mActivity, null);
                                }
                            }
                        });
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OldDetilsActivity.class);
                    // Opens the album detail screen with the album id of the tapped row.
                    intent.putExtra("imageId", ((NewsFragmentBean.ListBean)adapter.getItem(position)).getAlbum().getId());
                    OldDetilsActivity.start(mActivity,intent);
                }
            });
        }
    }

    @Override
    public void initialData() {//设置RecyclerView适配器
        if (recycleView != null) {
            //设置间距
            HashMap<String, Integer> decorMap = new HashMap<>();
            decorMap.put("top_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_0_5));
            decorMap.put("bottom_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_0_5));
            decorMap.put("left_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_0_5));
            decorMap.put("right_decoration", getResources().getDimensionPixelSize(R.dimen.dimen_0_5));
            recycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(decorMap));
            recycleView.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_6), getResources().getDimensionPixelSize(R.dimen.dimen_5),
                    getResources().getDimensionPixelSize(R.dimen.dimen_6), getResources().getDimensionPixelSize(R.dimen.dimen_5));
            recycleView.setNestedScrollingEnabled(false);

        }
        getAdapter();
       queryBg();//获取背景
    }


    /**
     * 查询全部视频
     */
    private void qryAllVideo() {
        // Each success replaces the full video list and ends any refresh or load-more in progress,
        // so load-more on this tab fetches the same list again rather than a next page.
        ActionHelper.querySearchOthersList(mActivity,userId, new StringObjectCallback(mActivity) {

            @Override
            public void onSuccessed(String data) throws JSONException {
                 refreshLayout.finishRefresh();
                 refreshLayout.finishLoadMore();
                MyfriendsVideoBean myfriendsVideoBean = new Gson().fromJson(data, MyfriendsVideoBean.class);
                List<MyfriendsVideoBean.VideoListBean> videoList = myfriendsVideoBean.getVideoList();

                myVideoAdapter.replaceData(videoList);
                // An empty list hides the grid and shows the no-data view; any other result shows
                // the grid.
                if (videoList.size()==0){
                    llNodata.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                }else{
                    recycleView.setVisibility(View.VISIBLE);
                    llNodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only an "EMPTY" error switches to the no-data view; other errors keep whatever
                // the grid showed.
                if (code.equals("EMPTY")) {
                    llNodata.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Routes refresh, load-more and onResume to the request for the current tab.
     */
    private void getData() {
        if (type == 1) {// 请求数据
            qryAllVideo();
        } else if (type == 2) {
            getPhoto();
        }
    }

    public void getPhoto() {
        // Asks for ten album items per page for this user, starting at the page in pageNum.
        String url = "/album/my?pageNum=" + pageNum + "&pageSize=10&userId="+userId;
        ActionHelper.queryPhoto(mActivity, url, new StringObjectCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                NewsFragmentBean newsFragmentBean = new Gson().fromJson(data, NewsFragmentBean.class);
                // A response is applied only if its page number still matches pageNum, which skips
                // replies that are out of date: with pageNum 1, page 1 replaces the list and
                // pageNum becomes 2, page 2 is then appended and pageNum becomes 3. If a refresh
                // sets pageNum back to 1 while the page-3 request is still pending, that reply is
                // dropped.
                if (newsFragmentBean.getPageNum() == pageNum) {
                    if (newsFragmentBean.getPageNum() == 1) {
                        adapter.replaceData(newsFragmentBean.getList());
                    } else {
                        adapter.addData(newsFragmentBean.getList());
                    }
                    pageNum = newsFragmentBean.getPageNum() + 1;
                    adapter.notifyDataSetChanged();
                }
                // The grid is shown after every successful reply, including one that was dropped
                // as out of date.
                llNodata.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onErrored(String code, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed request leaves pageNum at the page it asked for, so the next
                // load-more asks for that page again.
                if (code.equals("EMPTY")) {
                    // An "EMPTY" error hides the grid and shows the no-data view; other errors
                    // leave the grid as it was.
                    recycleView.setVisibility(View.GONE);
                    llNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
