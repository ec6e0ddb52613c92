package com.welberen.app.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scrolls a RecyclerView so that a given adapter position ends up at the top.
 */
public class UIUtils {
    /** 把第 n 项滚到顶部 */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // If n is visible below the first item, the list scrolls by that child's top offset, found
        // at index n - first; e.g. with first 3 and n 5, child 2's top is used. Otherwise
        // scrollToPosition brings it into view.
        if (n > first && n <= last) {
            recyclerView.scrollBy(0, recyclerView.getChildAt(n - first).getTop());
        } else {
            recyclerView.scrollToPosition(n);
        }
    }
}
