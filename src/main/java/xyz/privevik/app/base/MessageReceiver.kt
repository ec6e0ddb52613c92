/*
 * Receives callbacks from the XG push SDK for registration, unregistering, setting and deleting
 * tags, text messages, and notifications shown or clicked. Each callback writes one debug log line
 * under the tag "---->", with a different digit for each kind of callback. No state is kept, and
 * none of the contexts, error codes, tags or payloads are read, so nothing else happens when the
 * SDK reports an event.
 */
package xyz.privevik.app.base

import android.content.Context
import android.util.Log

import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class MessageReceiver : XGPushBaseReceiver() {

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        Log.d("---->", "6")
    }

    override fun onNotifactionShowedResult(context: Context?, result: XGPushShowedResult?) {
        Log.d("---->", "2")
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        Log.d("---->", "3")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tag: String?) {
        Log.d("---->", "1")
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
        Log.d("---->", "5")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tag: String?) {
        Log.d("---->", "4")
    }

    override fun onNotifactionClickedResult(context: Context?, result: XGPushClickedResult?) {
        Log.d("---->", "7")
    }
}
