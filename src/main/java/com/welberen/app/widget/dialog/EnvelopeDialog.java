/*
 * Shows a red envelope reward dialog with the amount from the latest share and the running total.
 * A tap anywhere on its content opens a UMShareDialog for the live course, built from the course
 * title, its preview image and a play page URL keyed by the course id. Only when the share reports
 * a result does updateShare tell the server, and the reply rewrites both labels. Share errors
 * become toasts. The layout and texts are set in the constructor, so the dialog is complete before
 * show().
 */
package com.welberen.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welberen.app.common.AppConfig;
import com.welberen.app.common.bean.LiveCourse2Bean;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.BaseActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.R;

/**
 * 红包弹框
 */
public class EnvelopeDialog extends Dialog {

    private Activity activity;
    private LiveCourse2Bean liveCourse2Bean;
    private TextView priceTv;
    private TextView allPriceTv;
    /**
     * These two values only fill the labels at first. updateShare writes the labels from its own
     * locals and does not change these fields.
     */
    private int shareMoney;//累计分享红包
    private int thisShareMoney;//当前分享红包

    public EnvelopeDialog(Activity activity, LiveCourse2Bean liveCourse2Bean, int shareMoney, int thisShareMoney) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        this.liveCourse2Bean = liveCourse2Bean;
        this.shareMoney = shareMoney;
        this.thisShareMoney = thisShareMoney;
        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_envelope, null);

        priceTv = view.findViewById(R.id.price_tv);
        allPriceTv = view.findViewById(R.id.all_price_tv);

        this.setContentView(view);

        // The amounts are whole numbers with the 元 suffix: thisShareMoney 5 and shareMoney 20 give
        // "5元" and "您已累计得红包20元".
        priceTv.setText(thisShareMoney + "元");
        allPriceTv.setText("您已累计得红包" + shareMoney + "元");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new share dialog is built on each tap. The URL for course id 42 is
                // AppConfig.H5URL followed by "/html/videoPlay.html?id=42".
                UMShareDialog shareDialog = new UMShareDialog(activity
                        , liveCourse2Bean.getRoomTitle()//分享标题
                        , BaseActionHelper.SHARE_CONTENT//分享内容
                        , liveCourse2Bean.getPreviewImg()//分享图片
                        , AppConfig.H5URL + "/html/videoPlay.html?id=" + liveCourse2Bean.getId()//分享url
                        , new UMShareCallback());
                shareDialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class UMShareCallback implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // This is the success path and the only place that reports the share to the server.
            updateShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // WeChat and Moments get fixed wording. Other platforms show the SHARE_MEDIA value's
            // text in the toast. "Not installed" is detected by matching a substring of the SDK's
            // error message.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                if (t != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(activity, "未安装微信");
                } else {
                    ToastUtil.showLongToast(activity, "微信分享失败");
                }
            } else {
                if (t != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    ToastUtil.showLongToast(activity, " 未安装" + platform);
                } else {
                    ToastUtil.showLongToast(activity, platform + " 分享失败");
                }
            }
            if (t != null)
                LogUtils.e("umeng：throw:" + t.getMessage());
        }

        /**
         * A cancel or a start does nothing: no toast and no server update.
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }


    private void updateShare() {
        // The reply must be a JSON object with integer shareMoney and thisShareMoney. If parsing
        // fails, only the stack trace is printed and the labels keep their old text.
        ActionHelper.updateLiveShare(activity, liveCourse2Bean.getId(), new TextCallback(activity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    int shareMoney = new JSONObject(result).getInt("shareMoney");
                    int thisShareMoney = new JSONObject(result).getInt("thisShareMoney");
                    priceTv.setText(thisShareMoney + "元");
                    allPriceTv.setText("您已累计得红包" + shareMoney + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String errorCode, String errorMessage) {
                // A server error is only logged at debug level, and the labels stay unchanged.
                LogUtils.d(errorMessage);
            }
        });
    }

    private void setListeners() {


    }


}
