/*
 * Binds a friend's video to a grid cell. The cell shows praise, comment and give counts formatted
 * by SizeUtil.getNum, an optional label, the title and a cover image. The Activity given at
 * construction is the Glide context for the cover.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.welberen.app.common.bean.MyfriendsVideoBean;
import com.welberen.app.utils.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class MyFriendAdapter extends BaseQuickAdapter<MyfriendsVideoBean.VideoListBean, BaseViewHolder> {

    private Activity activity;

    public MyFriendAdapter(Activity activity) {
        super(R.layout.adapter_video_ety);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyfriendsVideoBean.VideoListBean item) {
        // The praise count is written into the item_play_num view, and the give count into
        // item_little.
        helper.setText(R.id.item_play_num, SizeUtil.getNum(item.getPraiseSum()))
                .setText(R.id.item_comments_num, SizeUtil.getNum(item.getCommentNum()))
                .setText(R.id.item_little, SizeUtil.getNum(item.getGiveSum()));


        // A null or empty label hides the label view. Otherwise it is shown with its text.
        if (item.getLabel() == null || item.getLabel().isEmpty()) {
            helper.getView(R.id.single_item_label_tv).setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled cell may have been hidden by an earlier
            // item without a label.
            helper.getView(R.id.single_item_label_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.single_item_label_tv, item.getLabel());
        }
        helper.setText(R.id.single_item_name_tv, item.getTitle());
        // centerCrop fills the cover view, and the default picture shows while the preview loads.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_default_picture).centerCrop();
        Glide.with(activity).load(item.getPreviewImg()).apply(options)
                .into((ImageView) helper.getView(R.id.single_item_image));
    }
}
