/*
 * Binds followed-user rows. Each row gets a circular avatar, the nickname, the signature, and a
 * shanchu view that the host sees through its item-child click listener. An isShow value of "true"
 * hides that view.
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

public class MyFollowAdapter extends BaseQuickAdapter<MyFollowBean.ListBean, BaseViewHolder> {
    public MyFollowAdapter(List<MyFollowBean.ListBean> listBean) {
        super(R.layout.item_my_follow, listBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowBean.ListBean item) {
        // The launcher icon is the placeholder, and GlideCircleTransform rounds the center-cropped
        // avatar.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()
                .transform(new GlideCircleTransform(mContext));
        Glide.with(mContext).load(item.getUser().getHeadPortrait()).apply(options)
                .into((ImageView) helper.getView(R.id.single_item_name_image));
        helper.setText(R.id.single_item_name_tv, item.getUser().getNickname());
        // A null signature empties the text.
        if (item.getUser().getSignature() != null) {
            helper.setText(R.id.tv_signature, item.getUser().getSignature());
        } else {
            helper.setText(R.id.tv_signature, "");
        }
        String visible = item.getisShow();
        // Only the exact string "true" hides the view; this method never sets it back to VISIBLE.
        if ("true".equals(visible)) {
            helper.getView(R.id.shanchu).setVisibility(View.GONE);
        }
        // The click target is registered even when the view is hidden.
        helper.addOnClickListener(R.id.shanchu);
    }
}
