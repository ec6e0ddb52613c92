/*
 * Parses the server's WeChat pay JSON into a PayReq, registers the app id it carries and sends the
 * request to WeChat. When the JSON is incomplete, WeChat is not installed or the send fails, it
 * shows a toast instead.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;

import com.welberen.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付: 把服务器返回的支付参数交给微信, 结果由 wxapi.WXPayEntryActivity 接收
 */
public class PayWeiXinUtils {
    private Activity activity;

    public PayWeiXinUtils(Activity activity) {
        this.activity = activity;
    }

    public void payWeiXin(String json) {
        PayReq req = new PayReq();
        try {
            // All seven keys are required: any missing key throws JSONException and returns before
            // the SDK is touched.
            JSONObject data = new JSONObject(json);
            req.appId = data.getString("appid");
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.packageValue = data.getString("package");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.sign = data.getString("sign");
        } catch (JSONException e) {
            ToastUtil.showToast(activity.getApplicationContext(), "支付信息异常");
            return;
        }
        // The API is created and registered with the appid from this response, not with a
        // constant.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        // false means the request never reached WeChat. true only means WeChat accepted it, not
        // that the payment succeeded.
        if (!api.sendReq(req)) {
            ToastUtil.showToast(activity.getApplicationContext(), "支付失败");
        }
    }
}
