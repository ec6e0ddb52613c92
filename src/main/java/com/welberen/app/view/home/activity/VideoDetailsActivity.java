/*
 * Shows one video's detail screen: a player, title, uploader, play count, friend and favourite
 * state, and two tabs holding a flower-ranking list and a comment list. initialView reads
 * "videoId" from the launch intent and asks LibKt.giveName for a gift name; only inside that
 * callback are the tab titles, tabs, fragments and back button set up and qryInfo called, so the
 * counts and click handlers that updataInfo installs exist only after the query succeeds. Comment
 * replies arrive over EventBus and set personName and parentId, which the delete-key handler and
 * the submit click read and clear. Share results come back through UMShareCallback, which records
 * a successful share with the server.
 */
package com.welberen.app.view.home.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseVideoActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.CommentBean;
import com.welberen.app.common.bean.FlowerBean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.event.MessageObjectEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.common.listener.ISyncListener;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.home.fragment.CommentsFragment;
import com.welberen.app.view.home.fragment.SendFlowersFragment;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.SoftInputUtils;
import com.welberen.app.widget.SoftKeyBoardListener;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.dialog.BottomDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.welberen.app.widget.dialog.UMShareDialog;
import com.welberen.app.widget.tablayout.TabLayout;
import com.welberen.app.widget.video.LandLayoutSingleVideo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

/**
 * @describe 视频详情
 */
public class VideoDetailsActivity extends BaseVideoActivity {

    /**
     * Replaced by the parsed video in updataInfo; the rose, comment and share handlers read and
     * change this same object, so count increments made locally stay in step across them.
     */
    private VideoEty videoEty = new VideoEty();
    /**
     * Uploader of the video, replaced in updataInfo; its id drives the add-friend check and the
     * uploader profile launch.
     */
    private UserEty userEty = new UserEty();
    private LandLayoutSingleVideo mPlayerView;
    private RelativeLayout rootRl;
    private AppBarLayout appbarlayout;
    private TabLayout detailsTab;
    private ViewPager vpDetails;
    /**
     * Tab titles and the fragment list below are the lists handed to TabAdapter; they stay empty
     * until the giveName callback fills them and initTab notifies the adapter.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TabAdapter tabAdapter;
    /**
     * friendsTv and collectTv show their state only through a left compound drawable, swapped
     * between two icons.
     */
    private TextView commentSubmit, titleTv, collectTv, amountOfPlayTv, userViewTv, friendsTv;
    private EditText commentContentEt;
    private RelativeLayout detailsRoseRl, videoUserRl,
            detailsShareRl, detailsCollectRl;
    private ImageView userViewSdv;

    private SendFlowersFragment sendFlowersFragment;
    private CommentsFragment commentsFragment;
    /**
     * Index of the tab selected on open; 1 is the comments tab, since index 0 is the flower
     * ranking.
     */
    private int fristSelect = 1;//默认选中标签页-下标
    /**
     * Shared scratch holder, rebuilt from a tab's custom view on every use rather than cached per
     * tab.
     */
    private ViewHolder holder;

    /**
     * Video to show, taken from the "videoId" int extra; -1 when the extra is absent.
     */
    private int videoId;

    /**
     * Plain text of the reply target's name as inserted into the comment field; submit removes it
     * from the text and the delete-key handler searches for it.
     */
    private String personName;
    /**
     * Id of the comment being replied to; null means the next comment is top-level.
     */
    private String parentId;
    /**
     * 1 while a reply target is set, 0 otherwise; set and cleared together with parentId and
     * personName.
     */
    private int isReply = 0;

    /**
     * Copies all extras of the given intent, such as "videoId", onto the launch intent; a null
     * intent starts the screen with no extras, so videoId becomes -1.
     */
    public static void start(Activity activity, Intent bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoDetailsActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar translucency is requested before the base onCreate runs.
        setTranslucentStatus();// 设置沉浸式状态栏
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_details;
    }

