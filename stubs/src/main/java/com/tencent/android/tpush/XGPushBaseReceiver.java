// Stand-in for the Tencent XG push SDK (old API): the app's receiver of push results.
// XGPushManager sends it the register result as a broadcast addressed to it.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER.equals(intent.getAction())) {
            onRegisterResult(context, intent.getIntExtra("code", 0), new XGPushRegisterResult());
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
