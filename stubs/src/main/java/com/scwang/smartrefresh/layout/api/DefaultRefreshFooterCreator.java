// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from this app's callers.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer of every layout that declares none (SmartRefreshLayout.setDefaultRefreshFooterCreator). */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
