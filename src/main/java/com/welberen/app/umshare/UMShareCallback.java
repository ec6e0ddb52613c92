/*
 * Reports the outcome of a Umeng share to the user as toasts. Success shows a toast only for
 * WeChat, WeChat Moments and QQ. On error it shows a message that tells a missing client app apart
 * from other failures, then logs the error text. Start and cancel do nothing, and the activity
 * given to the constructor is the context for every toast.
 */
package com.welberen.app.umshare;

import android.app.Activity;
import android.widget.Toast;

import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟分享监听
 */
public class UMShareCallback implements UMShareListener {

    /**
     * Kept as a strong reference for as long as this listener lives, because each toast needs it.
     */
    private Activity activity;

    public UMShareCallback(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            Toast.makeText(activity, "微信分享成功", Toast.LENGTH_SHORT).show();
        } else if (share_media == SHARE_MEDIA.QQ) {
            Toast.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){

            // A missing app is detected only by the error text containing code 2008 and the
            // not-installed message. Any other text, or a null throwable, falls through to the
            // generic failure toast.
            if (throwable!=null && throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")){
                Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, "微信分享失败", Toast.LENGTH_SHORT).show();
            }

        }else{
            if (throwable!=null && throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")){
                // Other platforms are named by joining the SHARE_MEDIA value into the message, and
                // shown as a long toast through ToastUtil rather than Toast.
                ToastUtil.showLongToast(activity, " 未安装" + share_media);
            }else{
                ToastUtil.showLongToast(activity, share_media + " 分享失败");
            }
        }

        // Logged separately from the toast, so the raw SDK message is kept even when the user sees
        // a friendlier one.
        if (throwable!=null)
            LogUtils.e("umeng：throw:" + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
