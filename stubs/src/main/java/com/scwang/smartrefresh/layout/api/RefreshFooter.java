// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** percent: pulled distance over the distance that starts loading. */
    void onPulling(float percent);

    void onStart();

    void onFinish(boolean success);
}
