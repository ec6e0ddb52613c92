/*
 * Login screen with SMS code, password, one-tap number login and WeChat login. The code and
 * password paths go through login(), which on success saves the returned token with AccountLogic
 * and opens the main activity. The one-tap and WeChat paths hand this activity to LibKt, which is
 * why several fields are public. initialView must run before initialListenter and initialData,
 * because they use the views it finds. The example field is built during construction, so
 * server.url has to be configured before the activity is created.
 */
package com.welberen.app.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.AppUtil;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.widget.dialog.PromptDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.LoginAc;
import xyz.privevik.app.base.R;

/**
 * 手机号登录：验证码或密码登录，或本机号码一键登录（LibKt.sanYanLastA）；
 * 登录成功保存 token 后进入主页面
 */
public class LoginActivity extends BaseAppActivity {

    public LoginAc loginAc = new LoginAc(); //手机号账户（一键登录、第三方绑定时填写）
    public View phoneGoTr; //本机号码一键登录
    public View wxGoTr; //微信登录
    /**
     * 一键登录取号：用一键登录给的 token 向服务端换手机号（手机号用 appKey 做 DES 加密）
     */
    public Example example = new Retrofit.Builder()
            .baseUrl(BaseActionHelper.getUrl() + "/")
            .callbackExecutor(new Executor() {
                // A main-looper Handler as Retrofit's callbackExecutor makes every callback run on
                // the UI thread, so callbacks can touch views directly.
                private final Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            })
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(Example.class);

    protected TextView tvLeft;
    protected EditText phoneEt; //手机号
    private EditText codeEt; //验证码
    private TextView codeTv; //获取验证码
    private EditText passwordEt; //密码
    private TextView loginTv;
    private TextView servicesPrivacyClausesTv;
    private CountDownTimer timeCount;

    /**
     * Retrofit API for the one-tap number exchange. Gson serializes OneKeyLogin into the body, and
     * the reply comes back as a raw ResponseBody for the caller to parse.
     */
    public interface Example {
        /**
         * A relative path resolved against the base URL that ends in "/", giving server.url +
         * "/one/key/login/mobile".
         */
        @POST("one/key/login/mobile")
        Call<ResponseBody> getPhoneCode(@Body OneKeyLogin oneKeyLogin);
    }

    /**
     * 一键登录成功后 SDK 返回的取号参数
     */
    public class OneKeyLogin {
        /**
         * Gson writes these field names as the JSON keys of the request body, so renaming a field
         * changes what the server receives.
         */
        private String appId;
        private String accessToken;
        private String telecom;
        private String timestamp;
        private String randoms;
        private String version;
        private String sign;
        private String device;

        public OneKeyLogin(String appId, String accessToken, String telecom, String timestamp, String randoms, String version, String sign, String device) {
            this.appId = appId;
            this.accessToken = accessToken;
            this.telecom = telecom;
            this.timestamp = timestamp;
            this.randoms = randoms;
            this.version = version;
            this.sign = sign;
            this.device = device;
        }
    }

    /**
     * Copies every extra of the given intent onto the login intent; null means no extras.
     */
    public static void start(Activity mActivity, Intent intent) {
        Intent login = new Intent(mActivity, LoginActivity.class);
        if (intent != null) {
            login.putExtras(intent);
        }
        mActivity.startActivity(login);
    }

    /**
     * 登录成功后由它打开主页面
     */
    public Activity getPmActivity() {
        return mActivity;
    }

