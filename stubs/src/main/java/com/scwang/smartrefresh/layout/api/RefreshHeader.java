// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The view shown above the content while pulling down and refreshing. */
public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** percent: pulled distance over the distance that starts a refresh. */
    void onPulling(float percent);

    void onStart();

    void onFinish(boolean success);
}
