package xyz.privevik.app.base

import android.content.Context
import android.util.Log

import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

/**
 * Every callback only logs a fixed digit under the tag "---->". The context, message, result codes
 * and tags passed in are never read, so push events change nothing beyond that log line.
 */
class MessageReceiver : XGPushBaseReceiver() {

    override fun onTextMessage(p0: Context?, p1: XGPushTextMessage?) {
        Log.d("---->", "6")
    }

    override fun onNotifactionShowedResult(p0: Context?, p1: XGPushShowedResult?) {
        Log.d("---->", "2")
    }

    override fun onUnregisterResult(p0: Context?, p1: Int) {
        Log.d("---->", "3")
    }

    override fun onSetTagResult(p0: Context?, p1: Int, p2: String?) {
        Log.d("---->", "1")
    }

    override fun onRegisterResult(p0: Context?, p1: Int, p2: XGPushRegisterResult?) {
        Log.d("---->", "5")
    }

    override fun onDeleteTagResult(p0: Context?, p1: Int, p2: String?) {
        Log.d("---->", "4")
    }

    override fun onNotifactionClickedResult(p0: Context?, p1: XGPushClickedResult?) {
        Log.d("---->", "7")
    }
}
