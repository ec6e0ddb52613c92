/*
 * Binds live course rooms to rows. Each row shows the title, the teacher's nickname, a price or
 * free label, the start time in DateUtil.FORMAT2, a status text, and a cover loaded with the
 * Activity as Glide context. The status is worked out at bind time by getStatus, comparing the
 * begin and over times with the current clock. A row's status therefore changes only when it is
 * bound again.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;

import xyz.privevik.app.base.R;

public class SingleLiveItemAdapter extends BaseQuickAdapter<LiveCourse2Bean, BaseViewHolder> {

    private Activity activity;

    public SingleLiveItemAdapter(Activity activity) {
        super(R.layout.adapter_single_live_row_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveCourse2Bean item) {
        helper.setText(R.id.video_title_tv, item.getRoomTitle())
                .setText(R.id.video_author_tv, "老师：" + item.getUserNickName())
                .setText(R.id.video_price_tv, item.getPrice() == 0 ? "免费" : ("¥" + item.getPrice()))
                .setText(R.id.video_classes_tv, DateUtil.formatDate(DateUtil.FORMAT2, item.getBeginTime()) + " 开播")
                .setText(R.id.video_type_tv, getStatus(item));

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop();
        Glide.with(activity).load(item.getPreviewImg()).apply(options)
                .into((ImageView) helper.getView(R.id.video_cover_iv));
    }


    /**
     * Both times are millisecond epoch values turned into Dates. With begin 1000, over 2000 and
     * now 1500, the first test fails, the second passes and the in-progress text is returned. A
     * new Date is made for each comparison, so "now" can move slightly between tests.
     */
    private String getStatus(LiveCourse2Bean lc) {
        if (new Date(lc.getBeginTime()).after(new Date())) {
            return "未开课";
        } else if (new Date(lc.getBeginTime()).before(new Date()) && new Date(lc.getOverTime()).after(new Date())) {
            return "上课中";
        } else if (new Date(lc.getOverTime()).before(new Date())) {
            return "结束";
        } else {
            // Reached only when a time equals now to the millisecond, e.g. begin equal to now
            // while over is later, since after and before are both false at equality.
            return "";
        }
    }
}
