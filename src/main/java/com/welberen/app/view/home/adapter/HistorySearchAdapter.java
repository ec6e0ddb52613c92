/*
 * Lists saved search strings, each with its own delete icon. A delete click removes the string
 * from SearchHistoryDB and from the in-memory list. When the list becomes empty, a MessageEvent is
 * posted on the default EventBus instead of redrawing the rows, so whoever subscribes decides how
 * to show the empty state.
 */
package com.welberen.app.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.base.BaseHolderAdapter;
import com.welberen.app.common.db.SearchHistoryDB;
import com.welberen.app.common.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.R;

public class HistorySearchAdapter extends BaseHolderAdapter<String> {

    public HistorySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.adapter_history_search;
    }

    @Override
    public void onInitView(View convertView, final int position) {
        // The views come from the base class's get helper, keyed by id inside the recycled
        // convertView.
        TextView contentTv = (TextView) get(convertView, R.id.history_content_tv);
        ImageView deleteIv = (ImageView) get(convertView, R.id.history_right_iv);
        contentTv.setText(dataList.get(position));
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted before the list entry, using the same string value
                // as the key.
                new SearchHistoryDB(context).deleteHistory(dataList.get(position));
                // remove(Object) drops the first entry equal to the string, so with duplicates
                // ["a","a"] clicking either row removes index 0 first.
                dataList.remove(dataList.get(position));
                if (dataList.size() == 0) {
                    // Only this branch skips notifyDataSetChanged, leaving the redraw to the
                    // event's receiver.
                    EventBus.getDefault().post(new MessageEvent("记录清空"));
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

}
