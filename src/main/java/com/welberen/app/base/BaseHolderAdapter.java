/*
 * Base ListView adapter over a list it owns. getView inflates a row only when no recycled view is
 * given, and then always calls onInitView. get looks up each child view by id once per row and
 * caches it in a SparseArray stored as that row's tag.
 */
package com.welberen.app.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出每行布局并填充视图，get 缓存行内的子视图
 */
public abstract class BaseHolderAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> dataList = new ArrayList<>();

    public BaseHolderAdapter(Context context) {
        this.context = context;
    }

    public abstract int getContentView(int position);

    public abstract void onInitView(View convertView, int position);

    /** 用 list 的副本替换全部数据并刷新 */
    public void updateAll(List<T> list) {
        // Clearing and then adding keeps the same list object, so later changes to the caller's
        // list do not reach the adapter. A null list throws at addAll, after the old entries are
        // already gone.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public View get(View convertView, int id) {
        // The row's tag is reserved for this cache. Any other tag object makes this cast fail.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(position), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }
}
