/*
 * A second-step phone login page that reuses the parent login screen with phoneGoTr hidden, and
 * reads an optional LoginAc from the "loginAc" extra. If that account has a non-empty uid, its
 * details go straight to RegisterActivity for binding and this page closes. Otherwise its phone
 * number is prefilled for code or password login. Every start overload ends in
 * BaseAppActivity.start, with finishAll false unless the caller passes true.
 */
package com.welberen.app.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welberen.app.base.BaseAppActivity;

import xyz.privevik.app.base.LoginAc;

/**
 * 第二步手机号登录：一键登录不可用或切换账号时打开，只用验证码或密码登录
 */
public class LoginTwoStageActivity extends LoginActivity {

    public static void start(Activity mActivity, Intent intent) {
        start(mActivity, intent, false);
    }

    /**
     * loginAc：一键登录时已填的手机号账户
     */
    public static void start(Activity mActivity, Intent intent, LoginAc loginAc) {
        // The caller's extras are copied onto a fresh Intent and loginAc is added last, so it
        // replaces any "loginAc" extra the caller had put there.
        Intent login = new Intent();
        if (intent != null) {
            login.putExtras(intent);
        }
        login.putExtra("loginAc", loginAc);
        start(mActivity, login, false);
    }

    /**
     * finishAll 为 true 时先关闭其他页面（退出登录后切换账号）
     */
    public static void start(Activity mActivity, Intent intent, boolean finishAll) {
        BaseAppActivity.start(mActivity, LoginTwoStageActivity.class, intent, finishAll);
    }

    @Override
    public void initialData() {
        super.initialData();
        phoneGoTr.setVisibility(View.GONE);
        // A missing extra gives null, which skips both branches and leaves the plain login form;
        // getUid() is called on any non-null account, so it must not be null there.
        LoginAc ac = (LoginAc) getIntent().getSerializableExtra("loginAc");
        if (ac != null && !ac.getUid().isEmpty()) {
            //第三方账号待绑定：用手机号验证码绑定并登录
            Intent bind = new Intent();
            bind.putExtra("finalType", ac.getFinalType());
            bind.putExtra("uid", ac.getUid());
            bind.putExtra("nickName", ac.getNickName());
            bind.putExtra("gender", ac.getGender());
            bind.putExtra("headImg", ac.getHeadImg());
            // finish() follows the start, so backing out of the bind screen goes past this page
            // rather than returning to it.
            RegisterActivity.start(this, bind);
            finish();
        } else if (ac != null) {
            loginAc = ac;
            phoneEt.setText(ac.getPhone());
        }
    }
}
