/*
 * Shows another user's profile: a header with avatar, name, age, gender, location, grade name and
 * flower count, two tabs (作品 works, 花园 garden) backed by fragments in a ViewPager, and a button
 * that adds the user as a friend or opens letter writing. initialListenter and initialData rely on
 * the views found in initialView. initialData builds the tabs and then calls qryOtherUser, whose
 * response flows through updataUI into the header, setGrade and both fragments. The fetched user
 * replaces the userEty field, which later clicks read. The works fragment receives the handler,
 * through which it sends HIDE and SHOW messages that slide the button out of view and back.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.AppConfig;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.fragment.DatingGardenFragment;
import com.welberen.app.view.mine.fragment.DatingWorkFragment;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.animbutton.AnimatorUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.welberen.app.widget.tablayout.TabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 资料界面
 */
public class DatingInfoActivity extends BaseAppActivity {
    private RelativeLayout rlHead;
    private ImageView leftIv;
    private TextView titleTv;
    private ImageView headIv;
    private TextView nameTv;
    private TextView infoTv;
    private TextView gradeTv;
    private TextView flowerSum;
    private TabLayout tabLayout;
    private TextView addFriends;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private DatingWorkFragment datingWorkFragment;
    private DatingGardenFragment datingGardenFragment;
    private TabAdapter tabAdapter;
    private ViewPager viewPager;
    private int userId;
    private UserEty userEty = new UserEty();

    /**
     * Copies any extras from the given intent onto a new intent for this screen and starts it for
     * a result with request code 1000; finish() hands RESULT_OK back to that caller.
     */
    public static void start(Activity activity, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(activity, DatingInfoActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        activity.startActivityForResult(intent1, 1000);
    }

    @Override
    public void initialView() {
        rlHead = findViewById(R.id.rl_app_head);
        leftIv = findViewById(R.id.iv_app_head_left);
        titleTv = findViewById(R.id.tv_app_head_center);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.user_name_tv);
        infoTv = findViewById(R.id.user_info_tv);
        gradeTv = findViewById(R.id.grade_tv);
        flowerSum = findViewById(R.id.flower_sum_tv);
        tabLayout = findViewById(R.id.info_tab);
        viewPager = findViewById(R.id.vp_info_manage_tab);
        addFriends = findViewById(R.id.add_friends_tv);
    }

