/*
 * Builds the logged-in user's garden profile page: it shows the avatar, name, age, gender and
 * area, a flower grade worked out from gifts received, the weather, the latest message, the daily
 * watering state and a strip of user tags. initialView binds the views and registers the fragment
 * on the EventBus. initialListenter attaches click handlers to views bound there. initialData
 * sends the first requests. onResume refreshes the profile and the message on every return to the
 * page. Server replies fill shared fields (userId, userEty, infoEty, have), which onClick later
 * reads to build intents or to refuse a second watering.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.adapter.HorizontalListViewAdapter;
import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.base.BaseAppFragment;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.CommonUtils;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.TagUserBean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.bean.WeatherBean;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.Text2Callback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.main.activity.LoginActivity;
import com.welberen.app.main.activity.MyInvitation;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.JudgeUtils;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.CollectionActivity;
import com.welberen.app.view.mine.activity.CourseActivity;
import com.welberen.app.view.mine.activity.DatingInfoActivity;
import com.welberen.app.view.mine.activity.ImpressionActivity;
import com.welberen.app.view.mine.activity.LettersAcyivity;
import com.welberen.app.view.mine.activity.LevelThatActivity;
import com.welberen.app.view.mine.activity.MessageBoardAcyivity;
import com.welberen.app.view.mine.activity.MineFrendsAcyivity;
import com.welberen.app.view.mine.activity.ModifyInfoActivity;
import com.welberen.app.view.mine.activity.SettingUpActivity;
import com.welberen.app.view.mine.activity.WorkActivity;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.HorizontalListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;
import xyz.privevik.app.base.StringObjectCallback;

/**
 * The layout comes from getLayoutResId, and onClick dispatches every routed click by view id, so a
 * new entry needs both a listener in initialListenter and a branch there.
 */
public class GardenFragment1 extends BaseAppFragment {

    /**
     * Read again by setUI, which runs before the tag list is asked for and on every resume, so an
     * id stored after the instance was created is the one used for tags and impressions.
     */
    private Integer userId = AccountLogic.getUserId();
    /**
     * Starts as an empty instance and is replaced by updataUI. The modify-info and grade entries
     * pass whatever is held, so before the first profile reply they pass these empty objects.
     */
    private UserEty userEty = new UserEty();
    private InfoEty infoEty = new InfoEty();

    private TextView tv_liuyan;
    private ImageView headIv;
    private TextView nameTv;
    private TextView infoTv;

    private LinearLayout letters_view1;
    private TextView gradeTv;
    private TextView flowerSumTv;
    private TextView todayTv;
    private TextView tomorrowTv;
    private LinearLayout gradeLl;
    private ImageView iv_shui;
    private ImageView other_friends;
    private ImageView caihong;
    private LinearLayout ll_jiaoshui;

    private TextView collTv;
    private TextView workTv;
    private TextView setupTv;
    private TextView shareModeTv;
    private TextView courseTv;
    private TextView mengyou_tv;
    private ImageView addIv;

    private RelativeLayout infoRl;
    private RelativeLayout toLogin;
    private View letters;

    HorizontalListView horizontalListView;

    HorizontalListViewAdapter labelAdapter;
    /**
     * Only the tag callback hands this array to the adapter, and it overwrites this value first,
     * so the initial entry is never shown from here.
     */
    private String[] label = {"加载中"};

    /**
     * Default target of the settings entry, used only when no arguments bundle is present.
     */
    private Class settingUpActivity = SettingUpActivity.class;

    /**
     * Becomes true when the server reports the user already watered today, or after a successful
     * watering. onClick checks it to refuse another watering without sending a request.
     */
    private boolean have = false;

    /**
     * Leaves the arguments null, so getSettingUpActivity falls back to the field's default of
     * SettingUpActivity.
     */
    public GardenFragment1() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so the class
     * passed here is also kept in the arguments, which the recreated fragment gets back.
     */
    public GardenFragment1(Class activity) {
        this.settingUpActivity = activity;
        Bundle args = new Bundle();
        args.putSerializable("settingUpActivity", activity);
        setArguments(args);
    }

    /**
     * Same as calling the constructor directly. The chosen class is kept in the arguments bundle.
     */
    public static GardenFragment1 newInstance(Class settingUpActivity) {
        return new GardenFragment1(settingUpActivity);
    }

