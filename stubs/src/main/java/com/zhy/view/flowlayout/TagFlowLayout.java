// Stand-in for hongyang's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout), written from this
// app's callers: a FlowLayout filled from a TagAdapter whose tags toggle selected when clicked (up to
// setMaxSelectCount), before the OnTagClickListener is called.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private int maxSelect = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        // attrs reach only FlowLayout here, so a selection limit set in XML has no effect; only
        // setMaxSelectCount sets it.
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        onChanged();
    }

    TagAdapter getAdapter() {
        return adapter;
    }

    /** At most this many tags selected; -1 (the default) for no limit, 0 to make tags unselectable. */
    public void setMaxSelectCount(int count) {
        // Unlike the library, which clears the selection when more tags than count are already
        // selected, the current selection stays as it is.
        maxSelect = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /** Rebuilds the tags from the adapter, selecting the adapter's selected positions. */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        selected.clear();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            addView(view);
            view.setSelected(adapter.checked.contains(i));
            if (view.isSelected()) {
                selected.add(i);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position, view);
                }
            });
        }
    }

    private void click(int position, View view) {
        if (selected.contains(position)) {
            setChecked(position, view, false);
        } else if (maxSelect == 1 && selected.size() == 1) {
            int old = selected.iterator().next();
            getChildAt(old).setSelected(false);
            selected.remove(old);
            setChecked(position, view, true);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            setChecked(position, view, true);
        }
        if (tagClickListener != null) {
            tagClickListener.onTagClick(view, position, this);
        }
    }

    void setChecked(int position, View view, boolean checked) {
        if (checked ? selected.add(position) : selected.remove(position)) {
            view.setSelected(checked);
            if (selectListener != null) {
                selectListener.onSelected(new HashSet<>(selected));
            }
        }
    }
}
