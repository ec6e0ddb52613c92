/*
 * Lists the sections of a schedule, one row each. A row shows a buy label and button, the title
 * and the start time formatted as month-day hour:minute. One row, chosen through setClickItem,
 * gets a different text color from the rest. In paid mode the buy text is built from each item's
 * CourseSectionBuyInfo, and clicks are passed to the CallbackFace with that row's item.
 */
package com.welberen.app.view.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.base.CallbackFace;
import com.welberen.app.common.bean.CourseSectionBuyInfo;
import com.welberen.app.common.bean.ScheduleEty;
import com.welberen.app.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class ScheduleItemAdapter extends BaseQuickAdapter<ScheduleEty, BaseViewHolder> {

    /**
     * Receives the ScheduleEty of the row whose buy text was clicked.
     */
    private CallbackFace<ScheduleEty> buyClick;

    /**
     * The adapter position to color differently. It is 0 until setClickItem is called, so the
     * first row starts out colored that way.
     */
    private int position;
    /**
     * When true, the buy text is blanked and no buy data is read or listener set.
     */
    private boolean free;

    public ScheduleItemAdapter(boolean free, CallbackFace<ScheduleEty> buyClick) {
        // Delegates to the private constructor, which sets the row layout.
        this();
        this.buyClick = buyClick;
        this.free = free;
    }

    /**
     * Private, so every instance goes through the public constructor and gets its callback and
     * free flag.
     */
    private ScheduleItemAdapter() {
        super(R.layout.adapter_schedule_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ScheduleEty item) {

        TextView buyText = helper.getView(R.id.item_time_buy);
        if (free) {
            buyText.setText("");
            // Zero padding removes the space the empty buy text would still take up.
            buyText.setPadding(0, 0, 0, 0);
        } else {
            CourseSectionBuyInfo buy = item.getCourseSectionBuyInfo();
            // A section already bought shows a fixed label. Otherwise the free flag on the buy
            // info picks between a free-purchase label and one with the item's price inside.
            if (buy.isFinalBuy()) {
                buyText.setText("已购买");
            } else {
                buyText.setText(buy.isFree() ? "免费购买" : "购买(¥" + item.getPrice() + ")");
            }
            buyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set even after purchase, so the callback also fires for
                    // bought sections.
                    buyClick.get(item);
                }
            });
        }

        helper.setText(R.id.item_title_tv, item.getTitle())
                .setText(R.id.item_time_tv, DateUtil.formatDate("MM-dd HH:mm", item.getBeginTime()));

        // getAdapterPosition is compared with the stored position, so only that row takes the
        // first pair of colors.
        if (position == helper.getAdapterPosition()) {
            ((TextView) helper.getView(R.id.item_title_tv)).setTextColor(Color.parseColor("#999999"));
            ((TextView) helper.getView(R.id.item_time_tv)).setTextColor(Color.parseColor("#999999"));
        } else {
            ((TextView) helper.getView(R.id.item_title_tv)).setTextColor(Color.parseColor("#2B2B2B"));
            ((TextView) helper.getView(R.id.item_time_tv)).setTextColor(Color.parseColor("#2B2B2B"));
        }

    }

    /**
     * Stores the row to color and redraws every row, so the previous row loses the color.
     */
    public void setClickItem(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

}
