/*
 * Binds each VideoEty to a two-column grid cell. Each cell gets the title, two counts formatted
 * through SizeUtil.getNum, and a center-cropped cover loaded by Glide. The Activity passed in is
 * kept and used as the Glide context, so cover requests follow that Activity's lifecycle.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.utils.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class DoubleItemAdapter extends BaseQuickAdapter<VideoEty, BaseViewHolder> {

    private Activity activity;

    public DoubleItemAdapter(Activity activity) {
        super(R.layout.adapter_double_row_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEty item) {
        // The praise count goes into the item_play_num view and the give count into
        // item_flower_num, both passed through SizeUtil.getNum first.
        helper.setText(R.id.double_item_title, item.getTitle())
                .setText(R.id.item_play_num, SizeUtil.getNum(item.getPraiseSum()))
                .setText(R.id.item_flower_num, SizeUtil.getNum(item.getGiveSum()));

        // The placeholder shows in the cover view while Glide loads the preview image.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_picture);
        Glide.with(activity).load(item.getPreviewImg()).apply(options).into((ImageView) helper.getView(R.id.double_item_cover));
    }
}
