/*
 * Binds each VideoEty to a one-column row. The row shows the title, counts formatted by
 * SizeUtil.getNum, the author's nickname in the author's own color, a center-cropped cover and a
 * circular author avatar. The Activity given at construction is the Glide context and feeds
 * GlideCircleTransform.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import com.welberen.app.common.bean.VideoEty;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class SingleItemAdapter extends BaseQuickAdapter<VideoEty, BaseViewHolder> {

    private Activity activity;

    public SingleItemAdapter(Activity activity) {
        super(R.layout.adapter_single_row_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEty item) {
        // The praise count goes into item_play_num, the comment count into item_comments_num and
        // the give count into item_flower_num.
        helper.setText(R.id.single_item_title_tv, item.getTitle())
                .setText(R.id.item_play_num, SizeUtil.getNum(item.getPraiseSum()))
                .setText(R.id.item_comments_num, SizeUtil.getNum(item.getCommentNum()))
                .setText(R.id.item_flower_num, SizeUtil.getNum(item.getGiveSum()))
                .setText(R.id.single_item_name_tv, item.getUser().getNickname())
                .setTextColor(R.id.single_item_name_tv, Color.parseColor(item.getUser().getColour()));

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop();
        Glide.with(activity).load(item.getPreviewImg()).apply(options)
                .into((ImageView) helper.getView(R.id.single_item_image));

        // The avatar uses the head default placeholder, not the picture placeholder used for the
        // cover.
        RequestOptions opt = new RequestOptions().placeholder(R.mipmap.icon_head_default).centerCrop()
                .transform(new GlideCircleTransform(activity));
        Glide.with(activity).load(item.getUser().getHeadPortrait()).apply(opt)
                .into((ImageView) helper.getView(R.id.single_item_name_image));
    }
}