    /**
     * No arguments are set, so the settings entry opens SettingUpActivity.
     */
    public static GardenFragment1 newInstance() {
        return new GardenFragment1();
    }

    /**
     * Whenever an arguments bundle exists, its value wins over the field. That lets a recreated
     * fragment, whose field holds the default again, still open the class it was built with.
     */
    public Class getSettingUpActivity() {
        return getArguments() == null ? settingUpActivity : (Class) getArguments().getSerializable("settingUpActivity");
    }

    @Override
    public void initialView(View rootView) {
        // EventBus throws if the same subscriber is registered twice, so the check keeps
        // initialView safe to run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册之后订阅事件
            EventBus.getDefault().register(this);
        }

        headIv = (ImageView) rootView.findViewById(R.id.head_iv);
        nameTv = (TextView) rootView.findViewById(R.id.user_name_tv);
        infoTv = (TextView) rootView.findViewById(R.id.user_info_tv);
        tv_liuyan = (TextView) rootView.findViewById(R.id.tv_liuyan);
        letters_view1 = (LinearLayout) rootView.findViewById(R.id.letters_view1);
        gradeTv = (TextView) rootView.findViewById(R.id.grade_tv);
        flowerSumTv = (TextView) rootView.findViewById(R.id.flower_sum_tv);
        ll_jiaoshui = (LinearLayout) rootView.findViewById(R.id.ll_jiaoshui);
        gradeLl = (LinearLayout) rootView.findViewById(R.id.grade_ll);
        iv_shui = (ImageView) rootView.findViewById(R.id.iv_shui);
        other_friends = (ImageView) rootView.findViewById(R.id.other_friends);
        caihong = (ImageView) rootView.findViewById(R.id.caihong);

        collTv = (TextView) rootView.findViewById(R.id.coll_tv);
        mengyou_tv = (TextView) rootView.findViewById(R.id.mengyou_tv);
        workTv = (TextView) rootView.findViewById(R.id.work_tv);
        courseTv = (TextView) rootView.findViewById(R.id.course_tv);
        setupTv = (TextView) rootView.findViewById(R.id.setup_tv);
        shareModeTv = (TextView) rootView.findViewById(R.id.share_mode_tv);
        infoRl = (RelativeLayout) rootView.findViewById(R.id.modify_info_rl);
        toLogin = (RelativeLayout) rootView.findViewById(R.id.to_login_rl);
        letters = rootView.findViewById(R.id.letters_view);
        // In this app variant the private-letter and grade entries are hidden. Their listeners are
        // still attached below, but a GONE view cannot be clicked.
        if (JudgeUtils.isBMHApp()) {
            letters.setVisibility(View.GONE);
            gradeLl.setVisibility(View.GONE);
        }
        todayTv = (TextView) rootView.findViewById(R.id.today_tv);
        tomorrowTv = (TextView) rootView.findViewById(R.id.tomorrow_tv);

