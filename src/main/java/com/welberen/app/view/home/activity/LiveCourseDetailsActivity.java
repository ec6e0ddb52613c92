/*
 * Shows the detail page of one live course, chosen by the "videoId" intent extra: a player header,
 * three tabbed fragments (details, schedule, comments), a group-class section and a bottom action
 * bar whose buttons depend on the viewer's role. initialData builds the tabs and fragments and
 * then calls qryInfo. qryInfo parses the course JSON, stores the course, owner and four role
 * flags, and passes them on to updataInfo, updataUI and either the class-member query or the
 * group-list query. The schedule fragment asks for its data through a callback that runs
 * qrySchedule, which also fills the list that miniBuy searches. EventBus messages trigger reloads,
 * enrollment, group creation or playback, and the static isCollage and isAdd flags, set before a
 * payment dialog opens, decide what a "支付成功" message does.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseLiveActivity;
import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.CollageInfo;
import com.welberen.app.common.bean.GroupEty;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.bean.ScheduleEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.payUtils.PayClassLivePopupDialog;
import com.welberen.app.common.payUtils.PayLivePopupDialog;
import com.welberen.app.main.activity.LoginActivity;
import com.welberen.app.umshare.UMShareUtil;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.home.adapter.SpellClassInfoAdapter;
import com.welberen.app.view.home.adapter.SpellClassItemAdapter;
import com.welberen.app.view.home.fragment.LiveCommentaryFragment;
import com.welberen.app.view.home.fragment.LiveDetailsFragment;
import com.welberen.app.view.home.fragment.ScheduleFragment;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.view.mine.activity.PusherLiveActivity;
import com.welberen.app.view.mine.activity.SpellClassInfoActivity;
import com.welberen.app.view.mine.activity.SpellClassMoreActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.SoftInputUtils;
import com.welberen.app.widget.SoftKeyBoardListener;
import com.welberen.app.widget.TimeTextView;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.dialog.EditActivityDialog;
import com.welberen.app.widget.dialog.EnvelopeDialog;
import com.welberen.app.widget.dialog.LiveEditBottomDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.welberen.app.widget.dialog.UMShareDialog;
import com.welberen.app.widget.tablayout.TabLayout;
import com.welberen.app.widget.video.LandLayoutMultipleVideo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.LiveMode;
import xyz.privevik.app.base.R;

/**
 * initialListenter and initialData use views that initialView looks up, so initialView must run
 * before them.
 */
public class LiveCourseDetailsActivity extends BaseLiveActivity {

    private ImageView leftIv;
    private LandLayoutMultipleVideo playerView;
    private TextView titleTv;
    private ImageView userIv;
    private TextView userTv;
    private RelativeLayout shareRl;
    private RelativeLayout collectRl;
    private RelativeLayout userRl;
    private FrameLayout thumbFl;
    private ImageView thumbIv;

    private ViewPager viewPager;
    private TabLayout detailsTab;
    private TabAdapter adapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private RecyclerView spellClassRv;
    private SpellClassInfoAdapter infoAdapter;
    private SpellClassItemAdapter itemAdapter;

    private LinearLayout bottom_ll;
    private LinearLayout class_ll;
    private TimeTextView classTimeTv;
    private TextView classNumTv;
    private TextView collectTv;

    private LinearLayout bottomLeftLl;
    private LinearLayout bottomRightLl;
    private TextView leftPriceTv;
    private TextView leftTv;
    private TextView rightPriceTv;
    private TextView rightTv;

    private TextView friendsTv;

    private LiveDetailsFragment liveDetailsFragment;
    private ScheduleFragment scheduleFragment;
    private LiveCommentaryFragment liveCommentaryFragment;

    private ViewHolder holder;
    /**
     * Read from the intent with -1 as the default when the extra is missing. It keys the info,
     * schedule and group-list queries and the comments fragment.
     */
    private int videoId;
    /**
     * Set to the course id on each qryInfo load and replaced by a section id when play() runs.
     * goLive sends it as "id".
     */
    private int curriculumId;

    /**
     * Stream address handed to LiveCourseAcrivity when an enrolled viewer starts a live class. It
     * comes from the course's pull URL, or its video URL in FORE_VIDEO mode, and play() overwrites
     * it per section.
     */
    private String pullRtmpUrl;
    private List<GroupEty> groupEties = new ArrayList<>();
    /**
     * Starts as an empty bean before the first load. qryInfo and updataInfo both assign the same
     * parsed course here and to liveCourse2Bean, so after a load the two fields hold the same
     * object.
     */
    private LiveCourse2Bean liveCourseEty = new LiveCourse2Bean();
    private UserEty userEty = new UserEty();
    /**
     * The entry that toggleSource replays from the bottom button. qrySchedule sets it to the first
     * schedule entry, and playing a section sets it to that section.
     */
    private ScheduleEty scheduleEty = new ScheduleEty();
    /**
     * Class members with the creator at index 0, filled by getCollageById and passed whole to
     * SpellClassInfoActivity.
     */
    private List<UserEty> employeesEty = new ArrayList<>();
    private LiveCourse2Bean liveCourse2Bean = new LiveCourse2Bean();

