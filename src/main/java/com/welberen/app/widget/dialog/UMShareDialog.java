/*
 * Bottom-anchored sheet that shares one web link through the UMeng social SDK to four targets. The
 * constructor stores title, description, thumbnail and url, then init runs initView, initEvent and
 * processLogic in that order. The layout must be set before views are looked up, and the UMWeb
 * share payload is built once from the stored fields. Each share tap checks that the target client
 * is installed, then either shares the prepared link with the caller's UMShareListener or shows a
 * toast, and then closes the sheet.
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welberen.app.common.AppConfig;
import com.welberen.app.utils.JudgeUtils;
import com.welberen.app.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import xyz.privevik.app.base.R;

/**
 * 微信、QQ分享
 */
public class UMShareDialog extends Dialog implements
        View.OnClickListener {

    private TextView shareWxTv, sharePyqTv, shareQqTv,
            shareQqkjTv, cancelTv;
    private Activity activity;
    private UMShareAPI umShareAPI;
    private UMShareListener umShareListener;
    private UMWeb web;
    private String url;
    private String title;
    private String desc;
    private String thumb;

    /**
     * Fields are assigned before init because processLogic reads url, title, desc and thumb to
     * build the share payload.
     */
    public UMShareDialog(Activity activity, String title, String desc, String thumb, String url, UMShareListener umShareListener) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.thumb = thumb;
        this.umShareListener = umShareListener;
        init();
        Window w = getWindow();
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom edge at full width, with the window_anim_style window animation.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.window_anim_style);
    }

    private void init() {
        initView();
        initEvent();
        processLogic();
    }

    private void initView() {
        // setContentView must come first: findViewById on a Dialog searches the content view, so
        // nothing would be found before it is set.
        this.setContentView(R.layout.umshare_dialog);
        shareWxTv = (TextView) findViewById(R.id.share_wx_tv);
        sharePyqTv = (TextView) findViewById(R.id.share_pyq_tv);
        shareQqTv = (TextView) findViewById(R.id.share_qq_tv);
        shareQqkjTv = (TextView) findViewById(R.id.share_qqkj_tv);
        cancelTv = (TextView) findViewById(R.id.umshare_cancel_tv);
        TextView titleTv =  (TextView) findViewById(R.id.umshare_title_tv);
        // In the BMH build the title is hidden. Otherwise the layout's title text is used as a
        // format string with AppConfig.FRIEND_NAME substituted into it, so that text needs a
        // matching placeholder such as %s.
        if ( JudgeUtils.isBMHApp()) {
            titleTv.setVisibility(View.GONE);
        }else {
            String title = titleTv.getText().toString();
            titleTv.setText(String.format(title, AppConfig.FRIEND_NAME));
        }
    }

    private void initEvent() {
        shareWxTv.setOnClickListener(this);
        sharePyqTv.setOnClickListener(this);
        shareQqTv.setOnClickListener(this);
        shareQqkjTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    private void processLogic() {
        // The UMWeb payload is built once here and reused by every share button, so fields changed
        // after construction do not change what is shared.
        umShareAPI = UMShareAPI.get(activity);
        web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(activity, thumb));  //缩略图
        web.setDescription(desc);//描述
    }

    /**
     * Every share branch dismisses whether or not the client was installed; share results reach
     * only umShareListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wx_tv) {
            //微信图标
            if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).
                        withMedia(web).setCallback(umShareListener).share();
            } else {
                ToastUtil.showLongToast(activity, "未安装微信");
            }
            dismiss();

        } else if (id == R.id.share_pyq_tv) {
            //朋友圈
            if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                        withMedia(web).setCallback(umShareListener).share();
            } else {
                ToastUtil.showLongToast(activity, "未安装微信");
            }
            dismiss();
        } else if (id == R.id.share_qq_tv) {
            //qq
            if (umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).
                        withMedia(web).setCallback(umShareListener).share();
            } else {
                ToastUtil.showLongToast(activity, "未安装QQ");
            }
            dismiss();
        } else if (id == R.id.share_qqkj_tv) {
            //qq空间
            if (umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QZONE).
                        withMedia(web).setCallback(umShareListener).share();
            } else {
                ToastUtil.showLongToast(activity, "未安装QQ");
            }
            dismiss();
        } else if (id == R.id.umshare_cancel_tv) {
            //取消
            dismiss();
        }
    }

}