    /**
     * Shows server error text as a toast; both the login and SMS callbacks use it.
     */
    public void error(String message) {
        ToastUtil.showToast(mActivity, message);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initialView() {
        tvLeft = (TextView) findViewById(R.id.tv_app_head_left);
        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        codeEt = (EditText) findViewById(R.id.login_code_et);
        codeTv = (TextView) findViewById(R.id.login_code_tv);
        passwordEt = (EditText) findViewById(R.id.login_password_et);
        loginTv = (TextView) findViewById(R.id.login_tv);
        phoneGoTr = findViewById(R.id.login_one_key_tv);
        wxGoTr = findViewById(R.id.login_wechat_tv);
        servicesPrivacyClausesTv = (TextView) findViewById(R.id.services_privacy_clauses_tv);
    }

    @Override
    public void initialListenter() {
        // Every clickable view shares this activity's onClick, which dispatches on view id.
        tvLeft.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        phoneGoTr.setOnClickListener(this);
        wxGoTr.setOnClickListener(this);
    }

    @Override
    public void initialData() {
        // LinkMovementMethod is what delivers taps to the clickable spans built below; without it
        // the clause text shows but its links do not respond.
        servicesPrivacyClausesTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The same map supplies the key set for uacTextLogin and the lookup passed to generateSp.
        Map<String, String> keyValueMap = AppUtil.uacList(null, false);
        servicesPrivacyClausesTv.setText(AppUtil.generateSp(AppUtil.uacTextLogin(keyValueMap.keySet()), keyValueMap));
        //服务端关闭微信登录时隐藏按钮
        LibKt.weChatClose(this, wxGoTr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_app_head_left) {
            finish();
        } else if (id == R.id.login_code_tv) {
            sendSms();
        } else if (id == R.id.login_tv) {
            login();
        } else if (id == R.id.login_one_key_tv) {
            //失败时由 LibKt 恢复可点击
            phoneGoTr.setClickable(false);
            LibKt.sanYanLastA(this);
        } else if (id == R.id.login_wechat_tv) {
            //微信授权取得资料后绑定手机号
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Passes the WeChat uid, name, gender and avatar URL from the auth map, tagged
                    // "WECHAT"; a missing key gives null, not an error.
                    LibKt.getPhoneBind(LoginActivity.this, data.get("uid"), data.get("name"), data.get("gender"), data.get("iconurl"), "WECHAT");
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // The throwable's own message is shown unchanged.
                    ToastUtil.showToast(mActivity, t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                }
            });
        }
    }

    private void login() {
        // Inputs are trimmed, so a field of only spaces counts as empty.
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if (DataUtil.isEmpty(phone)) {
            new PromptDialog(mActivity, false, "请输入手机号", null).show();
            return;
        }
        // One callback serves both code and password login, so both paths end the same way.
        TextCallback callback = new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
                // The token is saved before the main activity starts, so the OkHttp interceptor
                // already adds it to that screen's first requests.
                AccountLogic.setLoginToken(response);
                Intent intent = new Intent();
                intent.putExtra("login", true);
                intent.putExtra("register", true);
                // Both extras are true on every success, whether or not the account is new.
                BaseAppActivity.start(getPmActivity(), getMainActivity(), intent);
            }

            @Override
            public void onErrored(String code, String message) {
                error(message);
            }
        };
        // The code takes priority: when both fields are filled, e.g. code 1234 plus a password,
        // only ActionHelper.login is called and the password is ignored.
        if (!DataUtil.isEmpty(code)) {
            //验证码登录，新号码即注册
            ActionHelper.login(mActivity, phone, code, callback);
        } else if (!DataUtil.isEmpty(password)) {
            ActionHelper.loginByPassword(mActivity, phone, password, callback);
        } else {
            new PromptDialog(mActivity, false, "请输入验证码或密码", null).show();
        }
    }

    private void sendSms() {
        String phone = phoneEt.getText().toString().trim();
        if (DataUtil.isEmpty(phone)) {
            new PromptDialog(mActivity, false, "请输入手机号", null).show();
            return;
        }
        //60 秒内不能再次获取
        codeTv.setClickable(false);
        // 60 000 ms in 1000 ms ticks; integer division shows whole seconds, e.g. 59 999 ms left
        // displays 59s.
        timeCount = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled only here, when the countdown ends, even if the SMS
                // request failed.
                codeTv.setClickable(true);
                codeTv.setText("获取验证码");
            }
        }.start();
        // The countdown is already running before this request, so a failed send still keeps the
        // button locked for the full 60 seconds.
        ActionHelper.sendSmsCode(mActivity, phone, "0", new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String response) {
            }

            @Override
            public void onErrored(String code, String message) {
                error(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels so onTick and onFinish do not touch a destroyed activity's views; timeCount
        // stays null if no code was ever requested.
        if (timeCount != null) timeCount.cancel();
        super.onDestroy();
    }
}
