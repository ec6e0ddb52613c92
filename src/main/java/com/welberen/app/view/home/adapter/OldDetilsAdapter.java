/*
 * Binds entries from an OldDetilsBean list. Each row shows the author's circular avatar, the
 * nickname and the entry's content text. The Activity given at construction is both the Glide
 * context and the context for GlideCircleTransform.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.welberen.app.common.bean.OldDetilsBean;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class OldDetilsAdapter extends BaseQuickAdapter<OldDetilsBean.ListBean, BaseViewHolder> {

    private Activity activity;

    public OldDetilsAdapter(Activity activity) {
        super(R.layout.adapter_old_detils);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OldDetilsBean.ListBean item) {

        // An item with no user shows the placeholder avatar, no nickname and its content, so a
        // recycled row keeps nothing of the item it showed before.
        if (item.getUser() != null) {
            // A null head portrait URL still goes through Glide and leaves the placeholder
            // showing.
            String headPortrait = item.getUser().getHeadPortrait();
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()
                    .transform(new GlideCircleTransform(activity));
            Glide.with(activity).load(headPortrait).apply(options)
                    .into((ImageView) helper.getView(R.id.single_item_name_image));
            // The avatar is a child click target only for items with a user, so the host's
            // listener gets avatar clicks for those rows alone.
            helper.addOnClickListener(R.id.single_item_name_image);
            helper.setText(R.id.tv_item_name,item.getUser().getNickname());

            // The content text is written into the tv_item_time view.
            helper.setText(R.id.tv_item_time,item.getContent());

        } else {
            // Loading a null model makes Glide clear the earlier request on this view and show the
            // placeholder. This branch applies no circle transform.
            Glide.with(activity).load((String) null).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                    .into((ImageView) helper.getView(R.id.single_item_name_image));
            helper.setText(R.id.tv_item_name, "");
            helper.setText(R.id.tv_item_time, item.getContent());
        }
    }
}
