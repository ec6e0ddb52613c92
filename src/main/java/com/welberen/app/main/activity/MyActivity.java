/*
 * Activity that adds nothing beyond naming activity_my as the layout BaseActivity should show.
 */
package com.welberen.app.main.activity;

import com.classic.android.base.BaseActivity;

import xyz.privevik.app.base.R;

/**
 * 个人中心界面
 */
public class MyActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my;
    }
}
