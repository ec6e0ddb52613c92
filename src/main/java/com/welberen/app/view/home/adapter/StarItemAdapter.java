/*
 * Binds each user row to a nickname, a flower count and a circular avatar. The count depends on
 * classifyId: 0 shows the user's give sum, and any other value shows the received gift sum from
 * getInfo(). Either number is formatted through SizeUtil.getNum.
 */
package com.welberen.app.view.home.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.welberen.app.common.bean.UserEty;
import com.welberen.app.utils.SizeUtil;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import xyz.privevik.app.base.R;

public class StarItemAdapter extends BaseQuickAdapter<UserEty, BaseViewHolder> {

    private Activity activity;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same count source.
     */
    private int classifyId;

    public StarItemAdapter(Activity activity, int classifyId) {
        super(R.layout.adapter_star_item);
        this.activity = activity;
        this.classifyId = classifyId;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEty item) {
        helper.setText(R.id.star_item_name_tv, item.getNickname())
                .setText(R.id.star_item_flower_iv, SizeUtil.getNum(classifyId == 0?item.getGiveSum():item.getInfo().getGetGiftSum()));
        Glide.with(activity)
                .load(item.getHeadPortrait())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_head_default)
                        .transform(new GlideCircleTransform(activity)))
                .into((ImageView) helper.getView(R.id.star_item_iv));

    }

}
