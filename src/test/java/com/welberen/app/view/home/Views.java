package com.welberen.app.view.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finding what a user taps: a shown text, or the list row that holds it. */
public final class Views {
    private Views() {
    }

    public static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    public static View row(View root, String text) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            View f = root instanceof RecyclerView ? (find(g.getChildAt(i), text) != null ? g.getChildAt(i) : null) : row(g.getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
