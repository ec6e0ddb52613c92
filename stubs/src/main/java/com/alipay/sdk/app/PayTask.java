// Stand-in for the Alipay SDK's PayTask (payment: answers unpaid). There is no Alipay app here, and
// the served SDK (com.alipay.sdk:alipaysdk-android) would call Alipay's servers; so payV2 answers
// resultStatus "4000" (order payment failed) with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "4000");
        answer.put("result", "");
        answer.put("memo", "未安装支付宝，订单支付失败");
        return answer;
    }
}
