/*
 * Runs the Alipay PayTask on a new thread, then moves to the Activity's UI thread to show a toast
 * and post a MessageEvent with the outcome.
 */
package com.welberen.app.common.payUtils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付: 在子线程调起支付, 结果回到主线程, 与微信支付一样提示并发出 "支付成功"/"支付失败"/"支付取消"
 */
public class AliPayUtils {
    private Activity activity;

    public AliPayUtils(Activity activity) {
        this.activity = activity;
    }

    public void payV2(final String orderInfo) {
        // The application context is taken before the thread starts and is used for the toast.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null result gives a null status, which the mapping below treats as failure.
                final String status = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 支付成功, 6001 用户取消, 其余为失败
                        String msg = "9000".equals(status) ? "支付成功" : "6001".equals(status) ? "支付取消" : "支付失败";
                        ToastUtil.showLongToast(context, msg);
                        // Subscribers match these exact strings; any status other than 9000 or
                        // 6001, including null, posts 支付失败.
                        EventBus.getDefault().post(new MessageEvent(msg));
                    }
                });
            }
        }).start();
    }
}
