package com.welberen.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.base.BaseHolderAdapter;

import java.util.List;

import xyz.privevik.app.base.R;

/**
 * Tags of a user for a HorizontalListView. Each entry is "name:times", e.g. "舞蹈:3", shown as the
 * tag name with its count beside it.
 */
public class HorizontalListViewAdapter extends BaseHolderAdapter<String> {

    public HorizontalListViewAdapter(Activity activity) {
        super(activity);
    }

    /** Appends the entries to those already shown. */
    public void addAll(List<String> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getContentView(int position) {
        return R.layout.adapter_horizontal_label_item;
    }

    @Override
    public void onInitView(View convertView, int position) {
        String label = getItem(position);
        // The count follows the last ':'; an entry without one is all name.
        int colon = label.lastIndexOf(':');
        String name = colon >= 0 ? label.substring(0, colon) : label;
        String times = colon >= 0 ? label.substring(colon + 1) : "";
        ((TextView) get(convertView, R.id.label_name_tv)).setText(name);
        TextView timesTv = (TextView) get(convertView, R.id.label_times_tv);
        timesTv.setText(times);
        timesTv.setVisibility(times.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
