/*
 * Shows the user's invitation QR code and lets them share an invitation link to WeChat friends,
 * WeChat Moments, QZone or QQ through UMeng sharing. onCreate finds the views, starts an
 * asynchronous request for the invitation data and wires the click handlers. When the response
 * arrives, the callback fills the user id, download domain and decoded QR bitmap fields, which
 * shareImg later reads. The views are looked up right after super.onCreate, so the layout from
 * getLayoutResId must already be set by then.
 */
package com.welberen.app.main.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welberen.app.common.bean.CodeInvitationBean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.umshare.UMShareCallback;
import com.welberen.app.utils.Base64Utils;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.utils.uiutils.UIStatusBarHelper;
import com.classic.android.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import xyz.privevik.app.base.R;

public class CodeInvitationAvtivity extends BaseActivity {
    /**
     * These four images are the share buttons, mapped to a platform by view id in onClick.
     */
    private SimpleDraweeView circleImageView1;
    private SimpleDraweeView circleImageView2;
    private SimpleDraweeView circleImageView3;
    private SimpleDraweeView circleImageView4;
    ImageView ivErweima;
    ImageView back;
    private String userName;
    /**
     * Stays null until the invitation request succeeds; it serves as both the on-screen QR code
     * and the share thumbnail.
     */
    private Bitmap qRbitmap = null;
    /**
     * Link target for every share, taken from the domain field of the response.
     */
    private String dowAppUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialView must run first, because initialListenter attaches listeners to the views it
        // finds.
        initialView();
        initialListenter();
    }

    private void initialView() {
        UIStatusBarHelper.translucent(this);
        back = (ImageView) findViewById(R.id.back);
        ivErweima = (ImageView) findViewById(R.id.iv_erweima);
        circleImageView1 = (SimpleDraweeView) findViewById(R.id.circleImageView1);
        circleImageView2 = (SimpleDraweeView) findViewById(R.id.circleImageView2);
        circleImageView3 = (SimpleDraweeView) findViewById(R.id.circleImageView3);
        circleImageView4 = (SimpleDraweeView) findViewById(R.id.circleImageView4);
        // The request is started only after ivErweima is assigned, because the success callback
        // writes the bitmap into it.
        getData();

    }

    private void getData() {
        ActionHelper.queryMyCodeInvitation(this, new TextCallback(this) {
            @Override
            public void onSuccessed(String data) {

                // qrCodeImage arrives as a Base64 string and is decoded into a bitmap rather than
                // loaded from a URL.
                CodeInvitationBean codeInvitationBean = new Gson().fromJson(data, CodeInvitationBean.class);
                // Appending "" turns the numeric user id into a String.
                userName = codeInvitationBean.getUserId() + "";
                dowAppUrl = codeInvitationBean.getDomain();
                qRbitmap = Base64Utils.base64ToBitmap(codeInvitationBean.getQrCodeImage());
                ivErweima.setImageBitmap(qRbitmap);
            }

            @Override
            public void onErrored(String code, String msg) {
                // On failure the QR view stays empty and the fields stay null, so the share
                // buttons do nothing.
                LogUtils.d(msg);
            }
        });
    }

    private void initialListenter() {
        // The activity itself is the click listener for all five views; onClick tells them apart
        // by id.
        back.setOnClickListener(this);
        circleImageView1.setOnClickListener(this);
        circleImageView2.setOnClickListener(this);
        circleImageView3.setOnClickListener(this);
        circleImageView4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that any handling in the base activity happens before the id
        // dispatch.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();
        } else if (id == R.id.circleImageView1) {
            shareImg(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.circleImageView2) {
            //分享朋友圈
            shareImg(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.circleImageView3) {
            shareImg(SHARE_MEDIA.QZONE);
        } else if (id == R.id.circleImageView4) {
            shareImg(SHARE_MEDIA.QQ);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_code_invitation;
    }

    private void shareImg(SHARE_MEDIA share_media) {
        // The shared link is the domain from the invitation response, with the QR bitmap as its
        // thumbnail. Before that response has arrived there is nothing to share.
        if (dowAppUrl == null) {
            return;
        }
        UMWeb  web = new UMWeb(dowAppUrl);
        web.setTitle("你的好友邀请你加入爸妈好大家族");//标题
        // qRbitmap is assigned in the same success callback as dowAppUrl, so once the null check
        // passes the thumbnail has been set as well.
        UMImage thumb =  new UMImage(mActivity, qRbitmap);
        web.setThumb(thumb);  //缩略图
        web.setDescription(BaseActionHelper.SHARE_CONTENT);//描述
        // UMShareCallback receives the outcome of the share on the chosen platform.
        new ShareAction(mActivity).setPlatform(share_media)
                .withMedia(web)
                .setCallback(new UMShareCallback(mActivity))
                .share();
    }

    /**
     * On Lollipop and later the content is laid out under a transparent status bar; on KitKat the
     * translucent-status flag is used instead; on older versions nothing changes.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE
                // keeps the insets from shifting when system bars change.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect while the window draws its own system bar
                // backgrounds, so this flag is set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // OR-ing the flag in keeps the window flags that are already set.
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

}
