/*
 * Binds members of a class to rows. Each row shows the nickname, the date they joined formatted as
 * year/month/day, and a circular avatar. The row at adapter position 0 is marked apart from the
 * others: it gets a different suffix after the date and the item_monitor_tv view shown. So the
 * member listed first is treated as the one who created the class.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.common.bean.UserEty;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class SpellClassInfoAdapter extends BaseQuickAdapter<UserEty, BaseViewHolder> {

    private Activity activity;

    public SpellClassInfoAdapter(Activity activity) {
        super(R.layout.adapter_spell_class_info);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEty item) {

        helper.setText(R.id.item_name_tv, item.getNickname())
                .setText(R.id.item_num_tv, DateUtil.formatDate("yyyy/MM/dd", item.getGmtDatetime()) + (helper.getAdapterPosition() == 0 ? "创班" : "入班"));
        // Both branches set the visibility, so a recycled holder moved away from position 0 does
        // not keep the monitor view showing.
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.item_monitor_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_monitor_tv).setVisibility(View.GONE);
        }
        // The head default image is the placeholder, and GlideCircleTransform built with the
        // Activity rounds the center-cropped avatar.
        RequestOptions opt = new RequestOptions().placeholder(R.mipmap.icon_head_default).centerCrop()
                .transform(new GlideCircleTransform(activity));
        Glide.with(activity).load(item.getHeadPortrait()).apply(opt)
                .into((ImageView) helper.getView(R.id.item_head_iv));

    }
}
