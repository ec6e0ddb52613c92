package com.welberen.app.view.home.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a list placed inside a scrolling page: the list does not scroll vertically by itself,
 * the page around it does.
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
