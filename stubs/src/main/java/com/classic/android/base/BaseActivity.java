// Stand-in for the classic Android base library (com.classic.android), written from this app's callers:
// an activity that sets its layout, keeps itself on BaseActivityStack and is its own click listener.
package com.classic.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Activity mActivity;
    protected Context mAppContext;

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mAppContext = getApplicationContext();
        BaseActivityStack.getInstance().addActivity(this);
        setContentView(getLayoutResId());
    }

    @Override
    protected void onDestroy() {
        BaseActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
