/*
 * Finds the tappable list row that holds a given text: row() walks down through view groups, and
 * at a RecyclerView returns the direct child in which AppTestBase.find sees the text.
 */
package com.welberen.app.view.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import xyz.privevik.app.base.AppTestBase;

/** Finding what a user taps: the list row that holds a shown text. */
public final class Views {
    private Views() {
    }

    /**
     * Depth first, in child order; returns null for a view that is not a group or when nothing
     * matches. With nested lists, the row of the outermost RecyclerView is returned.
     */
    public static View row(View root, String text) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            View f = root instanceof RecyclerView ? (AppTestBase.find(g.getChildAt(i), text) != null ? g.getChildAt(i) : null) : row(g.getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
