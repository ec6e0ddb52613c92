/*
 * Binds each invited-user entry to one row. The nickname goes into a text view, and Glide loads
 * the avatar, crops it to the center and then makes it round with GlideCircleTransform.
 * BaseQuickAdapter calls convert once for each row it shows, passing that row's item.
 */
package com.welberen.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welberen.app.common.bean.MyInvitationBean;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.widget.GlideCircleTransform;

import java.util.ArrayList;

import xyz.privevik.app.base.R;

/**
 * Rows of the users I invited: round avatar and nickname.
 */
public class MyInvitationAdapter extends BaseQuickAdapter<MyInvitationBean.ListBean, BaseViewHolder> {

    /**
     * The list passed in becomes the adapter's data, and each entry fills one row of
     * adapter_my_invitation_item.
     */
    public MyInvitationAdapter(ArrayList<MyInvitationBean.ListBean> data) {
        super(R.layout.adapter_my_invitation_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyInvitationBean.ListBean item) {
        UserEty user = item.getUser();
        // A missing user gives an empty name, so a recycled row does not keep the nickname of the
        // row it showed before.
        helper.setText(R.id.invitation_name_tv, user != null ? user.getNickname() : "");
        RequestOptions options = new RequestOptions().centerCrop().transform(new GlideCircleTransform(mContext));
        Glide.with(mContext).load(user != null ? user.getHeadPortrait() : null).apply(options)
                .into((ImageView) helper.getView(R.id.invitation_head_iv));
    }
}
