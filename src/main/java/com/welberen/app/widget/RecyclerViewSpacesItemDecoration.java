/*
 * Gives each item the same four offsets, read from the map on every layout pass.
 */
package com.welberen.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Space around every item of a RecyclerView, in pixels, from the keys "top_decoration",
 * "bottom_decoration", "left_decoration" and "right_decoration" (a missing key means 0).
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TOP_DECORATION = "top_decoration";
    private static final String BOTTOM_DECORATION = "bottom_decoration";
    private static final String LEFT_DECORATION = "left_decoration";
    private static final String RIGHT_DECORATION = "right_decoration";

    /**
     * Stored as passed, not copied, so later changes to the caller's map apply from the next
     * offset query.
     */
    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space(LEFT_DECORATION), space(TOP_DECORATION), space(RIGHT_DECORATION), space(BOTTOM_DECORATION));
    }

    /**
     * A missing key and a null value both give 0; for example, a map holding only
     * left_decoration=10 gives the offsets (10, 0, 0, 0).
     */
    private int space(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