    /**
     * These four role flags are copied from the latest qryInfo response by updataUI and read later
     * by click handlers, canPlay and the group adapters.
     */
    private boolean enroll;
    private boolean my;
    private boolean edit;
    private boolean collage;
    /**
     * Stays true until a schedule section is played through play(), and is sent to
     * PusherLiveActivity as "big".
     */
    private boolean big = true;

    /**
     * Assigned only when the response's "collageInfo" is non-empty; getCollageById reads its id.
     */
    private CollageInfo collageInfoEty;
    private AppBarLayout appbarlayout;

    /**
     * Copies every extra of requestData onto the launch intent. A null requestData gives no
     * extras, so videoId falls back to -1.
     */
    public static void start(Activity activity, Intent requestData) {
        Intent intent = new Intent();
        intent.setClass(activity, LiveCourseDetailsActivity.class);
        if (requestData != null) {
            intent.putExtras(requestData);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentStatus();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initialView() {
        // Paired with the unregister in onDestroy. Both @Subscribe methods below receive events
        // only while registered.
        EventBus.getDefault().register(this);
        leftIv = (ImageView) this.findViewById(R.id.iv_app_head_left);
        playerView = this.findViewById(R.id.details_live_course_player_view);
        titleTv = this.findViewById(R.id.title_tv);
        userIv = this.findViewById(R.id.user_course_view_iv);
        userTv = this.findViewById(R.id.user_course_view_tv);
        shareRl = this.findViewById(R.id.details_share_rl);
        collectRl = this.findViewById(R.id.details_collect_rl);
        collectTv = this.findViewById(R.id.details_collect_tv);
        userRl = this.findViewById(R.id.course_user_rl);
        RelativeLayout rootLayout = this.findViewById(R.id.root_rl);
        thumbFl = this.findViewById(R.id.course_thumb_fl);
        thumbIv = this.findViewById(R.id.course_thumb_iv);

        spellClassRv = this.findViewById(R.id.spell_class_rv);
        detailsTab = this.findViewById(R.id.details_tab);
        viewPager = this.findViewById(R.id.vp_details_manage_tab);
        classTimeTv = this.findViewById(R.id.spell_class_time_tv);
        classNumTv = this.findViewById(R.id.class_num_tv);

        bottomLeftLl = this.findViewById(R.id.bottom_left_ll);
        bottomRightLl = this.findViewById(R.id.bottom_right_ll);
        leftPriceTv = this.findViewById(R.id.bottom_left_price_tv);
        leftTv = this.findViewById(R.id.bottom_left_tv);
        rightPriceTv = this.findViewById(R.id.bottom_right_price_tv);
        rightTv = this.findViewById(R.id.bottom_right_tv);

        friendsTv = this.findViewById(R.id.details_friends_tv);
        appbarlayout = findViewById(R.id.id_appbarlayout);
        bottom_ll = findViewById(R.id.bottom_ll);
        class_ll = findViewById(R.id.class_ll);
        // A negative top margin equal to the status bar height pulls the root layout up under the
        // translucent status bar. For example, a 72px status bar gives a top margin of -72.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMargins(0, -StatusBarUtil.getStatusBar(mActivity), 0, 0);
        rootLayout.setLayoutParams(layoutParams);
        playerView.setRoot(rootLayout);
        LibKt.friendNameFormat(friendsTv);

    }

    @Override
    public void initialListenter() {
        this.findViewById(R.id.details_friends_rl).setOnClickListener(this);
        this.findViewById(R.id.to_class_more).setOnClickListener(this);
        this.findViewById(R.id.details_comment_rl).setOnClickListener(this);
        leftIv.setOnClickListener(this);
        collectRl.setOnClickListener(this);
        shareRl.setOnClickListener(this);
        // finishAfterTransition exists only from API 21 (Lollipop), so older devices fall back to
        // a plain finish.
        playerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });
        bottomLeftLl.setOnClickListener(this);
        bottomRightLl.setOnClickListener(this);
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘弹起：切到评论页并收起顶部栏
                playerView.isPopUp(true);
                // Index 2 is the third tab, "评论", in the order that initialData adds titles, so
                // typing always shows the comment list.
                viewPager.setCurrentItem(2, true);
                appbarlayout.setExpanded(false);
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘收起
                playerView.isPopUp(false);
            }
        });

    }

    /**
     * Creates a "CURRICULUM" group room for the loaded course id under the given name. On success
     * it closes the keyboard and reloads through qryInfo so the section switches to the class
     * view. This is called at once when the group price is free, or from the "支付成功" event when
     * isCollage is set.
     */
    private void createGroup(String name) {
        ActionHelper.setCollageCreateRoom(mActivity, "CURRICULUM", liveCourseEty.getId(), name, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                SoftInputUtils.closeSoftInput(mActivity);
                qryInfo();
            }

            @Override
            public void onErrored(String code, String msg) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false, msg, null);
                promptDialog.show();
            }
        });
    }

    @Override
    public void initialData() {
        videoId = getIntent().getIntExtra("videoId", -1);
        // The adapter holds the same fragments and titles lists that are filled below. Because
        // those lists are changed in place, initViewPager's notifyDataSetChanged picks up the
        // three pages.
        adapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        detailsTab.setupWithViewPager(viewPager);
        titles.clear();
        titles.add("详情");
        titles.add("课表");
        titles.add("评论");
        // Adds one tab per title and selects the first; setTabView later gives tabs 0 to 2 their
        // custom views by index.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = detailsTab.newTab();

            if (i == 0) {
                detailsTab.addTab(tab, true);
            } else {
                detailsTab.addTab(tab);
            }
        }
        fragments.clear();
        liveDetailsFragment = LiveDetailsFragment.newInstance();
        fragments.add(liveDetailsFragment);
        // The schedule fragment gets a callback that runs qrySchedule with itself, so schedule
        // data is fetched when the fragment asks for it, not here.
        scheduleFragment = ScheduleFragment.newInstance(videoId, new CallbackFace<ScheduleFragment>() {
            @Override
            public void get(ScheduleFragment scheduleFragment) {
                qrySchedule(scheduleFragment);
            }
        });
        fragments.add(scheduleFragment);
        liveCommentaryFragment = LiveCommentaryFragment.newInstance(videoId);
        fragments.add(liveCommentaryFragment);
        // The fragments must exist before qryInfo runs, because its success path calls
        // liveDetailsFragment.loadUrl and liveCommentaryFragment.initInfo.
        initViewPager();
        qryInfo();

    }

    private void initViewPager() {
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        setTabView();
    }

    /**
     * Gives each tab the live_tab_item view with its title: tab 0 is bold and colored #DC0B33, the
     * rest are normal and #4D4D4D. The holder field only keeps the wrapper of the last tab
     * touched.
     */
    private void setTabView() {
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = detailsTab.getTabAt(i);
            tab.setCustomView(R.layout.live_tab_item);
            holder = new ViewHolder(tab.getCustomView());
            holder.tvTabName.setText(titles.get(i));
            TextPaint paint = holder.tvTabName.getPaint();
            if (i == 0) {
                holder.tvTabName.setSelected(true);
                paint.setFakeBoldText(true);
                holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
            } else {
                holder.tvTabName.setSelected(true);
                paint.setFakeBoldText(false);
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }
        }

        // setTabView is reached only through initViewPager, which initialData calls once, so one
        // selection listener is added. Besides restyling the tab, it moves the pager to the tab's
        // position.
        detailsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.getPaint().setFakeBoldText(true);
                holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选择的状态
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.getPaint().setFakeBoldText(false);
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Loads the course's groups. A null list becomes empty, and the full list is kept for the
     * "more" screen while the adapter shows at most three. For example, 5 groups set the label to
     * "5个班" and show groups 0 to 2. The only caller runs after itemAdapter is created.
     */
    private void qryCollageList() {
        ActionHelper.getCollageQueryList(mActivity, "CURRICULUM", videoId, new ObjectCallback<List<GroupEty>>(mActivity) {
            @Override
            public void onSuccessed(List<GroupEty> groupEties) {
                if (groupEties == null) {
                    groupEties = new ArrayList<>();
                }
                LiveCourseDetailsActivity.this.groupEties = groupEties;
                classNumTv.setText(groupEties.size() + "个班");
                // The adapter receives the course and the current role flags before its rows are
                // replaced, so each row is drawn for the latest state.
                itemAdapter.setLiveCourse(liveCourse2Bean, enroll, my, edit, collage);
                if (groupEties.size() > 3) {
                    itemAdapter.replaceData(groupEties.subList(0, 3));
                } else {
                    itemAdapter.replaceData(groupEties);
                }

            }

            @Override
            public void onErrored(String code, String msg) {
                LogUtils.e(msg);
            }

            @Override
            public Type getType() {
                return new TypeToken<List<GroupEty>>() {
                }.getType();
            }
        });
    }

    /**
     * Reloads the whole page from the course-info response. Every key is read with JSONObject
     * getters before any field is assigned, so a missing key throws JSONException, is printed, and
     * leaves the previous state in place. Server errors are ignored.
     */
    private void qryInfo() {
        ActionHelper.queryLiveCourseInfo(mActivity, videoId, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    String po = new JSONObject(result).getString("po");
                    new JSONObject(result).getInt("signSum");
                    String user = new JSONObject(result).getString("user");
                    boolean enroll = new JSONObject(result).getBoolean("enroll");
                    boolean my = new JSONObject(result).getBoolean("my");
                    boolean edit = new JSONObject(result).getBoolean("edit");
                    boolean coll = new JSONObject(result).getBoolean("coll");
                    boolean collage = new JSONObject(result).getBoolean("collage");
                    String collageInfo = new JSONObject(result).getString("collageInfo");
                    LiveCourse2Bean course = new Gson().fromJson(po, LiveCourse2Bean.class);
                    UserEty owner = new Gson().fromJson(user, new TypeToken<UserEty>() {
                    }.getType());

                    if (!DataUtil.isEmpty(collageInfo)) {
                        collageInfoEty = new Gson().fromJson(collageInfo, new TypeToken<CollageInfo>() {
                        }.getType());
                    }

                    liveCourseEty = course;
                    userEty = owner;
                    pullRtmpUrl = liveCourseEty.getPullUrl();
                    // A FORE_VIDEO course with a non-null video URL plays that URL instead of the
                    // pull URL.
                    if (liveCourseEty.getVideoUrl() != null && liveCourseEty.getLiveMode() == LiveMode.FORE_VIDEO) {
                        pullRtmpUrl = liveCourseEty.getVideoUrl();
                    }
                    curriculumId = liveCourseEty.getId();

                    // updataInfo runs first because updataUI reads the status, prices and times
                    // from liveCourseEty, which was set just above.
                    updataInfo(course, owner, coll);
                    updataUI(enroll, my, edit, collage);

                    spellClassRv.setLayoutManager(new LinearLayoutManager(mActivity));
                    // When CommonUtils.isGroup accepts the flags, a collage course shows the
                    // member list and loads the class details, and any other course hides the
                    // section. Otherwise the section shows the group list, hidden once the
                    // course's over time has passed.
                    if (new CommonUtils(mActivity).isGroup(enroll, my, edit, collage)) {
                        if (collage) {
                            class_ll.setVisibility(View.VISIBLE);
                            infoAdapter = new SpellClassInfoAdapter(mActivity);
                            spellClassRv.setAdapter(infoAdapter);
                            getCollageById();
                        } else {
                            class_ll.setVisibility(View.GONE);
                        }

                    } else {
                        if (new Date().after(new Date(liveCourseEty.getOverTime()))) {
                            class_ll.setVisibility(View.GONE);
                        } else {
                            class_ll.setVisibility(View.VISIBLE);
                        }
                        // liveCourse2Bean was set to this same course by updataInfo above. Before
                        // the collage time, the header shows a TimeTextView countdown wrapped in
                        // "拼班,共同成长(" and ")".
                        if (new Date().after(new Date(liveCourse2Bean.getCollageTime()))) {
                            classTimeTv.setText("拼班,共同成长");

                        } else {
                            classTimeTv.setStartText("拼班,共同成长(");
                            classTimeTv.setTimes(course.getCollageTime());
                            classTimeTv.setEndText(")");
                        }


                        // A new adapter is built on each load; qryCollageList depends on it being
                        // set first.
                        itemAdapter = new SpellClassItemAdapter(mActivity);
                        spellClassRv.setAdapter(itemAdapter);
                        qryCollageList();
                    }
                    liveCommentaryFragment.initInfo(course);

                    titleTv.setText(course.getRoomTitle());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {

            }
        });
    }

    /**
     * Makes entry the current one, so later replays use it, and starts playing it at once.
     */
    private void toggleSource(ScheduleEty entry) {
        scheduleEty = entry;
        playerView.setUp(entry.getAddress(), false, entry.getTitle());
        playerView.startPlayLogic();
    }

    /**
     * Fills the header from a successful load and shows the bottom bar only after that. The share,
     * collect and user listeners are re-bound on each call, so they always use the latest course
     * and owner, and they replace the share and collect listeners set in initialListenter.
     */
    private void updataInfo(LiveCourse2Bean course, UserEty owner, boolean coll) {
        bottom_ll.setVisibility(View.VISIBLE);

        // Keeps the course for the comment dialog, the envelope dialog, goLive's "bigId" and the
        // group adapters.
        liveCourse2Bean = course;
        titleTv.setText(course.getRoomTitle());

        // The course's rich text goes to the details tab.
        liveDetailsFragment.loadUrl(course.getRichText());

        Glide.with(getApplicationContext())
                .load(course.getPreviewImg())
                .apply(new RequestOptions()
                        .error(R.mipmap.icon_default_picture)
                        .placeholder(R.mipmap.icon_default_picture))
                .into(thumbIv);

        // The friend icon shows whether the owner is already a friend. The handler for
        // details_friends_rl switches it to the "friend" icon after a successful add.
        if (owner.isMyFriend()) {
            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_friend_my_h);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            friendsTv.setCompoundDrawables(drawable, null, null, null);
            friendsTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            friendsTv.setCompoundDrawables(drawable, null, null, null);
            friendsTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
        }

        // coll from the response decides the starting collect icon; the collect click below flips
        // it according to the server's reply.
        if (coll) {
            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_sc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTv.setCompoundDrawables(drawable, null, null, null);
            collectTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_unsc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTv.setCompoundDrawables(drawable, null, null, null);
            collectTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
        }

        Glide.with(mActivity)
                .load(owner.getHeadPortrait())
                .apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity)))
                .into(userIv);

        userTv.setText(owner.getNickname());

        // The share link is built from AppConfig.H5URL plus "/html/courseLive.html?id=" and the
        // course id. For id 42 it ends in "/html/courseLive.html?id=42". UMShareCallback then
        // reports the share through updateShare.
        shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareDialog dialog = new UMShareDialog(mActivity
                        , course.getRoomTitle()
                        , BaseActionHelper.SHARE_CONTENT
                        , course.getPreviewImg()
                        , AppConfig.H5URL + "/html/courseLive.html?id=" + course.getId()
                        , new UMShareCallback());

                dialog.show();
            }
        });
        collectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect request is sent only when CommonUtils reports a logged-in user.
                if (new CommonUtils(mActivity).isLogin()) {

                    ActionHelper.queryLiveCourseCollectionColl(mActivity, String.valueOf(course.getId()), new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String result) {
                            // The server replies with the new state as text. "true" means the
                            // course is now collected and gets the filled icon; any other reply
                            // gets the empty icon.
                            if (result.equals("true")) {

                                Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_sc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                collectTv.setCompoundDrawables(drawable, null, null, null);
                                collectTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
                                ToastUtil.showLongToast(mActivity, "收藏成功");
                            } else {
                                Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_unsc);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                collectTv.setCompoundDrawables(drawable, null, null, null);
                                collectTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
                                ToastUtil.showLongToast(mActivity, "取消收藏");
                            }
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            PromptDialog promptDialog = new PromptDialog(mActivity, false, msg, null);
                            promptDialog.show();
                        }
                    });
                }
            }
        });

        userRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the owner's profile by the owner's id.
                intent.putExtra("userId", owner.getId());
                DatingInfoActivity.start(mActivity, intent);
            }
        });

    }

    /*
     * enroll 是否报名
     * */
    private void updataUI(boolean enroll, boolean my, boolean edit, boolean collage) {
        // The flags are stored for later clicks and for canPlay; every branch below decides which
        // bottom buttons show and their labels.
        this.enroll = enroll;
        this.my = my;
        this.edit = edit;
        this.collage = collage;
        // For the owner, only the right button shows. TRAILER reads "开始直播", DIRECT_SEEDING reads
        // "继续直播", and any other status reads "课程回顾" and swaps the thumbnail for the player.
        if (my) {//老师
            bottomLeftLl.setVisibility(View.GONE);
            bottomRightLl.setVisibility(View.VISIBLE);
            rightPriceTv.setVisibility(View.GONE);
            if (liveCourseEty.getStatus().equals("TRAILER")) {//预告
                rightTv.setText("开始直播");
            } else if (liveCourseEty.getStatus().equals("DIRECT_SEEDING")) {//上课
                rightTv.setText("继续直播");
            } else {//结束
                rightTv.setText("课程回顾");
                playerView.setVisibility(View.VISIBLE);
                thumbFl.setVisibility(View.INVISIBLE);
            }
        } else {
            // An enrolled viewer gets only the red right button. Both live and trailer statuses
            // read "开始上课"; any other status shows the player for review.
            if (enroll) {//报名
                bottomLeftLl.setVisibility(View.GONE);
                bottomRightLl.setVisibility(View.VISIBLE);
                rightPriceTv.setVisibility(View.GONE);
                bottomRightLl.setBackgroundColor(Color.parseColor("#DC0B33"));
                if (liveCourseEty.getStatus().equals("DIRECT_SEEDING")) {
                    rightTv.setText("开始上课");
                } else if (liveCourseEty.getStatus().equals("TRAILER")) {//预告
                    if (collage) {//我的班级
                        rightTv.setText("开始上课");
                    } else if (!collage) {//未参与
                        rightTv.setText("开始上课");
                    }
                } else {
                    rightTv.setText("课程回顾");
                    playerView.setVisibility(View.VISIBLE);
                    thumbFl.setVisibility(View.INVISIBLE);
                }
            } else {//非报名
                bottomLeftLl.setVisibility(View.VISIBLE);
                // After the course's over time, the group button is hidden and the enroll button
                // turns red with white text. Before it, both buttons show, and the enroll button
                // is white with red text.
                if (new Date().after(new Date(liveCourseEty.getOverTime()))) {//超过报名时间
                    bottomRightLl.setVisibility(View.GONE);
                    bottomLeftLl.setBackgroundColor(Color.parseColor("#DC0B33"));
                    leftPriceTv.setTextColor(Color.parseColor("#FFFFFF"));
                    leftTv.setTextColor(Color.parseColor("#FFFFFF"));

                } else {
                    bottomRightLl.setVisibility(View.VISIBLE);
                    bottomLeftLl.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    leftPriceTv.setTextColor(Color.parseColor("#DC0B33"));
                    leftTv.setTextColor(Color.parseColor("#DC0B33"));
                }

                // In this branch my and enroll are both false, so canPlay is true only for a price
                // of 0 or less. A price of 0 shows "免费", and a price of 99 shows "¥99".
                if (!canPlay()) {
                    leftPriceTv.setText("¥" + liveCourseEty.getPrice());
                    leftTv.setText(" 个人报名");
                }
                else {
                    leftPriceTv.setText("免费");
                    leftTv.setText(" 个人报名");
                }
                // Past the collage time the group button turns grey and reads "拼班已结束". Before it,
                // a group price of 0 or less shows "免费", and any higher price shows "¥" and the
                // amount.
                if (new Date().after(new Date(liveCourseEty.getCollageTime()))) {//超过拼班时间
                    rightPriceTv.setVisibility(View.GONE);
                    rightTv.setText("拼班已结束");
                    bottomRightLl.setBackgroundColor(Color.parseColor("#D9D9D9"));
                } else {
                    if (liveCourseEty.getSpellPrice() <= 0) {
                        rightPriceTv.setText("免费");
                        rightTv.setText(" 邀人拼班");
                        bottomRightLl.setBackgroundColor(Color.parseColor("#DC0B33"));

                    } else {
                        rightPriceTv.setText("¥" + liveCourseEty.getSpellPrice());
                        rightTv.setText(" 邀人拼班");
                        bottomRightLl.setBackgroundColor(Color.parseColor("#DC0B33"));
                    }
                }
            }
        }

    }

    /**
     * True when the course is free (price 0 or less), when the viewer is the owner, or when the
     * viewer has enrolled. The left button uses it to choose between direct enrollment and the
     * payment dialog.
     */
    private boolean canPlay() {
        return liveCourseEty.getPrice() <= 0 || my || enroll;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // A comment, an enrollment or the end of the live class reloads the page. "支付成功" follows
        // the static flags set before the payment dialog opened.
        if (event.getMsg().equals("广场评论")
                || event.getMsg().equals("报名成功")
                || event.getMsg().equals("直播结束")) {
            qryInfo();
        } else
        if (event.getMsg().equals("支付成功")) {
            // isCollage set means the payment was for a group, so the group is created with the
            // name kept in groupName. Otherwise isAdd decides whether to enroll before reloading.
            if (isCollage) {
                createGroup(groupName);
            } else {
                if (isAdd) {
                    ActionHelper.joinLiveCourseEnroll(mActivity, liveCourseEty.getId(), new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String result) {
                            ToastUtil.showLongToast(mActivity, "报名成功");
                            qryInfo();
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            PromptDialog promptDialog = new PromptDialog(mActivity, false, msg, null);
                            promptDialog.show();
                        }
                    });
                } else {
                    qryInfo();
                }
            }
        }

    }

    /**
     * Plays one schedule section. It sets curriculumId to the section's id and big to false, so a
     * later goLive targets the section. It launches LiveCourseAcrivity with the section's pull
     * RTMP URL, read before the FORE_VIDEO override below. When the section has an address, it
     * also plays it inline and tells the schedule fragment.
     */
    private void play(MessageObjectEvent<ScheduleEty> event) {
        ScheduleEty scheduleEty = event.getObject();
        curriculumId = scheduleEty.getId();
        big = false;
        pullRtmpUrl = scheduleEty.getPullRtmpUrl();

        Intent startIntent = new Intent();
        startIntent.putExtra("flv", pullRtmpUrl);
        LiveCourseAcrivity.start(mActivity, startIntent);
        if (scheduleEty.getAddress() != null && scheduleEty.getLiveMode() == LiveMode.FORE_VIDEO) {
            pullRtmpUrl = scheduleEty.getAddress();
        }

        if (!DataUtil.isEmpty(event.getObject().getAddress())) {
            toggleSource(event.getObject());
            scheduleFragment.setUrls(event.getObject());
        }
    }

    @Subscribe
    public void onEventMainThread(final MessageObjectEvent<ScheduleEty> event) {
        // Read before the message check, so every event that reaches this handler must carry an
        // entry with non-null buy info.
        boolean finalBuy = event.getObject().getCourseSectionBuyInfo().isFinalBuy();
        if (event.getMsg().equals("播放")) {
            // The owner, an enrolled viewer, or a buyer of this section (by the cached schedule or
            // this event's own buy info) may play; anyone else gets the prompt "报名才能观看".
            if (my || enroll || miniBuy(event.getObject().getId()) || finalBuy) {
                play(event);
            } else {
                PromptDialog promptDialog = new PromptDialog(mActivity, false, "报名才能观看", null);
                promptDialog.show();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the pusher with curriculumId, the big flag and the course id as "bigId". After a
     * section is played, this sends the section id with big set to false.
     */
    private void goLive() {
        Intent intent = new Intent();
        intent.putExtra("id", curriculumId);
        intent.putExtra("big", big);
        intent.putExtra("bigId", liveCourse2Bean.getId());
        PusherLiveActivity.start(mActivity, intent);
    }

    /**
     * Static, so shared by every instance. Click handlers set them before a payment dialog opens,
     * and the "支付成功" handler reads them.
     */
    public static boolean isCollage = false;
    public static boolean isAdd = false;
    /**
     * The name typed in EditActivityDialog, kept so a paid group can still be created when the
     * payment event arrives.
     */
    public String groupName;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        } else if (id == R.id.details_comment_rl) {
            LiveEditBottomDialog dialog = new LiveEditBottomDialog(mActivity, new LiveEditBottomDialog.OnSendFinishListener() {
                @Override
                public void onSueccsss() {
                    liveCommentaryFragment.onRefresh();
                }
            });
            dialog.setId(liveCourse2Bean.getId());
            dialog.show();
        } else if (id == R.id.iv_app_head_right) {
            UMShareUtil.shareUrl(mActivity, liveCourseEty.getRoomTitle(), BaseActionHelper.SHARE_CONTENT
                    , liveCourseEty.getPreviewImg(), AppConfig.H5URL + "/html/courseLive.html?id=" + liveCourseEty.getId(), new UMShareCallback());
        } else if (id == R.id.bottom_right_ll) {
            // For the owner, live or trailer status opens the pusher, and a finished course
            // replays the current schedule entry. For an enrolled viewer, a trailer shows a
            // prompt, a live class opens LiveCourseAcrivity with pullRtmpUrl, and anything else
            // replays.
            if (new CommonUtils(mActivity).isLogin()) {
                if (my) {
                    switch (liveCourseEty.getStatus()) {
                        case "DIRECT_SEEDING"://上课
                            goLive();
                            break;
                        case "TRAILER"://直播前
                            goLive();
                            break;
                        default://直播结束
                            toggleSource(scheduleEty);
                            break;
                    }
                } else {
                    if (enroll) {

                        switch (liveCourseEty.getStatus()) {
                            case "TRAILER"://直播前
                                if (collage) {
                                    PromptDialog promptDialog = new PromptDialog(mActivity, false, "上课铃声还没响！", null);
                                    promptDialog.show();
                                }
                                else {
                                    PromptDialog promptDialog = new PromptDialog(mActivity, false, "上课铃声还没响！", null);
                                    promptDialog.show();
                                }
                                break;
                            case "DIRECT_SEEDING"://上课
                                Intent startIntent = new Intent();
                                startIntent.putExtra("flv", pullRtmpUrl);
                                LiveCourseAcrivity.start(mActivity, startIntent);
                                break;
                            default://直播结束
                                toggleSource(scheduleEty);
                                break;
                        }

                    } else {
                        // Not enrolled: past the collage time only a prompt shows. Otherwise the
                        // name dialog opens; a free group is created at once, and a paid one opens
                        // PayClassLivePopupDialog and is created when "支付成功" arrives.
                        if (new Date().after(new Date(liveCourseEty.getCollageTime()))) {//超过拼班时间
                            PromptDialog promptDialog = new PromptDialog(mActivity, false, "拼班时间已截止", null);
                            promptDialog.show();
                        } else {
                            new EditActivityDialog(mActivity, liveCourseEty, new EditActivityDialog.OnCreateGroupListener() {
                                @Override
                                public void onResult(String text) {
                                    isCollage = true;
                                    groupName = text;
                                    if (liveCourseEty.getSpellPrice() <= 0) {
                                        createGroup(groupName);
                                    } else {
                                        new PayClassLivePopupDialog(mActivity, liveCourseEty, liveCourseEty.getId(), 1).show();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    isCollage = false;
                                }
                            }).show();
                        }
                    }
                }
            }
        } else if (id == R.id.bottom_left_ll) {
            if (new CommonUtils(mActivity).isLogin()) {
                // A free or otherwise playable course is enrolled directly. Otherwise the flags
                // are set so that the later "支付成功" event enrolls and then reloads.
                if (canPlay()) {//免费
                    ActionHelper.joinLiveCourseEnroll(mActivity, liveCourseEty.getId(), new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String result) {
                            ToastUtil.showLongToast(mActivity, "报名成功");
                            qryInfo();
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            PromptDialog promptDialog = new PromptDialog(mActivity, false, msg, null);
                            promptDialog.show();
                        }
                    });
                } else {
                    isCollage = false;
                    isAdd = true;
                    new PayLivePopupDialog(mActivity, liveCourseEty, videoId, 2).show();
                }
            }
        } else if (id == R.id.details_friends_rl) {
            if (new CommonUtils(mActivity).isLogin()) {
                // Compares the owner's id with the logged-in user's id, so adding yourself is
                // refused locally without a request.
                if (userEty.getId() == AccountLogic.getUserId()) {
                    PromptDialog promptDialog = new PromptDialog(mActivity, false, "不能加自己为" + AppConfig.FRIEND_NAME, null);
                    promptDialog.show();
                } else {
                    ActionHelper.addFriends(mActivity, userEty.getId(), false, new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String result) {
                            ToastUtil.showLongToast(mActivity, "添加" + AppConfig.FRIEND_NAME + "成功");
                            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_friend_my_h);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            friendsTv.setCompoundDrawables(drawable, null, null, null);
                            friendsTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
                        }

                        @Override
                        public void onErrored(String code, String msg) {
                            PromptDialog promptDialog = new PromptDialog(mActivity, false, msg, null);
                            promptDialog.show();
                        }
                    });
                }
            }
        } else if (id == R.id.to_class_more) {
            // A collage member sees their own class, with the creator first, in
            // SpellClassInfoActivity. Other viewers see the full group list with the course and
            // role flags in SpellClassMoreActivity. Null lists are replaced with empty ones so the
            // Serializable extra is never null.
            if (new CommonUtils(mActivity).isGroup(enroll, my, edit, collage)) {
                if (collage) {
                    if (employeesEty == null) {
                        employeesEty = new ArrayList<>();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) employeesEty);
                    intent.putExtra("liveCourseEty", liveCourseEty);
                    intent.putExtra("collageInfoEty", collageInfoEty);
                    SpellClassInfoActivity.start(mActivity, intent);
                }
            } else {
                if (groupEties == null) {
                    groupEties = new ArrayList<>();
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) groupEties);
                intent.putExtra("liveCourse2Bean", liveCourse2Bean);
                intent.putExtra("enroll", enroll);
                intent.putExtra("my", my);
                intent.putExtra("edit", edit);
                intent.putExtra("collage", collage);
                SpellClassMoreActivity.start(mActivity, intent);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_livecourse_details;
    }

    /**
     * Reports a share of the course. The reply's integer fields "shareMoney" and "thisShareMoney"
     * fill an envelope dialog; if either is missing, no dialog shows.
     */
    private void updateShare() {
        ActionHelper.updateLiveShare(mActivity, liveCourseEty.getId(), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    int shareMoney = new JSONObject(result).getInt("shareMoney");
                    int thisShareMoney = new JSONObject(result).getInt("thisShareMoney");
                    EnvelopeDialog envelopeDialog = new EnvelopeDialog(mActivity, liveCourse2Bean, shareMoney, thisShareMoney);
                    envelopeDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                LogUtils.d(msg);
            }
        });
    }

    /**
     * Searches the cached schedule for the section with this id and returns the first match's
     * final-buy flag. It returns false when nothing matches, including before qrySchedule has
     * loaded. Integer.equals compares values, not boxed references.
     */
    private boolean miniBuy(Integer id) {
        for (ScheduleEty s : schedules) {
            if (s.getId().equals(id)) {
                return s.getCourseSectionBuyInfo().isFinalBuy();
            }
        }
        return false;
    }

    /**
     * Replaced by each qrySchedule result; miniBuy searches it.
     */
    private List<ScheduleEty> schedules = new ArrayList<>();

    @Override
    public LandLayoutMultipleVideo getLandLayoutVideo() {
        return playerView;
    }

    /**
     * Stores the raw result for miniBuy and makes the first entry the current one. It gives the
     * fragment the list, or an empty list when the result is null. Only entries with a non-empty
     * address become player sources: 3 entries where the second has no address give 2 models. The
     * player is set up with the first entry's preview image.
     */
    private void qrySchedule(final ScheduleFragment scheduleFragment) {
        ActionHelper.qrySchedule(mActivity, videoId, new ObjectCallback<List<ScheduleEty>>(mActivity) {

            @Override
            public void onSuccessed(List<ScheduleEty> scheduleEties) {
                schedules = scheduleEties;
                List<ScheduleEty> scheduleEtys = new ArrayList<>();
                if (scheduleEties != null) {
                    if (!scheduleEties.isEmpty()) {
                        scheduleEty = scheduleEties.get(0);
                    }
                    scheduleEtys = scheduleEties;
                }
                scheduleFragment.setList(scheduleEtys);
                List<GSYVideoModel> urls = new ArrayList<>();
                for (ScheduleEty s : scheduleEtys) {
                    if (!DataUtil.isEmpty(s.getAddress())) {
                        urls.add(new GSYVideoModel(s.getAddress(), s.getTitle()));
                    }
                }
                if (!scheduleEtys.isEmpty()) {
                    initVideo(scheduleEtys.get(0).getPreviewImg(), urls);
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                // An "OVERTIME" error code sends the user to the login screen; every error is
                // logged.
                if (code.equals("OVERTIME")) {
                    LoginActivity.start(mActivity, null);
                }
                LogUtils.d(msg);
            }

            @Override
            public Type getType() {
                return new TypeToken<List<ScheduleEty>>() {
                }.getType();
            }
        });
    }

    /**
     * Loads the viewer's class and shows the creator and members in one list with the creator at
     * index 0. At most three rows show, and the count includes the creator. For example, 4 members
     * give 5 users and "5个同学", with rows 0 to 2 shown. A missing key in the reply is printed and
     * changes nothing.
     */
    private void getCollageById() {

        ActionHelper.getCollageById(mActivity, collageInfoEty.getId(), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    String user = new JSONObject(result).getString("user");
                    String employees = new JSONObject(result).getString("employees");
                    String title = new JSONObject(result).getString("title");
                    UserEty creator = new Gson().fromJson(user, new TypeToken<UserEty>() {
                    }.getType());
                    List<UserEty> users = new Gson().fromJson(employees, new TypeToken<List<UserEty>>() {
                    }.getType());
                    users.add(0, creator);
                    employeesEty = users;
                    if (users.size() > 3) {
                        infoAdapter.replaceData(users.subList(0, 3));
                    } else {
                        infoAdapter.replaceData(users);
                    }
                    classTimeTv.setText("我的班级:" + title);
                    classNumTv.setText(users.size() + "个同学");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                LogUtils.d(msg);
            }
        });
    }

    /**
     * A finished share and a QQ cancel both call updateShare. Errors show a toast, picked by
     * whether the target is one of the two WEIXIN targets and whether the message contains the
     * 2008 "not installed" text.
     */
    private class UMShareCallback implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            updateShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                if (throwable != null && throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(mActivity, "未安装微信");
                } else
                    ToastUtil.showLongToast(mActivity, "微信分享失败");
            } else {
                if (throwable != null && throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(mActivity, " 未安装" + share_media);
                } else
                    ToastUtil.showLongToast(mActivity, share_media + " 分享失败");
            }
            // When there is an error message, it is also shown and logged, so the user may see two
            // toasts.
            if (throwable != null) {
                ToastUtil.showLongToast(mActivity, throwable.getMessage());
                LogUtils.e("umeng：throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.QQ) {
                updateShare();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which it needs to finish share flows that
        // return through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void initData() {
        LibKt.queryCustomerPhone(this);
    }

    /**
     * Wraps a tab's custom view and looks up its item_name text on each construction; the tab
     * listener builds a new one for each event.
     */
    class ViewHolder {
        TextView tvTabName;

        public ViewHolder(View view) {
            tvTabName = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