        horizontalListView = (HorizontalListView) rootView.findViewById(R.id.horizontalListView);
        addIv = (ImageView) rootView.findViewById(R.id.add_iv_2);
    }

    /**
     * Only an event whose message text is exactly "修改信息" triggers a profile reload. Any other
     * message is ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event){
        if(event.getMsg().equals("修改信息")){
            qryUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialView. Without it the bus would keep a reference to
        // the destroyed fragment and keep delivering events to it.
        if (EventBus.getDefault().isRegistered(this)) {
            //反注册
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initialListenter() {
        // Every view listed here routes to onClick, which picks the action by view id, so each of
        // these views needs a matching branch there.
        collTv.setOnClickListener(this);
        mengyou_tv.setOnClickListener(this);
        ll_jiaoshui.setOnClickListener(this);
        workTv.setOnClickListener(this);
        courseTv.setOnClickListener(this);
        setupTv.setOnClickListener(this);

        other_friends.setOnClickListener(this);
        shareModeTv.setOnClickListener(this);
        infoRl.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        letters.setOnClickListener(this);
        gradeLl.setOnClickListener(this);
        letters_view1.setOnClickListener(this);
        // This view has its own listener instead of going through onClick, and passes the userId
        // setUI read last.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImpressionActivity.start(mActivity, null, userId);
            }
        });
    }

    @Override
    public void initialData() {
        // setUI refreshes userId before it is passed to the tag request below. It also starts the
        // profile and weather requests when a login token exists.
        setUI();
        getLiuyan();
        jiaoshui();

        // The adapter is created and attached before the request goes out, because the success
        // callback adds the tags straight to it.
        labelAdapter = new HorizontalListViewAdapter(mActivity);
        horizontalListView.setAdapter(labelAdapter);

        ActionHelper.tagUserList(mActivity,new ObjectCallback<List<TagUserBean>>(mActivity) {
            @Override
            public void onSuccessed(List<TagUserBean> data) {

                // Each tag becomes "name:times", so a tag named A used 3 times shows as "A:3". A
                // null list yields the single entry "没有标签:0". An empty list yields no entries at
                // all.
                List<String> tagUserBeanList = new ArrayList<>();
                if (data!=null) {
                    for (TagUserBean tuBean :data){
                        tagUserBeanList.add(tuBean.getTagLibrary().getName()+":"+tuBean.getTimes());
                    }
                }else {
                    tagUserBeanList.add("没有标签:0");
                }
                String[] labels = new String[tagUserBeanList.size()];
                // toArray fills the presized array, and the label field then holds the strings
                // that were handed to the adapter.
                label = tagUserBeanList.toArray(labels);

                labelAdapter.addAll(Arrays.asList(label));
            }
            @Override
            public void onErrored(String errCode, String errMsg) {
                LogUtils.d(errMsg);
            }
            @Override
            public Type getType() {
                return new TypeToken<List<TagUserBean>>() {
                }.getType();
            }
        },userId);
    }

    // 留言信息
    private void getLiuyan() {
        // Sends nothing when the user is not logged in, so the message text keeps whatever it last
        // showed.
        if (new CommonUtils(mActivity).isLogin ()) {
            ActionHelper.getLiuyan(mActivity, new StringObjectCallback(mActivity) {
                @Override
                public void onSuccessed(String data) throws JSONException {
                    // The reply is expected to be a JSON array whose first element holds an
                    // "entity" object with a "content" string. Only that first message is
                    // displayed. A null or empty reply leaves the text unchanged.
                    if (data != null && !data.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(data);
                        JSONObject first = (JSONObject) jsonArray.get(0);
                        JSONObject entity = (JSONObject) first.get("entity");
                        String liuyan = entity.getString("content");
                        tv_liuyan.setText(liuyan);
                    }
                }

                @Override
                public void onErrored(String errCode, String errMsg) {
                    super.onErrored(errCode, errMsg);
                    // A failed request clears the message line instead of leaving old text on
                    // screen.
                    tv_liuyan.setText("");
                }
            });
        }
    }

    // 查询用户是否已经浇水
    private void jiaoshui() {
        // Like getLiuyan, sends nothing for a logged-out user. The have flag then stays at its
        // last value.
        if (new CommonUtils(mActivity).isLogin ()) {
            ActionHelper.queryQiandao1(mActivity, new StringObjectCallback(mActivity) {
                @Override
                public void onSuccessed(String data) throws JSONException {
                    // The reply is an object with a boolean "have". true shows the rainbow image.
                    // false hides both the rainbow and the water image, so the page starts from
                    // its unwatered look.
                    JSONObject jsonObject = new JSONObject(data);
                    have = jsonObject.getBoolean("have");
                    if (have) {
                        caihong.setVisibility(View.VISIBLE);
                    } else {
                        caihong.setVisibility(View.GONE);
                        iv_shui.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrored(String errCode, String errMsg) {
                    super.onErrored(errCode, errMsg);
                }
            });
        }
    }

    // 获取天气情况
    private void getWeather() {
        // Sent only from setUI's logged-in branch. Errors are ignored, so both weather lines keep
        // their previous text.
        ActionHelper.getWeather(mActivity, new ObjectCallback<WeatherBean>(mActivity) {
            @Override
            public void onSuccessed(WeatherBean data) {
                // Produces lines such as "今天 <temperature> <stat>" and "明天 <temperature>
                // <tomorrow>" from the four bean fields.
                todayTv.setText("今天 " + data.getTemperature() + " " + data.getStat());
                tomorrowTv.setText("明天 " + data.getTomorrowTemperature() + " " + data.getTomorrow());
            }

            @Override
            public void onErrored(String errCode, String errMsg) {

            }

            @Override
            public Type getType() {
                return new TypeToken<WeatherBean>() {
                }.getType();
            }
        });
    }

    public void setUI() {
        // Reread on every call so that logging in or switching accounts updates the id used for
        // tags and impressions.
        userId = AccountLogic.getUserId();

        // With no login token the profile card is hidden and the login row shown, and no profile
        // or weather request is sent. In the logged-in branch the card only becomes visible once
        // qryUserInfo succeeds.
        if (DataUtil.isEmpty(AccountLogic.getLoginToken())) {
            infoRl.setVisibility(View.GONE);
            toLogin.setVisibility(View.VISIBLE);

        } else {
            qryUserInfo();
            getWeather();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_garden1;
    }

    private void qryUserInfo() {
        // Called from setUI and from the "修改信息" event. Errors are ignored, leaving the card and
        // the stored entities as they were.
        ActionHelper.queryUser(mActivity, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {

                try {
                    // The reply holds "user" and "userInfo" as separate JSON values, and Gson
                    // parses each into its own bean. A missing key throws JSONException before any
                    // UI is touched.
                    String userStr = new JSONObject(data).getString("user");
                    UserEty user = new Gson().fromJson(userStr, new TypeToken<UserEty>() {
                    }.getType());
                    String userInfoStr = new JSONObject(data).getString("userInfo");
                    InfoEty info =
                            new Gson().fromJson(userInfoStr, new TypeToken<InfoEty>() {
                            }.getType());

                    // The entities are stored and shown before the card is made visible, so the
                    // card never appears with empty views.
                    updataUI(user, info);
                    infoRl.setVisibility(View.VISIBLE);
                    toLogin.setVisibility(View.GONE);
                    // The likes value is turned into the stored category ids. Null, empty, "[]" or
                    // text without "[" clears them. Otherwise it is parsed as a JSON list of
                    // names.
                    if (!DataUtil.isEmpty(info.getLikes()) && !info.getLikes().equals("[]")) {
                        if (!info.getLikes().contains("[")) {
                            AccountLogic.setClassfyIds(null);
                        } else {
                            List<String> list =
                                    new Gson().fromJson(info.getLikes(), new TypeToken<List<String>>() {
                                    }.getType());
                            StringBuffer sb = new StringBuffer();
                            // Names map to ids as 旗袍 or 模特 to 4, 戏曲 to 1, 舞蹈 to 2, 声乐 to 3 and 其他
                            // to 5, and unknown names are skipped. For example, ["舞蹈","模特","X"]
                            // builds "2,4,". Duplicates are kept, so ["旗袍","模特"] gives "4,4".
                            for (String name : list) {
                                if (name.equals("旗袍") || name.equals("模特")) {
                                    sb.append(4);
                                    sb.append(",");
                                } else if (name.equals("戏曲")) {
                                    sb.append(1);
                                    sb.append(",");
                                } else if (name.equals("声乐")) {
                                    sb.append(3);
                                    sb.append(",");
                                } else if (name.equals("舞蹈")) {
                                    sb.append(2);
                                    sb.append(",");
                                } else if (name.equals("其他")) {
                                    sb.append(5);
                                    sb.append(",");
                                }
                            }
                            // Removes the trailing comma, turning "2,4," into "2,4". If no name
                            // matched, the ids are cleared rather than stored as an empty string.
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                                AccountLogic.setClassfyIds(sb.toString());
                            } else {
                                AccountLogic.setClassfyIds(null);
                            }
                        }
                    } else {
                        AccountLogic.setClassfyIds(null);
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here. The card visibility and stored ids are
                    // then left as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errCode, String errMsg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page so changes made in other screens show up. The watering
        // state and the tags are not reloaded here.
        setUI();
        getLiuyan();
    }

    private void updataUI(UserEty user, InfoEty info) {
        // Kept for onClick, which passes them to the modify-info and grade screens.
        userEty = user;
        infoEty = info;
        String url = user.getHeadPortrait();
        Glide.with(mActivity).load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.icon_head_default).centerCrop().transform(new GlideCircleTransform(mActivity))).into(headIv);

        nameTv.setText(user.getNickname());

        StringBuilder sb = new StringBuilder();
        String gender;
        // An empty gender shows as "男". Only "MALE" maps to "男", and any other non-empty value
        // shows "女". For example, age 30, MALE and area "X" give "30岁 男 X".
        if (DataUtil.isEmpty(user.getGender())) {
            gender = "男";
        } else {
            gender = user.getGender().equals("MALE") ? "男" : "女";
        }
        sb.append(user.getAge()).append("岁 ").append(gender).append(" ").
                append(info.getResidentLocal());
        infoTv.setText(sb.toString());
        int giftSum = info.getGetGiftSum();
        // The default stays when the gender is empty or giftSum is 0 or less, whatever the gender.
        // Each tier includes its upper bound.
        String grade = "村花";

        if (!DataUtil.isEmpty(user.getGender())) {
            if (user.getGender().equals("MALE")) {
                // Male ladder: 1–150 is 花农, up to 500 is 花粉, and so on to above 30000, which is
                // 男神. For example, 151 falls in the second tier.
                if (giftSum > 0 && giftSum <= 150) {
                    grade = "花农";
                } else if (giftSum > 150 && giftSum <= 500) {
                    grade = "花粉";
                } else if (giftSum > 500 && giftSum <= 1000) {
                    grade = "花匠";
                } else if (giftSum > 1000 && giftSum <= 2000) {
                    grade = "花艺";
                } else if (giftSum > 2000 && giftSum <= 5000) {
                    grade = "花圃";
                } else if (giftSum > 5000 && giftSum <= 10000) {
                    grade = "花海";
                } else if (giftSum > 10000 && giftSum <= 15000) {
                    grade = "花城";
                } else if (giftSum > 15000 && giftSum <= 20000) {
                    grade = "护花";
                } else if (giftSum > 20000 && giftSum <= 30000) {
                    grade = "国色";
                } else if (giftSum > 30000) {
                    grade = "男神";
                }
            } else {
                // Any gender other than "MALE" uses this ladder. For example, giftSum 600 falls in
                // the 500–1000 tier and shows "系花".
                if (giftSum > 0 && giftSum <= 150) {
                    grade = "村花";
                } else if (giftSum > 150 && giftSum <= 500) {
                    grade = "班花";
                } else if (giftSum > 500 && giftSum <= 1000) {
                    grade = "系花";
                } else if (giftSum > 1000 && giftSum <= 2000) {
                    grade = "院花";
                } else if (giftSum > 2000 && giftSum <= 5000) {
                    grade = "校花";
                } else if (giftSum > 5000 && giftSum <= 10000) {
                    grade = "市花";
                } else if (giftSum > 10000 && giftSum <= 15000) {
                    grade = "省花";
                } else if (giftSum > 15000 && giftSum <= 20000) {
                    grade = "国花";
                } else if (giftSum > 20000 && giftSum <= 30000) {
                    grade = "天香";
                } else if (giftSum > 30000) {
                    grade = "女神";
                }
            }
        }

        gradeTv.setText(grade);

        // Shows the same gift total that chose the grade, formatted by SizeUtil.getNum.
        flowerSumTv.setText(SizeUtil.getNum(info.getGetGiftSum()));
    }

    @Override
    public void onClick(View view) {
        // Most entries first check login through CommonUtils.isLogin and do nothing otherwise.
        // Modify info, login and settings skip that check, and watering checks only the have flag.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.modify_info_rl) {
            Intent intent = new Intent();
            // Passes the last loaded profile so the edit screen can start from the current values.
            intent.putExtra("userEty", userEty);
            intent.putExtra("infoEty", infoEty);
            ModifyInfoActivity.start(mActivity, intent);
        } else if (id == R.id.to_login_rl) {
            LoginActivity.start(mActivity, null);
        } else if (id == R.id.coll_tv) { //收藏
            if (new CommonUtils(mActivity).isLogin ()) {
                CollectionActivity.start(mActivity, null);
            }
        } else if (id == R.id.work_tv) { //作品
            if (new CommonUtils(mActivity).isLogin ()) {
                WorkActivity.start(mActivity, null);
            }
        } else if (id == R.id.course_tv) { //课程
            if (new CommonUtils(mActivity).isLogin ()) {
                CourseActivity.start(mActivity, null);
            }
        } else if (id == R.id.mengyou_tv) { //好友
            if (new CommonUtils(mActivity).isLogin ()) {
                MineFrendsAcyivity.start(mActivity, null);
            }
        } else if (id == R.id.setup_tv) { //设置
            // The target comes from getSettingUpActivity, so a fragment built with another class
            // opens that one instead.
            BaseAppActivity.start(mActivity, getSettingUpActivity(), null, false);
        } else if (id == R.id.me_frends_tv) { //好友
            if (new CommonUtils(mActivity).isLogin ()) {
                MineFrendsAcyivity.start(mActivity, null);
            }
        } else if (id == R.id.me_impression_tv) { //印象
            if (new CommonUtils(mActivity).isLogin ()) {
                Intent intent = new Intent();
                ImpressionActivity.start(mActivity, intent, null);
            }
        } else if (id == R.id.letters_view) { //私信
            if (new CommonUtils(mActivity).isLogin ()) {
                LettersAcyivity.start(mActivity, null);
            }
        } else if (id == R.id.grade_ll) { //等级
            if (new CommonUtils(mActivity).isLogin ()) {
                Intent intent = new Intent();
                intent.putExtra("infoEty", infoEty);
                intent.putExtra("userEty", userEty);
                LevelThatActivity.start(mActivity, intent);
            }
        } else if (id == R.id.share_mode_tv) { //邀请
            if (new CommonUtils(mActivity).isLogin()) {
                Intent intent = new Intent();
                // Started directly with startActivity rather than through a screen's start helper.
                intent.setClass(getContext(), MyInvitation.class);
                startActivity(intent);
            }
        } else if (id == R.id.letters_view1) { //留言板
            if (new CommonUtils(mActivity).isLogin ()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), MessageBoardAcyivity.class);
                // Passes the current id from AccountLogic rather than the field setUI read last.
                intent.putExtra("userId", AccountLogic.getUserId());
                startActivity(intent);
            }
        } else if (id == R.id.other_friends) { //遇见朋友
            if (new CommonUtils(mActivity).isLogin ()) {
                // Asks the server for one user and opens that user's dating page with the "userId"
                // from the reply. Errors are ignored, so nothing opens.
                ActionHelper.getOneFirend(mActivity, new StringObjectCallback(mActivity) {
                    @Override
                    public void onSuccessed(String json) throws JSONException {
                        JSONObject jsonObject = new JSONObject(json);
                        int newUserId = jsonObject.getInt("userId");
                        Intent intent = new Intent();
                        intent.putExtra("userId", newUserId);
                        DatingInfoActivity.start(mActivity, intent);
                    }

                    @Override
                    public void onErrored(String errCode, String errMsg) {

                    }
                });
            }
        } else if (id == R.id.ll_jiaoshui) { //浇水
            // Refuses a repeat watering locally without sending a request, once the server or an
            // earlier success has set the flag.
            if (have) {
                ToastUtil.showToast(mActivity, "您太辛苦了，明天再来吧。");
                return;
            }
            ActionHelper.setQiandao1(mActivity, new Text2Callback(mActivity) {
                @Override
                public void onSuccessed(String data1, String data2) {
                    ToastUtil.showToast(mActivity, "浇水成功");
                    // Set before the animation so a tap during the 3000 ms delay is already
                    // refused.
                    have = true;
                    iv_shui.setVisibility(View.VISIBLE);
                    // new Handler() with no argument posts to the looper of the calling thread.
                    // After 3000 ms the water image is replaced by the rainbow, matching the state
                    // jiaoshui shows for an already-watered day.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caihong.setVisibility(View.VISIBLE);
                            iv_shui.setVisibility(View.GONE);
                        }
                    }, 3000);
                }

                @Override
                public void onErrored(String errCode, String errMsg) {
                    // The flag stays false on failure, so a later tap sends the request again.
                    ToastUtil.showToast(mActivity, "浇水失败 ，明天再来吧");
                }
            });
        }
    }
}
