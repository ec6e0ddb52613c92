/*
 * Intro dialog (简介详情) showing an image, a title and a text from a UnversityEty, closed by a single
 * confirm button. The constructor builds the views and sets a full-width, centered window, but
 * fills no content. Callers use show(UnversityEty), which binds the bean and then displays the
 * dialog.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberen.app.common.bean.UnversityEty;
import com.welberen.app.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import xyz.privevik.app.base.R;

/**
 * 简介详情弹框
 */

public class DetailsIntroDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView titleTv, infoTv, confirmTv;
    private ImageView introIv;

    public DetailsIntroDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        findViews();
        setListeners();

        // Runs after findViews has set the content view, so the window layout applies to the
        // inflated view.
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_details_intro, null);
        introIv = (ImageView) view.findViewById(R.id.intro_iv);
        titleTv = (TextView) view.findViewById(R.id.intro_title_tv);
        infoTv = (TextView) view.findViewById(R.id.intro_info_tv);
        confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        setContentView(view);
    }

    private void setListeners() {
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                this.dismiss();
                break;
        }
    }

    /**
     * The plain show() inherited from Dialog skips this binding and displays whatever the views
     * last held.
     */
    public void show(UnversityEty unversityEty) {
        // Glide shows the default head icon until the image loads, then center-crops it and
        // applies the circle transform.
        Glide.with(activity).load(unversityEty.getUnLook()).
                apply(new RequestOptions()
                        .placeholder(R.mipmap.icon_head_default).centerCrop()
                        .transform(new GlideCircleTransform(activity)))
                .into(introIv);
        titleTv.setText(unversityEty.getUnName());
        infoTv.setText(unversityEty.getBirefInfo());
        // Shown only after the image request and both texts are set.
        show();
    }

}
