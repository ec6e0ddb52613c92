package com.welberen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xyz.privevik.app.base.R;

/**
 * Tags of a user for a HorizontalListView. Each entry is "name:times", e.g. "舞蹈:3", shown as the
 * tag name with its count beside it.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> labels = new ArrayList<>();

    public HorizontalListViewAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Appends the entries to those already shown. */
    public void addAll(List<String> items) {
        labels.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_horizontal_label_item, parent, false);
        }
        String label = getItem(position);
        // The count follows the last ':'; an entry without one is all name.
        int colon = label.lastIndexOf(':');
        String name = colon >= 0 ? label.substring(0, colon) : label;
        String times = colon >= 0 ? label.substring(colon + 1) : "";
        ((TextView) convertView.findViewById(R.id.label_name_tv)).setText(name);
        TextView timesTv = convertView.findViewById(R.id.label_times_tv);
        timesTv.setText(times);
        timesTv.setVisibility(times.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
