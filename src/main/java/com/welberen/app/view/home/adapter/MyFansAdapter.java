/*
 * Binds follower rows. Each row gets a circular avatar, the nickname, and one of two action views,
 * shanchu or shanchu_true, picked by the item's mutual flag. Both views are registered as child
 * click targets, so the host's item-child click listener receives their clicks with the row
 * position. An isShow value of "true" hides both action views regardless of the mutual flag.
 */
package com.welberen.app.view.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.welberen.app.common.bean.MyFollowBean;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import xyz.privevik.app.base.R;

public class MyFansAdapter extends BaseQuickAdapter<MyFollowBean.ListBean, BaseViewHolder> {
    public MyFansAdapter(List<MyFollowBean.ListBean> listBean) {
        super(R.layout.item_my_fans, listBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowBean.ListBean item) {
        // GlideCircleTransform crops the avatar to a circle after centerCrop, with the launcher
        // icon as placeholder.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()
                .transform(new GlideCircleTransform(mContext));
        Glide.with(mContext).load(item.getUser().getHeadPortrait()).apply(options)
                .into((ImageView) helper.getView(R.id.single_item_name_image));
        helper.setText(R.id.single_item_name_tv, item.getUser().getNickname());
        boolean mutualCan = item.isMutualCan();
        View shanchu = helper.getView(R.id.shanchu);
        View shanchu_true = helper.getView(R.id.shanchu_true);
        // Exactly one of the two views is visible here: mutualCan true shows shanchu_true, false
        // shows shanchu.
        if (mutualCan) {
            shanchu.setVisibility(View.GONE);
            shanchu_true.setVisibility(View.VISIBLE);
        } else {
            shanchu.setVisibility(View.VISIBLE);
            shanchu_true.setVisibility(View.GONE);
        }
        // Registering both ids lets the listener tell the clicks apart by view id.
        helper.addOnClickListener(R.id.shanchu);
        helper.addOnClickListener(R.id.shanchu_true);
        String visible = item.getisShow();
        // The string is compared as "true"; any other value, null included, keeps the choice made
        // above.
        if ("true".equals(visible)) {
            helper.getView(R.id.shanchu).setVisibility(View.GONE);
            helper.getView(R.id.shanchu_true).setVisibility(View.GONE);

        }
    }
}
