package com.welberen.app.widget.fancyoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow. Subclasses make the cover items in getCoverFlowItem; each item is
 * put into a holder that draws the cover flow's effects and reflection for it.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        FancyCoverFlow.ItemWrapper wrapper;
        View reusableItem = null;
        if (reusableView instanceof FancyCoverFlow.ItemWrapper) {
            wrapper = (FancyCoverFlow.ItemWrapper) reusableView;
            reusableItem = wrapper.item();
        } else {
            wrapper = new FancyCoverFlow.ItemWrapper(parent.getContext());
        }
        View item = getCoverFlowItem(position, reusableItem, parent);
        wrapper.setItem(item, (FancyCoverFlow) parent);
        return wrapper;
    }

    /**
     * The view of the item at position; reusableView is an earlier item view to reuse, or null.
     * Its size comes from the FancyCoverFlow.LayoutParams set on it.
     */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
