/*
 * Shows the user's profile page: avatar, name, an age/gender/location line, a gift-count grade in
 * a cover-flow carousel, a two-day weather line and a horizontal strip of tags with counts, plus
 * entries that open related screens. initialView looks up the views and registers on the EventBus,
 * initialListenter attaches click handlers to those views, and initialData sets up the carousel
 * adapter, calls setUI and requests the tag list. setUI, also run on every resume, shows a login
 * row when no login token exists; otherwise it queries the user record and the weather. The user
 * reply fills the userEty and infoEty fields, which onClick passes to the edit and level screens,
 * and stores a comma-separated ID string built from the user's likes in AccountLogic. onResume's
 * setUI touches the carousel adapter in the logged-out case, so initialData must run before the
 * first resume.
 */
package com.welberen.app.view.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.main.activity.LoginActivity;
import com.welberen.app.main.activity.MyInvitation;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.JudgeUtils;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.mine.activity.CollectionActivity;
import com.welberen.app.view.mine.activity.CourseActivity;
import com.welberen.app.view.mine.activity.ImpressionActivity;
import com.welberen.app.view.mine.activity.LettersAcyivity;
import com.welberen.app.view.mine.activity.LevelThatActivity;
import com.welberen.app.view.mine.activity.MineFrendsAcyivity;
import com.welberen.app.view.mine.activity.ModifyInfoActivity;
import com.welberen.app.view.mine.activity.SettingUpActivity;
import com.welberen.app.view.mine.activity.WorkActivity;
import com.welberen.app.view.mine.adapter.FlowerFancyCoverFlowAdapter;
import com.welberen.app.widget.GlideCircleTransform;
import com.welberen.app.widget.HorizontalListView;
import com.welberen.app.widget.fancyoverflow.FancyCoverFlow;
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
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class GardenFragment extends BaseAppFragment {


    /**
     * Read again by setUI, which runs before the tag list is asked for and on every resume, so a
     * login made after the fragment was created gives the ID used for tags and impressions.
     */
    private Integer userId= AccountLogic.getUserId();
    /**
     * Both start as empty objects, so the edit and level entries can pass them before the first
     * user query returns; updataUI replaces them with the parsed reply.
     */
    private UserEty userEty=new UserEty();
    private InfoEty infoEty=new InfoEty();
    private ImageView headIv;
    private TextView nameTv;
    private TextView infoTv;
    private TextView gradeTv;
    private TextView flowerSumTv;
    private TextView todayTv;
    private TextView tomorrowTv;
    HorizontalListView horizontalListView;

    private TextView collTv;
    private TextView workTv;
    private TextView courseTv;
    private TextView setupTv;
    private TextView frendsTv;
    private TextView shareModeTv;
    private TextView impressionTv;
    private RelativeLayout infoRl;
    private RelativeLayout toLogin;
    private View letters;
    private LinearLayout gradeLl;

    private FancyCoverFlow fancyCoverFlow;
    private FlowerFancyCoverFlowAdapter adapter;
    private ImageView addIv;
    HorizontalListViewAdapter labelAdapter;
    /**
     * Holds the latest tag strings; the single placeholder entry is replaced as a whole when a tag
     * reply arrives.
     */
    private String[] label= {"加载中"};

    /**
     * Defaults to SettingUpActivity; the one-argument constructor swaps in another screen, opened
     * from the setup entry, and keeps it in the arguments, which a recreated fragment gets back.
     */
    private Class settingUpActivity= SettingUpActivity.class;

    public GardenFragment(Class settingUpActivity) {

        this.settingUpActivity = settingUpActivity;
        Bundle args = new Bundle();
        // A Class object is Serializable, so it can be stored in the arguments Bundle and read
        // back by getSettingUpActivity.
        args.putSerializable("settingUpActivity", settingUpActivity);
        setArguments(args);
    }

    /**
     * Sets no arguments, so getSettingUpActivity falls back to the field's default.
     */
    public GardenFragment() {
    }

    public static GardenFragment newInstance(Class settingUpActivity)
    {
        return new GardenFragment(settingUpActivity) ;
    }
    public static GardenFragment newInstance()
    {
        return new GardenFragment() ;
    }
    /**
     * With arguments present the Bundle value wins, otherwise the field; e.g. newInstance() has no
     * arguments and yields SettingUpActivity, while newInstance(X) reads X back from the Bundle.
     */
    public  Class getSettingUpActivity(){

        return getArguments() == null ? settingUpActivity : (Class) getArguments().getSerializable("settingUpActivity");
    }
    @Override
    public  void initialView(View view){

        // EventBus rejects registering the same subscriber twice, so the check lets initialView
        // run again for a recreated view without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        headIv=(ImageView)view.findViewById(R.id.head_iv);
        nameTv=(TextView)view.findViewById(R.id.user_name_tv);
        infoTv=(TextView)view.findViewById(R.id.user_info_tv);
        gradeTv=(TextView)view.findViewById(R.id.grade_tv);
        flowerSumTv=(TextView)view.findViewById(R.id.flower_sum_tv);
        gradeLl=(LinearLayout) view.findViewById(R.id.grade_ll);
        collTv=(TextView)view.findViewById(R.id.coll_tv);
        workTv=(TextView)view.findViewById(R.id.work_tv);
        courseTv=(TextView)view.findViewById(R.id.course_tv);
        setupTv=(TextView)view.findViewById(R.id.setup_tv);

        shareModeTv=(TextView)view.findViewById(R.id.share_mode_tv);
        fancyCoverFlow=(FancyCoverFlow)view.findViewById(R.id.fancyCoverFlow);
        frendsTv=(TextView)view.findViewById(R.id.me_frends_tv);
        impressionTv=(TextView)view.findViewById(R.id.me_impression_tv);
        infoRl=(RelativeLayout) view.findViewById(R.id.modify_info_rl);
        toLogin=(RelativeLayout)view.findViewById(R.id.to_login_rl);
        letters=view.findViewById(R.id.letters_view);
        // When isBMHApp is true, the letters, friends and grade entries are hidden; their click
        // listeners are still attached later but cannot be tapped while gone.
        if (JudgeUtils.isBMHApp()){
            letters.setVisibility(View.GONE);
            frendsTv.setVisibility(View.GONE);
            gradeLl.setVisibility(View.GONE);
        }
        todayTv=(TextView)view.findViewById(R.id.today_tv);
        tomorrowTv=(TextView)view.findViewById(R.id.tomorrow_tv);
        horizontalListView=(com.welberen.app.widget.HorizontalListView)view.findViewById(R.id.horizontalListView);

        addIv=(ImageView)view.findViewById(R.id.add_iv_2);
        LibKt.friendNameFormat(frendsTv);
    }
    /**
     * With no thread mode given, EventBus's default delivers on the posting thread, whatever the
     * method name says. Only the message text "修改信息" triggers a reload of the user record; other
     * messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {

        if (messageEvent.getMsg().equals("修改信息")){
            qryUserInfo();
        }
    }
    @Override
    public  void onDestroy(){
        super.onDestroy();
        // Pairs with the guarded register in initialView, so the fragment stops receiving events
        // once destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public  void initialListenter(){

        collTv.setOnClickListener(this);
        workTv.setOnClickListener(this);
        courseTv.setOnClickListener(this);
        setupTv.setOnClickListener(this);
        frendsTv.setOnClickListener(this);
        impressionTv.setOnClickListener(this);
        shareModeTv.setOnClickListener(this);
        infoRl.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        letters.setOnClickListener(this);
        gradeLl.setOnClickListener(this);
        // This add button opens the impression screen for the current userId without a login
        // check, unlike the impression text entry in onClick, which checks login and passes null.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImpressionActivity.start(mActivity,null,userId);
            }
        });
    }
    @Override
    public  void initialData(){

        // Reflections take 30% of the item height with no gap; unselected items are drawn at half
        // alpha, saturation and scale, and no rotation is applied.
        fancyCoverFlow.setReflectionEnabled(true);
        fancyCoverFlow.setScaleDownGravity(0.0F);
        fancyCoverFlow.setReflectionRatio(0.3F);
        fancyCoverFlow.setReflectionGap(0);
        fancyCoverFlow.setUnselectedAlpha(0.5F);
        fancyCoverFlow.setUnselectedSaturation(0.5F);
        fancyCoverFlow.setUnselectedScale(0.5F);
        fancyCoverFlow.setMaxRotation(0);
        // The adapter must exist before setUI, because its logged-out branch calls
        // adapter.setGrade.
        adapter=new FlowerFancyCoverFlowAdapter(mActivity);
        fancyCoverFlow.setAdapter(adapter);

        setUI();
        labelAdapter = new HorizontalListViewAdapter(mActivity);
        horizontalListView.setAdapter(labelAdapter);
        // The request is sent with the userId that setUI just refreshed.
        ActionHelper.tagUserList(mActivity, new ObjectCallback<List<TagUserBean>>(mActivity) {
            @Override
            public void onSuccessed(List<TagUserBean> datas) {
                List<String> infos=new ArrayList<>();
                // A null list becomes the single entry "没有标签:0", while an empty list yields no
                // entries at all.
                if (datas!=null){
                    for (TagUserBean t:datas){
                        // Each entry is the tag name, a colon and its count; a tag used 3 times
                        // becomes "name:3".
                        infos.add(t.getTagLibrary().getName()+":"+t.getTimes());
                    }
                }else {
                    infos.add("没有标签:0");
                }
                String[] newStr=new String[infos.size()];
                infos.toArray(newStr);
                label=newStr;
                // addAll appends to the adapter, which was created empty just above, so the strip
                // shows exactly the reply's entries.
                labelAdapter.addAll(Arrays.asList(label));
            }
            @Override
            public void onErrored(String errcode, String errmsg) {
                LogUtils.d(errmsg);
            }
            @Override
            public Type getType() {
                return new TypeToken<List<TagUserBean>>() {
                }.getType();
            }
        },userId);
    }

    /**
     * Fills the today and tomorrow lines as prefix, temperature and condition separated by spaces;
     * on error the lines keep their previous text.
     */
    private void getWeather(){

        ActionHelper.getWeather(mActivity, new ObjectCallback<WeatherBean>(mActivity) {
            @Override
            public Type getType() {
                return new TypeToken<WeatherBean>() {
                }.getType();
            }

            @Override
            public void onSuccessed(WeatherBean t) {
                todayTv.setText("今天 "+t.getTemperature()+" "+t.getStat());
                tomorrowTv.setText("明天 "+t.getTomorrowTemperature()+" "+t.getTomorrow());
            }

            @Override
            public void onErrored(String errcode, String errmsg) {

            }
        });
    }
    /**
     * Logged out: the info row is hidden, the login row shown, and the carousel gets an empty
     * grade with style 0. Logged in: the info row becomes visible only when the user query
     * succeeds, so a failed query leaves the rows as they were. Running on every resume refreshes
     * the page after returning from login or editing.
     */
    public  void setUI(){
        userId = AccountLogic.getUserId();
        if (DataUtil.isEmpty(AccountLogic.getLoginToken())){
            infoRl.setVisibility(View.GONE);
            toLogin.setVisibility(View.VISIBLE);
            adapter.setGrade("",0, fancyCoverFlow);
        }else {
            qryUserInfo();
            getWeather();
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_garden;
    }
    /**
     * The reply must be a JSON object with "user" and "userInfo" keys; org.json's getString
     * returns a nested object as its JSON text, which Gson then parses. A missing key throws
     * JSONException, which is caught and printed, leaving the UI unchanged.
     */
    private void qryUserInfo(){
        ActionHelper.queryUser(mActivity, new TextCallback(mActivity) {
            @Override
            public void onErrored(String errcode, String errmsg) {
            }
            @Override
            public void onSuccessed(String jsonStr) {
                JSONObject object=null;
                try {
                    object = new JSONObject(jsonStr);
                    String userStr=object.getString("user");
                    Type type = new TypeToken<UserEty>(){}.getType();
                    UserEty user= new Gson().fromJson(userStr, type);

                    String infoStr=new JSONObject(jsonStr).getString("userInfo");
                    Type info = new TypeToken<InfoEty>(){}.getType();
                    InfoEty tInfo= new Gson().fromJson(infoStr, info);
                    updataUI(user,tInfo);
                    infoRl.setVisibility(View.VISIBLE);
                    toLogin.setVisibility(View.GONE);

                    // An empty likes value or "[]" clears the stored IDs; a value containing "["
                    // is parsed as a JSON string array, and any other value also clears them.
                    if (DataUtil.isEmpty(tInfo.getLikes())||tInfo.getLikes().equals("[]"))
                    {
                        AccountLogic.setClassfyIds(null);
                    }
                    else if (tInfo.getLikes().contains("[")){
                        List<String> likes= new Gson().fromJson(tInfo.getLikes(), new TypeToken<List<String>>(){}.getType());
                        StringBuffer stringBuffer=new StringBuffer();
                        // Each known label adds its digit and a comma, and unknown labels are
                        // skipped. Both "旗袍" and "模特" map to 4, so both together give "4,4";
                        // duplicates are kept. Example: ["舞蹈","旗袍","其他"] builds "2,4,5,".
                        for (String s:likes){
                            if (s.equals("旗袍")||s.equals("模特")){
                                stringBuffer.append("4");
                                stringBuffer.append(",");
                            }else if (s.equals("戏曲")){
                                stringBuffer.append("1");
                                stringBuffer.append(",");
                            }else if (s.equals("声乐")){
                                stringBuffer.append("3");
                                stringBuffer.append(",");
                            }else if (s.equals("舞蹈")){
                                stringBuffer.append("2");
                                stringBuffer.append(",");
                            }else if (s.equals("其他"))
                            {
                                stringBuffer.append("5");
                                stringBuffer.append(",");
                            }
                        }
                        // Drops the trailing comma, so "2,4,5," is stored as "2,4,5"; if no label
                        // matched, null is stored instead of an empty string.
                        if (stringBuffer.length()>0){
                            stringBuffer.deleteCharAt(stringBuffer.length()-1);
                            AccountLogic.setClassfyIds(stringBuffer.toString());
                        }else {
                            AccountLogic.setClassfyIds(null);
                        }
                    }
                    else {
                        AccountLogic.setClassfyIds(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Re-runs setUI each time the page becomes visible, which also refreshes userId after a login
     * made elsewhere.
     */
    @Override
    public  void  onResume(){
        super.onResume();
        setUI();
    }
    private void updataUI(UserEty tUserEty, InfoEty tInfoEty) {
        userEty = tUserEty;
        infoEty = tInfoEty;

        // Glide shows the default head icon while loading, and when the URL is null, then
        // center-crops the image and clips it to a circle.
        final String url = userEty.getHeadPortrait();

        Glide.with(mActivity)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.icon_head_default)
                        .centerCrop()
                        .transform(new GlideCircleTransform(mActivity)))
                .into(headIv);
        nameTv.setText(userEty.getNickname());
        // An empty gender or "MALE" is shown as "男", any other value as "女"; the line reads age
        // plus "岁 ", gender, a space, then the resident location.
        infoTv.setText(userEty.getAge() + "岁 " + (DataUtil.isEmpty(userEty.getGender()) || userEty.getGender().equals("MALE") ? "男" : "女") + " " + infoEty.getResidentLocal());

        // Tiers have inclusive upper bounds: 150 is still the first tier and 151 the second. A
        // count of 0 or less, or an empty gender, keeps the default "村花". With an empty gender
        // setGrade is not called, so the carousel keeps whatever grade it showed before. Example:
        // 600 gifts gives "花匠" with style 1 for "MALE", and "系花" with style 0 for any other
        // gender.
        int getGiftSum = infoEty.getGetGiftSum();
        String grade = "村花";
        if (!DataUtil.isEmpty(userEty.getGender())) {
            if (userEty.getGender().equals("MALE")) {
                if (getGiftSum > 0 && getGiftSum <= 150) {
                    grade = "花农";
                } else if (getGiftSum > 150 && getGiftSum <= 500) {
                    grade = "花粉";
                }else if (getGiftSum > 500 && getGiftSum <= 1000){
                    grade = "花匠";
                }else if (getGiftSum > 1000 && getGiftSum <= 2000) {
                    grade = "花艺";
                } else if (getGiftSum > 2000 && getGiftSum <= 5000) {
                    grade = "花圃";
                }else if (getGiftSum > 5000 && getGiftSum <= 10000){
                    grade = "花海";
                }else if (getGiftSum > 10000 && getGiftSum <= 15000) {
                    grade = "花城";
                } else if (getGiftSum > 15000 && getGiftSum <= 20000) {
                    grade = "护花";
                }else if (getGiftSum > 20000 && getGiftSum <= 30000){
                    grade = "国色";
                }else if (getGiftSum > 30000){
                    grade = "男神";
                }
                adapter.setGrade(grade,1,fancyCoverFlow);
            } else {
                if (getGiftSum > 0 && getGiftSum <= 150) {
                    grade = "村花";
                } else if (getGiftSum > 150 && getGiftSum <= 500) {
                    grade = "班花";
                }else if (getGiftSum > 500 && getGiftSum <= 1000){
                    grade = "系花";
                }else if (getGiftSum > 1000 && getGiftSum <= 2000) {
                    grade = "院花";
                } else if (getGiftSum > 2000 && getGiftSum <= 5000) {
                    grade = "校花";
                }else if (getGiftSum > 5000 && getGiftSum <= 10000){
                    grade = "市花";
                }else if (getGiftSum > 10000 && getGiftSum <= 15000) {
                    grade = "省花";
                } else if (getGiftSum > 15000 && getGiftSum <= 20000) {
                    grade = "国花";
                }else if (getGiftSum > 20000 && getGiftSum <= 30000){
                    grade = "天香";
                }else if (getGiftSum > 30000){
                    grade = "女神";
                }
                adapter.setGrade(grade,0,fancyCoverFlow);
            }
        }
        gradeTv.setText(grade);
        flowerSumTv.setText(SizeUtil.getNum(infoEty.getGetGiftSum()));
    }

    /**
     * Except for the edit-info, login and setup entries, each target is opened only when
     * CommonUtils reports a login.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Passes the currently held user and info objects, which are the empty defaults if no
        // query has succeeded yet.
        if (id == R.id.modify_info_rl) {
            Intent intent=new Intent();
            intent.putExtra("userEty",userEty);
            intent.putExtra("infoEty",infoEty);
            ModifyInfoActivity.start(mActivity,intent);
        } else if (id == R.id.to_login_rl) {
            LoginActivity.start(mActivity,null);
        } else if (id == R.id.coll_tv) {      //收藏
            if(new CommonUtils(mActivity).isLogin())
                CollectionActivity.start(mActivity,null);
        } else if (id == R.id.work_tv) {      //我的作品
            if(new CommonUtils(mActivity).isLogin())
                WorkActivity.start(mActivity,null);
        } else if (id == R.id.course_tv) {   //课程
            if(new CommonUtils(mActivity).isLogin())
                CourseActivity.start(mActivity,null);
        } else if (id == R.id.setup_tv) {
            // Uses getSettingUpActivity so a class chosen through newInstance is still used after
            // the fragment is recreated.
            BaseAppActivity.start(mActivity, getSettingUpActivity(), null,false);
        } else if (id == R.id.me_frends_tv) {
            if(new CommonUtils(mActivity).isLogin())
                MineFrendsAcyivity.start(mActivity,null);
        } else if (id == R.id.me_impression_tv) {
            if(new CommonUtils(mActivity).isLogin()) {
                Intent intent=new Intent();
                // Passes null for the user ID, unlike the add button, which passes userId.
                ImpressionActivity.start(mActivity,intent,null);
            }
        } else if (id == R.id.letters_view) {
            if(new CommonUtils(mActivity).isLogin())
                LettersAcyivity.start(mActivity,null);
        } else if (id == R.id.grade_ll) {
            if(new CommonUtils(mActivity).isLogin()) {
                Intent intent=new Intent();
                intent.putExtra("infoEty",infoEty);
                intent.putExtra("userEty",userEty);
                LevelThatActivity.start(mActivity, intent);
            }
        } else if (id == R.id.share_mode_tv) { //分享模式
            if(new CommonUtils(mActivity).isLogin()) {
                Intent intent=new Intent();
                // Starts the invitation screen directly with an explicit Intent, rather than
                // through a start helper like the other entries.
                intent.setClass(getContext(), MyInvitation.class);
                startActivity(intent);
            }
        }
    }
}
