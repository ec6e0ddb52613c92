/*
 * Phone-binding screen: it takes a third-party account's uid, type and profile fields from the
 * launching intent, sends an SMS code to the entered number and binds that number to the account.
 * A successful bind stores the returned token as an OkHttp cookie and in AccountLogic, then opens
 * the main screen with the profile fields carried over. initialData needs the views that
 * initialView binds. A 60-second countdown on the code button blocks further SMS requests until it
 * ends.
 */
package com.welberen.app.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.OkHttpUtils;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.AppUtil;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import xyz.privevik.app.base.R;

public class RegisterActivity extends BaseAppActivity {

    private TextView tvLeft;
    private TextView identifyCodeTv;  //获取验证码
    private EditText phoneEt; //输入手机号
    private EditText identifyCodeEt; //验证码
    private TextView registerTv; //注册
    private TextView servicesPrivacyClausesTv;

    private String phoneStr;
    private String codeStr;

    private TimeCount timeCount;
    /**
     * Together with spaceTime this gives a 60-second countdown that ticks once per second.
     */
    private int totalTime = 60 * 1000;
    private int spaceTime = 1000;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the launching intent in initialData; uid and finalType go into the bind request,
     * and the rest are forwarded to the main screen after binding.
     */
    private String finalType;
    private String uid;
    private String nickName;
    private String gender;
    private String headImg;

    /**
     * Copies all extras of the given intent, when it is not null, onto a fresh intent aimed at
     * this screen, so callers pass uid, finalType and the profile fields without naming the class.
     */
    public static void start(Activity mActivity, Intent intent) {
        Intent reg = new Intent();
        reg.setClass(mActivity, RegisterActivity.class);
        if (intent != null) {
            reg.putExtras(intent);
        }
        mActivity.startActivity(reg);
    }

    @Override
    public void initialView() {
        //初始化页面和View
        tvLeft = (TextView) findViewById(R.id.tv_app_head_left);
        identifyCodeTv = (TextView) findViewById(R.id.identify_code_tv);
        phoneEt = (EditText) findViewById(R.id.register_phone_et);
        identifyCodeEt = (EditText) findViewById(R.id.register_identify_code_et);
        registerTv = (TextView) findViewById(R.id.register_tv);
        servicesPrivacyClausesTv = (TextView) findViewById(R.id.services_privacy_clauses_tv);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("正在加载中。。。");
        // Touching outside dismisses the dialog, but the bind request keeps running.
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initialListenter() {
        tvLeft.setOnClickListener(this);
        identifyCodeTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        servicesPrivacyClausesTv.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        finalType = getIntent().getStringExtra("finalType");
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        gender = getIntent().getStringExtra("gender");
        headImg = getIntent().getStringExtra("headImg");


        registerTv.setText("登录");
        servicesPrivacyClausesTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the agreement text with clickable spans from AppUtil's key/value map; the
        // LinkMovementMethod set above lets those spans receive taps.
        Map<String, String> keyValueMap = AppUtil.uacList(null, false);
        SpannableString uacSpannable = AppUtil.generateSp(AppUtil.uacTextLogin(keyValueMap.keySet()), keyValueMap);
        servicesPrivacyClausesTv.setText(uacSpannable);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_app_head_left) {
            this.finish();
        } else if (id == R.id.services_privacy_clauses_tv) {
            // 不做处理
        } else if (id == R.id.identify_code_tv) {
            //点击获取验证码
            phoneStr = phoneEt.getText().toString().trim();
            if (DataUtil.isEmpty(phoneStr)) {
                PromptDialog prompt = new PromptDialog(mActivity, false, "请输入手机号", null);
                prompt.show();
                return;
            } else {
                // The type is passed to the SMS request as the string "0".
                sendSms(phoneStr, 0);
            }
        } else if (id == R.id.register_tv) {
            //点击绑定手机号并登录
            phoneStr = phoneEt.getText().toString().trim();
            codeStr = identifyCodeEt.getText().toString().trim();
            if (DataUtil.isEmpty(phoneStr)) {
                PromptDialog prompt = new PromptDialog(mActivity, false, "请输入手机号", null);
                prompt.show();
                return;
            } else if (DataUtil.isEmpty(codeStr)) {
                PromptDialog prompt = new PromptDialog(mActivity, false, "请输入验证码", null);
                prompt.show();
                return;
            } else {
                // The progress dialog is shown before the request, and both callbacks of bindTo
                // dismiss it.
                mProgressDialog.show();
                bindTo(phoneStr, codeStr);
            }
        }
    }

    private void bindTo(String phoneNo, String code) {
        //绑定
        ActionHelper.bindThirdNo(mActivity, uid, finalType, phoneNo, code, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                mProgressDialog.dismiss();
                //初始化okHttp
                initOkHttp(response);
                // The token cookie is installed first, then the login mode and the token are saved
                // in AccountLogic, all before the main screen starts.
                AccountLogic.setLoginMode(finalType);
                AccountLogic.setLoginToken(response);
                Intent intent = new Intent();
                // The profile fields from the launching intent are forwarded together with fixed
                // bind, login and register markers.
                intent.putExtra("bind", "bind");
                intent.putExtra("nickName", nickName);
                intent.putExtra("gender", gender);
                intent.putExtra("headImg", headImg);
                intent.putExtra("login", true);
                intent.putExtra("register", true);
                BaseAppActivity.start(mActivity, getMainActivity(), intent);
            }

            @Override
            public void onErrored(String code, String message) {
                // The server's message is shown as it is and the dialog closes, so the user can
                // try again.
                PromptDialog prompt = new PromptDialog(mActivity, false, message, null);
                prompt.show();
                mProgressDialog.dismiss();
            }
        });
    }

    private void initOkHttp(String responseToken) {
        //构建cookie对象
        Cookie.Builder builder = new Cookie.Builder();
        builder.name("token");
        // The whole response body is used as the token value.
        builder.value(responseToken);
        // The cookie belongs to the server's host, so it is sent with the requests to it.
        builder.domain(HttpUrl.get(BaseActionHelper.getUrl()).host());
        Cookie token = builder.build();

        List<Cookie> list = new ArrayList<>();
        list.add(token);
        // The jar pairs an in-memory cache seeded only with this token cookie and a
        // SharedPreferences-backed persistor; OkHttpUtils.setCookie receives the jar.
        SetCookieCache setCookieCache = new SetCookieCache();
        setCookieCache.addAll(list);
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(this);
        PersistentCookieJar persistentCookieJar = new PersistentCookieJar(setCookieCache, sharedPrefsCookiePersistor);
        OkHttpUtils.setCookie(this, persistentCookieJar);
    }


    /**
     * 发送验证码
     */
    private void sendSms(final String tel, final int type) {
        // The countdown starts before the request returns, so the button stays locked even when
        // sending fails.
        startTimer();
        ActionHelper.sendSmsCode(mActivity, tel, String.valueOf(type), new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
            }

            @Override
            public void onErrored(String code, String response) {
                PromptDialog prompt = new PromptDialog(mActivity, false, response, null);
                prompt.show();
            }
        });
    }


    private void startTimer() {
        // One timer is created lazily and reused; start on it runs the countdown again from 60
        // seconds.
        if (timeCount == null) {
            timeCount = new TimeCount(totalTime, spaceTime);
        }
        timeCount.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows the whole seconds left; e.g. 42 500
            // ms remaining displays 42s.
            identifyCodeTv.setClickable(false);
            identifyCodeTv.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again and gets back its
            // original label.
            identifyCodeTv.setClickable(true);
            identifyCodeTv.setText("获取验证码");
        }
    }
}
