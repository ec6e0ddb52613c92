// Stand-in for hongyang's TagAdapter (com.zhy.view.flowlayout.TagAdapter), written from this app's
// callers: supplies one view per item to a TagFlowLayout and the positions shown selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    final Set<Integer> checked = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int p : positions) {
            set.add(p);
        }
        setSelectedList(set);
    }

    /** The positions shown selected; the layout it is set on redraws. */
    public void setSelectedList(Set<Integer> set) {
        checked.clear();
        if (set != null) {
            checked.addAll(set);
        }
        if (layout != null && layout.getAdapter() == this) {
            layout.onChanged();
        }
    }

    /** Takes back the selection of the tag at position, as if it had not been chosen. */
    public void unSelected(int position, View view) {
        if (layout != null) {
            layout.setChecked(position, view, false);
        }
    }
}