    @Override
    public void initialView() {
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mPlayerView = findViewById(R.id.details_video_vod_player_view);
        commentSubmit = findViewById(R.id.comment_submit);
        commentContentEt = findViewById(R.id.comment_content_et);
        titleTv = findViewById(R.id.title_tv);
        amountOfPlayTv = findViewById(R.id.video_details_amount_of_play_tv);
        userViewTv = findViewById(R.id.user_list_view_tv);
        detailsRoseRl = findViewById(R.id.details_rose_rl);
        videoUserRl = findViewById(R.id.video_user_rl);
        detailsShareRl = findViewById(R.id.details_share_rl);
        detailsCollectRl = findViewById(R.id.details_collect_rl);
        userViewSdv = findViewById(R.id.user_list_view_sdv);
        collectTv = findViewById(R.id.details_collect_tv);
        friendsTv = findViewById(R.id.details_friends_tv);
        // The friends label text is set by the shared LibKt helper rather than from the layout.
        LibKt.friendNameFormat(friendsTv);
        rootRl = findViewById(R.id.root_rl);

        appbarlayout = findViewById(R.id.id_appbarlayout);
        detailsTab = findViewById(R.id.details_tab);
        vpDetails = findViewById(R.id.vp_details_manage_tab);

        // A negative top margin of one status-bar height pulls the root up under the translucent
        // status bar, so the player starts at the screen top.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootRl.getLayoutParams();
        layoutParams.setMargins(0, -StatusBarUtil.getStatusBar(mActivity), 0, 0);
        rootRl.setLayoutParams(layoutParams);
        // The player is given the root layout, so it has the container it needs when it changes
        // layout.
        mPlayerView.setRoot(rootRl);

        videoId = getIntent().getIntExtra("videoId", -1);

        // Adapter and tab strip are wired while both lists are still empty; the pages appear once
        // the callback fills them and calls initTab.
        tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        vpDetails.setAdapter(tabAdapter);
        detailsTab.setupWithViewPager(vpDetails);
        // Everything that depends on the gift name runs in this callback, so tabs, fragments, back
        // button and info query do not exist before it is invoked.
        LibKt.giveName(mActivity, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String giftName) {
                // Yields two tabs: index 0 is the gift ranking, index 1 is comments, matching the
                // fragment order below and the indices used by setTabSum.
                titles.add(giftName + "榜");
                titles.add("评论");
                // Adds one tab per title; the tab at fristSelect is added already selected, so
                // with the default 1 the comments tab opens first.
                for (int i = 0; i < titles.size(); i++) {
                    TabLayout.Tab tab = detailsTab.newTab();//创建tab标签
                    if (i == fristSelect) {
                        detailsTab.addTab(tab, true);
                    } else {
                        detailsTab.addTab(tab);
                    }
                }

                // Cleared first so the two fragments are the list's only entries and line up with
                // the two titles.
                fragments.clear();
                sendFlowersFragment = SendFlowersFragment.newInstance(videoId);
                fragments.add(sendFlowersFragment);
                commentsFragment = CommentsFragment.newInstance(videoId);
                fragments.add(commentsFragment);
                initTab();
                // On API 21 and above the back button finishes with the exit transition; older
                // versions just finish.
                mPlayerView.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }
                    }
                });
                LibKt.giveName(VideoDetailsActivity.this);
                // The info fills the tab counts, so it is asked for once the tabs exist.
                qryInfo();
                return null;
            }
        });


    }

    /**
     * Handles comment-reply events whose message is "评论": the tapped comment's author becomes the
     * reply target and is shown as red text at the start of an emptied comment field.
     */
    @Subscribe
    public void onEventMainThread(MessageObjectEvent<CommentBean> messageEvent) {
        if (messageEvent.getMsg().equals("评论")) {
            personName = messageEvent.getObject().getPersonName();
            parentId = messageEvent.getObject().getParentId();
            commentContentEt.setText("");
            // Html.fromHtml turns the name into a red span, so the field text holds the name alone
            // without tags.
            commentContentEt.append(Html.fromHtml("<font color='#ff0000'>" + personName + "</font>"));
            commentContentEt.setSelection(commentContentEt.getText().toString().length());//光标对齐

            // Re-read from the field so personName equals exactly the text the span produced,
            // which is what the delete handler and submit later search for.
            personName = commentContentEt.getText().toString();
            // Focuses the field so the user can type the reply at once.
            SoftInputUtils.setEditFocusable(mActivity, commentContentEt);
            isReply = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events reaching an activity that is being destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        //初始化数据
        tabAdapter.notifyDataSetChanged();
        // Keeps one page on each side of the current one alive, so with two tabs both fragments
        // stay loaded.
        vpDetails.setOffscreenPageLimit(1);//预加载后面的一页
        vpDetails.setCurrentItem(fristSelect);
        //初始化UI
        setTabView();
    }

    /**
     * Gives every tab the details_item custom view, styles the initially selected tab red and not
     * bold and the others dark grey and bold, then installs a listener that moves these styles as
     * the selection changes.
     */
    private void setTabView() {
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tabAt = detailsTab.getTabAt(i);
            tabAt.setCustomView(R.layout.details_item);
            holder = new ViewHolder(tabAt.getCustomView());
            holder.tvTabName.setText(titles.get(i));
            TextPaint tp = holder.tvTabName.getPaint();
            if (i == fristSelect) {
                holder.tvTabName.setSelected(true);//选中
                tp.setFakeBoldText(false);
                holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
            } else {
                holder.tvTabName.setSelected(true);
                tp.setFakeBoldText(true);//默认
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }
        }
        //被选中的监听
        detailsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's custom view from setTabView is re-wrapped here, so setTabView must
                // have run before any selection event.
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                TextPaint tp = holder.tvTabName.getPaint();
                tp.setFakeBoldText(false);
                holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
                // Tapping a tab also moves the pager to that page.
                vpDetails.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                TextPaint tp = holder.tvTabName.getPaint();
                tp.setFakeBoldText(true);//默认
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Writes a count in parentheses into the tab's count text, e.g. sum 12 shows "(12)"; the tab
     * must already carry the custom view from setTabView.
     */
    private void setTabSum(TabLayout.Tab tabAt, int sum) {
        holder = new ViewHolder(tabAt.getCustomView());
        holder.tabSum.setText("(" + sum + ")");
    }

    @Override
    public void initialListenter() {
        findViewById(R.id.details_friends_rl).setOnClickListener(this);
        commentSubmit.setOnClickListener(this);
        // Lets one Delete press remove the whole inserted reply name instead of one character.
        commentContentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a Delete key-down is handled; key-up and other keys fall through to normal
                // editing.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = commentContentEt.getSelectionStart();
                    if (!DataUtil.isEmpty(personName)) {
                        String nameStr = personName;
                        int nameIndex = commentContentEt.getText().toString().indexOf(nameStr, 0);
                        if (nameIndex != -1) {//包含【@xxx】
                            // 光标位于【@..】范围内时删掉整个【@..】
                            if (selectionStart != 0) {
                                // The cursor counts as inside the name from its first character up
                                // to just after its last. Example: text "Tom hi", personName
                                // "Tom", nameIndex 0, cursor 3; since 0 <= 3 <= 3 the name is cut,
                                // leaving " hi" with the cursor at 0.
                                if (selectionStart >= nameIndex&&selectionStart<=nameIndex+nameStr.length()) {
                                    String oldContent = commentContentEt.getText().toString();
                                    String tempStr = oldContent.substring(0, nameIndex) + oldContent.substring(nameIndex + nameStr.length());
                                    //给editText赋值
                                    commentContentEt.setText(tempStr);
                                    commentContentEt.setSelection(nameIndex);
                                    // Removing the name also drops the reply target, so the next
                                    // submit posts a top-level comment.
                                    isReply = 0;
                                    parentId = null;
                                    personName = null;
                                    // Returning true consumes the key so the field does not also
                                    // delete one character.
                                    return true;
                                }
                            }
                        } else {
                            String madName = "@" + nameStr + ":";
                        }
                    }
                }
                // False lets the EditText perform its normal delete.
                return false;
            }
        });

        // When the keyboard opens, the player is told it is popped up, the pager moves to the
        // comments page (index 1) with animation and the app bar collapses to leave room; on hide
        // only the player state is reset.
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                mPlayerView.isPopUp(true);
                vpDetails.setCurrentItem(1, true);
                appbarlayout.setExpanded(false);
            }

            @Override
            public void keyBoardHide(int height) {
                mPlayerView.isPopUp(false);
            }
        });

        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    public void initialData() {
    }

    /**
     * 查询视频信息
     */
    private void qryInfo() {
        // Expects a JSON object with "video", "user" and "users" keys; a missing key throws
        // JSONException, which is only printed, so the screen keeps its empty defaults. Request
        // errors are ignored.
        ActionHelper.queryVideoInfo(mActivity, videoId, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    String videoJson = new JSONObject(data).getString("video");
                    String userJson = new JSONObject(data).getString("user");
                    String usersJson = new JSONObject(data).getString("users");
                    // Gson maps each part into its bean; "users" becomes the flower-giver list.
                    VideoEty videoEty = new Gson().fromJson(videoJson, new TypeToken<VideoEty>() {
                    }.getType());
                    UserEty userEty = new Gson().fromJson(userJson, new TypeToken<UserEty>() {
                    }.getType());
                    List<FlowerBean> flowerBeans = new Gson().fromJson(usersJson, new TypeToken<List<FlowerBean>>() {
                    }.getType());
                    // Playback is set up from the preview image and stream address before the rest
                    // of the screen is filled.
                    initVideo(videoEty.getPreviewImg(), videoEty.getAddress());
                    updataInfo(videoEty, userEty, flowerBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String call, String msg) {

            }
        });
    }

    @Override
    public LandLayoutSingleVideo getLandLayoutVideo() {
        return mPlayerView;
    }

    /**
     * 更新视频信息
     */
    private void updataInfo(VideoEty tag, UserEty userEty, List<FlowerBean> list) {
        // From here tag and the field refer to the same object, so later increments through either
        // are seen by all handlers.
        this.videoEty = tag;
        this.userEty = userEty;
        titleTv.setText(tag.getTitle());
        // Friend state picks one of two left icons for the friends label; the same bounds and
        // padding are applied in both branches.
        if (userEty.isMyFriend()) {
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

        // Favourite state likewise picks the filled or empty icon.
        if (tag.isColl()) {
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
        // Count for tab 0 is the gift total and for tab 1 the comment total; tab order comes from
        // the titles built in initialView.
        setTabSum(detailsTab.getTabAt(0), tag.getGiveSum());
        setTabSum(detailsTab.getTabAt(1), tag.getCommentNum());
        // The number is formatted by SizeUtil.getNum before display.
        amountOfPlayTv.setText("播放量：" + SizeUtil.getNum(tag.getPraiseSum()));
        // The avatar is center-cropped and drawn as a circle.
        Glide.with(mActivity).load(userEty.getHeadPortrait()).apply(new RequestOptions().centerCrop().transform(new GlideCircleTransform(mActivity))).into(userViewSdv);
        userViewTv.setText(userEty.getNickname());
        // Giving a flower needs a logged-in user; success adds one to the gift total locally, e.g.
        // 5 becomes 6 and the tab shows "(6)", then reloads the ranking list.
        detailsRoseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new CommonUtils(mActivity).isLogin()) {
                    ActionHelper.queryVideoFlowers(mActivity, String.valueOf(tag.getId()), new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) {
                            ToastUtil.showLongToast(mActivity, "予人玫瑰，手留余香");
                            tag.setGiveSum(tag.getGiveSum() + 1);
                            setTabSum(detailsTab.getTabAt(0), tag.getGiveSum());
                            sendFlowersFragment.refreshLayout();
                        }

                        @Override
                        public void onErrored(String call, String msg) {
                            ToastUtil.showLongToast(mActivity, "其他人也需要你的爱！");
                        }
                    });
                }
            }
        });
        // Opens the share sheet with the title, shared text, preview image and a web play link
        // made from AppConfig.H5URL and the video id; share results go to UMShareCallback.
        detailsShareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UMShareDialog(mActivity, videoEty.getTitle(), BaseActionHelper.SHARE_CONTENT, videoEty.getPreviewImg(), AppConfig.H5URL + "/html/videoPlay.html?id=" + videoEty.getId(), new UMShareCallback()).show();
            }
        });
        // The server toggles the favourite; a response of "true" means the video is now saved and
        // shows the filled icon, any other text shows the empty icon.
        detailsCollectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new CommonUtils(mActivity).isLogin()) {
                    ActionHelper.queryCollectionColl(mActivity, String.valueOf(tag.getId()), new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) {
                            if (data.equals("true")) {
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
                        public void onErrored(String call, String msg) {
                            new PromptDialog(mActivity, false, msg, null).show();
                        }
                    });
                }
            }
        });
        // Opens the uploader's profile with their id; the running package name decides which
        // profile activity is used.
        videoUserRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageName().equals("com.good.parents.app")) {
                    Intent intent = new Intent(mActivity, MyGoodFriendActivity.class);
                    intent.putExtra("userId", userEty.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userId", userEty.getId());
                    DatingInfoActivity.start(mActivity, intent);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Posts a comment or, when parentId is set, a reply to that comment.
        if (id == R.id.comment_submit) {//评论提交
            if (new CommonUtils(mActivity).isLogin()) {
                // Trims first, then removes the reply name. Example: "Tom hi" with personName
                // "Tom" gives " hi", which is not empty and is sent; a field holding only "Tom"
                // gives "" and shows the prompt instead.
                String submitContent = commentContentEt.getText().toString().trim();
                if (!TextUtils.isEmpty(personName)) {
                    submitContent = submitContent.replace(personName, "");
                }
                if (TextUtils.isEmpty(submitContent)) {
                    ToastUtil.showLongToast(mActivity, "请输入评论内容");
                    return;
                }

                // A non-cancelable progress dialog and the disabled submit button block double
                // sends until a callback runs; both callbacks dismiss the dialog and re-enable the
                // button.
                final ProgressDialog progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("正在发送...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                commentSubmit.setClickable(false);
                ActionHelper.addVideoComment(mActivity, videoId, parentId, submitContent, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String data) {
                        ToastUtil.showLongToast(mActivity, "好评");
                        SoftInputUtils.closeSoftInput(mActivity);
                        commentContentEt.setText("");
                        // The reply, if any, is done: the next comment is a plain one.
                        isReply = 0;
                        parentId = null;
                        personName = null;
                        // The comment list reloads and the comment tab total rises by one, e.g. 9
                        // becomes "(10)".
                        commentsFragment.onRefresh();
                        progressDialog.dismiss();
                        commentSubmit.setClickable(true);
                        videoEty.setCommentNum(videoEty.getCommentNum() + 1);
                        setTabSum(detailsTab.getTabAt(1), videoEty.getCommentNum());
                    }

                    @Override
                    public void onErrored(String call, String msg) {
                        ToastUtil.showLongToast(mActivity, "评论失败");
                        progressDialog.dismiss();
                        commentSubmit.setClickable(true);
                    }
                });
            }
        } else if (id == R.id.more) {
            // Offers a single report entry in a bottom sheet.
            List<String> list = new ArrayList<>();
            list.add("举报");
            new BottomDialog(mActivity, new ISyncListener() {
                @Override
                public void clickConfirm(String info) {

                }
            }).setData(list).show();
        } else if (id == R.id.details_friends_rl) {// 加朋友

            if (new CommonUtils(mActivity).isLogin()) {
                // Adding yourself is refused with a prompt before any request is made.
                if (userEty.getId() == AccountLogic.getUserId()) {
                    new PromptDialog(mActivity, false, "不能加自己为" + AppConfig.FRIEND_NAME, null).show();
                } else {
                    ActionHelper.addFriends(mActivity, userEty.getId(), false, new TextCallback(mActivity) {
                        @Override
                        public void onSuccessed(String data) {
                            // On success only the icon changes; userEty's friend flag is not
                            // updated here.
                            ToastUtil.showLongToast(mActivity, AppConfig.FRIEND_NAME_ADD + "成功");
                            Drawable drawable = getResources().getDrawable(R.mipmap.t1_details_friend_my_h);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            friendsTv.setCompoundDrawables(drawable, null, null, null);
                            friendsTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_7));
                        }

                        @Override
                        public void onErrored(String call, String msg) {
                            new PromptDialog(mActivity, false, msg, null).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 视频分享记录
     */
    private void addVideoShare() {
        // Called after a successful share: notifies LibKt, then records the share for this video
        // on the server and reports the outcome in a toast.
        LibKt.shareWeChatVideo(mActivity, videoEty.getId());
        ActionHelper.addVideoShare(mActivity, String.valueOf(videoEty.getId()), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                ToastUtil.showLongToast(mActivity, "分享成功");

            }

            @Override
            public void onErrored(String call, String msg) {
                ToastUtil.showLongToast(mActivity, "分享失败");

            }
        });
    }

    /**
     * Tab
     */
    class ViewHolder {
        TextView tvTabName;
        TextView tabSum;

        public ViewHolder(View view) {
            tvTabName = view.findViewById(R.id.tab_item_textview);
            tabSum = view.findViewById(R.id.tab_sum_textview);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can finish the share flow started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives share-sheet outcomes: a finished share is recorded through addVideoShare, errors
     * become toasts, start and cancel do nothing.
     */
    private class UMShareCallback implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            addVideoShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // WeChat and WeChat Moments share one set of messages; other platforms name the
            // platform in the toast.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                // The SDK's "app not installed" case (error code 2008) is recognised by searching
                // the exception message for that text.
                if (t != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(mActivity, "未安装微信");
                } else {
                    ToastUtil.showLongToast(mActivity, "微信分享失败");
                }
            } else {
                if (t != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(mActivity, " 未安装" + platform);
                } else {
                    ToastUtil.showLongToast(mActivity, platform + " 分享失败");
                }
            }
            // The raw message is also logged whenever an exception is present.
            if (t != null) {
                LogUtils.e("umeng：throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }
}