    @Override
    public void initialListenter() {
        leftIv.setOnClickListener(this);
        addFriends.setOnClickListener(this);
        // Opens the avatar full-screen in SingPhotoActivity with a shared-element transition named
        // "photo". The url comes from userEty, which is still the empty initial object until
        // qryOtherUser succeeds.
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pair<View, String> pair = Pair.create(view.findViewById(R.id.head_iv), "photo");
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, pair);
                Intent intent = new Intent();
                intent.setClass(mActivity, SingPhotoActivity.class);
                intent.putExtra("url", userEty.getHeadPortrait());
                ActivityCompat.startActivity(mActivity, intent, compat.toBundle());
            }
        });
    }

    @Override
    public void initialData() {
        // selectedTabColor has to be set here because initTab() runs below and setTabView()
        // colours the selected tab with it. Left unset, it is still 0 from the field initializer.
        selectedTabColor = getResources().getColor(R.color.primaryDarkColor);
        StatusBarUtil.setImmerseLayout(mActivity, rlHead);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(AppConfig.FRIEND_NAME + "资料");

        // False when the extra is absent; the value is passed unchanged to the add-friend request
        // in onClick.
        inRecommend = getIntent().getBooleanExtra("inRecommend",false);
        // The adapter is built from the fragments and titles lists before they are filled; initTab
        // calls notifyDataSetChanged once both lists hold their entries.
        tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        titles.clear();
        titles.add("作品");
        titles.add("花园");
        // 添加Tab选项卡
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (i == fristSelect) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab);
            }
        }
        // Fragment order must match the order of titles: index 0 is the works fragment and index 1
        // the garden fragment.
        fragments.clear();
        datingWorkFragment = DatingWorkFragment.newInstance();
        fragments.add(datingWorkFragment);
        datingGardenFragment = DatingGardenFragment.newInstance();
        fragments.add(datingGardenFragment);
        initTab();

        // Defaults to -1 when the caller passed no userId, and that value is still sent to the
        // server as "-1".
        userId = getIntent().getIntExtra("userId", -1);
        qryOtherUser();
    }

    /**
     * Refreshes the pager and keeps every page alive (the limit is fragments.size() - 1, which is
     * 1 for two pages). It then opens the page at fristSelect and styles the tabs.
     */
    private void initTab() {
        tabAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setCurrentItem(fristSelect);
        setTabView();
    }

    private ViewHolder holder;

    /**
     * Gives each tab the item_details_tab layout and styles it, then registers one listener that
     * restyles tabs when the selection changes. The holder field is overwritten for every tab and
     * every callback, so it only points at the last view handled.
     */
    private void setTabView() {
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            View customView;
            TextPaint paint;
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_details_tab);
            customView = tab.getCustomView();
            holder = new ViewHolder(customView);
            // 设置选项卡文字内容
            holder.tvTabName.setText(titles.get(i));
            // 根据选中状态设置文字的样式
            paint = holder.tvTabName.getPaint();
            // The tab at fristSelect starts non-bold in selectedTabColor, and every other tab
            // starts fake-bold in gray. The listener below repeats this styling on each change.
            if (i == fristSelect) {
                holder.tvTabName.setSelected(true);
                paint.setFakeBoldText(false);
                holder.tvTabName.setTextColor(selectedTabColor);
            } else {
                holder.tvTabName.setSelected(true);
                paint.setFakeBoldText(true);
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }
        }
        // 使用Tab监听动态展示Tab上的样式的变化
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.getPaint().setFakeBoldText(false);
                holder.tvTabName.setTextColor(selectedTabColor);
                viewPager.setCurrentItem(tab.getPosition());
                // The button shows only on the tab at fristSelect (position 1) and is hidden on
                // the other tab.
                if (tab.getPosition() == fristSelect) {
                    addFriends.setVisibility(View.VISIBLE);
                } else {
                    addFriends.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.getPaint().setFakeBoldText(true);
                holder.tvTabName.setTextColor(Color.parseColor("#4D4D4D"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dating_information;
    }

    /**
     * Fetches the user's profile by userId as text. onSuccessed parses three top-level keys and
     * feeds updataUI and the works fragment; onErrored only logs the message.
     */
    private void qryOtherUser() {
        Log.i("TAG", "user: " + userId);
        ActionHelper.queryOtherUser(mActivity, String.valueOf(userId), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String message) {
                try {
                    Log.i("TAG", "message : " + message);
                    // getString throws JSONException when a key is missing. The catch below then
                    // drops the whole response, so no part of the screen is updated and the button
                    // keeps its earlier state.
                    String infoJson = new JSONObject(message).getString("userInfo");
                    String listJson = new JSONObject(message).getString("videoList");
                    String userJson = new JSONObject(message).getString("user");
                    Log.i("TAG", "userInfo : " + infoJson);
                    InfoEty info = new Gson().fromJson(infoJson, new TypeToken<InfoEty>() {
                    }.getType());
                    if (info == null) {
                        Log.i("TAG", "infoEty null");
                        // A user with no info record is shown with empty details.
                        info = new InfoEty();
                    }

                    List<VideoEty> list = new Gson().fromJson(listJson, new TypeToken<List<VideoEty>>() {
                    }.getType());
                    UserEty user = new Gson().fromJson(userJson, new TypeToken<UserEty>() {
                    }.getType());
                    updataUI(user, info);
                    // A null or empty video list leaves the works fragment untouched, so in that
                    // case it never receives the handler.
                    if (list!=null&&list.size()!=0) {
                        datingWorkFragment.showContent(handler, list);
                    }
                    // Shown after a successful load, whichever tab is selected at that moment.
                    addFriends.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrored(String code, String message) {
                LogUtils.d(message);
            }
        });
    }

    /**
     * Stores the fetched user in userEty so that avatar and button clicks act on it. It then fills
     * the header, the grade, the garden fragment and the button label.
     */
    private void updataUI(UserEty user, InfoEty info) {

        userEty = user;
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_head_default).
                centerCrop().
                transform(new GlideCircleTransform(mActivity));
        Glide.with(mActivity).load(user.getHeadPortrait()).apply(options).into(headIv);

        nameTv.setText(user.getNickname());
        // Any non-empty gender other than "MALE" shows 女, and an empty gender falls through to 男.
        // For example, age 25 with gender "FEMALE" and location X gives "25岁 女 X".
        infoTv.setText(user.getAge() + "岁 " + (!DataUtil.isEmpty(user.getGender()) && !user.getGender().equals("MALE") ? "女" : "男") + " " + info.getResidentLocal());

        // 设置等级名称
        setGrade(info, user);

        datingGardenFragment.setUserId(userId);
        datingGardenFragment.setInfo(info, user);
        // Friends get 写信 and everyone else gets 加 plus AppConfig.FRIEND_NAME; onClick branches on
        // the same isMyFriend flag.
        if (user.isMyFriend()) {
            addFriends.setText("写信");
        } else {
            addFriends.setText("加" + AppConfig.FRIEND_NAME);
        }
    }

    /**
     * 设置等级名称
     *
     * @param info
     * @param user
     */
    private void setGrade(InfoEty info, UserEty user) {
        // Each band excludes its lower bound and includes its upper one. A female with 150 gifts
        // is 村花 and one with 151 is 班花, while a male with 1200 is 花艺. A count of 0 or less, or an
        // unset gender (code -1), keeps the default 村花.
        int gift = info.getGetGiftSum();
        int genderCode = 0;
        if (DataUtil.isEmpty(user.getGender())) {
            genderCode = -1;// 未设置性别
        } else if (user.getGender().equals("MALE")) {
            genderCode = 2;// 男
        } else {
            genderCode = 0;// 女
        }
        String gradeName = "村花";
        if (genderCode == 0) {// 女
            if (gift > 0 && gift <= 150) {
                gradeName = "村花";
            } else if (gift > 150 && gift <= 500) {
                gradeName = "班花";
            } else if (gift > 500 && gift <= 1000) {
                gradeName = "系花";
            } else if (gift > 1000 && gift <= 2000) {
                gradeName = "院花";
            } else if (gift > 2000 && gift <= 5000) {
                gradeName = "校花";
            } else if (gift > 5000 && gift <= 10000) {
                gradeName = "市花";
            } else if (gift > 10000 && gift <= 15000) {
                gradeName = "省花";
            } else if (gift > 15000 && gift <= 20000) {
                gradeName = "国花";
            } else if (gift > 20000 && gift <= 30000) {
                gradeName = "天香";
            } else if (gift > 30000) {
                gradeName = "女神";
            }
        } else if (genderCode == 2) {// 男
            if (gift > 0 && gift <= 150) {
                gradeName = "花农";
            } else if (gift > 150 && gift <= 500) {
                gradeName = "花粉";
            } else if (gift > 500 && gift <= 1000) {
                gradeName = "花匠";
            } else if (gift > 1000 && gift <= 2000) {
                gradeName = "花艺";
            } else if (gift > 2000 && gift <= 5000) {
                gradeName = "花圃";
            } else if (gift > 5000 && gift <= 10000) {
                gradeName = "花海";
            } else if (gift > 10000 && gift <= 15000) {
                gradeName = "花城";
            } else if (gift > 15000 && gift <= 20000) {
                gradeName = "护花";
            } else if (gift > 20000 && gift <= 30000) {
                gradeName = "国色";
            } else if (gift > 30000) {
                gradeName = "男神";
            }
        }

        gradeTv.setText(gradeName);
        flowerSum.setText(SizeUtil.getNum(info.getGetGiftSum() + 0));
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_app_head_left) {
            finish();
        } else if (id == R.id.add_friends_tv) {
            // When the user is not logged in, this branch does nothing further here.
            if (new CommonUtils(mActivity).isLogin()) {
                if (userEty.isMyFriend()) {
                    // Both branches refuse to act on oneself by comparing the loaded user's id
                    // with the signed-in account's id.
                    if (userEty.getId() == AccountLogic.getUserId()) {
                        PromptDialog promptDialog = new PromptDialog(mActivity, false, "不能给自己写信", null);
                        promptDialog.show();
                    } else {
                        Intent intent = new Intent();
                        // WriteLettersActivity receives type 1 and the whole userEty.
                        intent.putExtra("type", 1);
                        intent.putExtra("userEty", userEty);
                        WriteLettersActivity.start(mActivity, intent);
                    }
                } else {
                    if (userEty.getId() == AccountLogic.getUserId()) {
                        PromptDialog promptDialog = new PromptDialog(mActivity, false, "不能加自己为" + AppConfig.FRIEND_NAME, null);
                        promptDialog.show();
                    } else {
                        // The request uses the userId from the intent, not userEty.getId().
                        ActionHelper.addFriends(mActivity, userId, inRecommend, new TextCallback(mActivity) {
                            @Override
                            public void onSuccessed(String message) {
                                ToastUtil.showLongToast(mActivity, "添加" + AppConfig.FRIEND_NAME + "成功");
                                addFriends.setText("写信");
                                // Marking the cached user as a friend sends the next click
                                // straight to letter writing without reloading the profile.
                                userEty.setMyFriend(true);
                            }

                            @Override
                            public void onErrored(String code, String message) {
                                // Shows the server's error text in a dialog and leaves the button
                                // label unchanged.
                                new PromptDialog(mActivity, false, message, null).show();
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Colour for the selected tab's text, read by setTabView and by the tab listener.
     */
    private int selectedTabColor = 0;

    /**
     * Wraps the tv_name text of a tab's custom view. A fresh one is built for each tab and for
     * each listener callback.
     */
    class ViewHolder {
        public TextView tvTabName;

        public ViewHolder(View rootView) {
            this.tvTabName = rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Message codes the works fragment sends through handler: HIDE slides the button away for a
     * while and SHOW brings it back.
     */
    private final int HIDE = 8945;
    private final int SHOW = 9899;
    /**
     * The no-argument Handler binds to the thread that constructs the activity, so messages run
     * there. HIDE only acts while the button is shown, so repeated HIDE messages are ignored while
     * it is away and at most one restore is pending. After 3000 ms that restore slides the button
     * back, then sets it GONE if the tab at position 1 is selected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE:
                    if (isShow) {
                        AnimatorUtil.translateHide(addFriends, null);
                        isShow = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimatorUtil.translateShow(addFriends, null);
                                isShow = true;
                                if (tabLayout.getSelectedTabPosition() == 1) {
                                    addFriends.setVisibility(View.GONE);
                                }
                            }
                        }, 3000);
                    }
                    break;
                // SHOW brings the button back early, but a 3000 ms restore that was already posted
                // still runs afterwards.
                case SHOW:
                    if (!isShow) {
                        AnimatorUtil.translateShow(addFriends, null);
                        isShow = true;
                    }
                    break;
            }

        }
    };
    /**
     * True while the button is in its shown position, as far as these animations track it.
     */
    private boolean isShow = true;
    private boolean inRecommend = false;

    /**
     * Index of the tab selected at start (花園's position, 花园) and of the tab on which onTabSelected
     * shows the button.
     */
    private int fristSelect = 1;


}
