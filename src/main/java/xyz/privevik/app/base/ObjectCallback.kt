/*
 * Extends the shared HTTP object callback so that any error reported through onErrored shows a
 * long toast reading "code:<code>,<message>" on the given activity.
 */
package xyz.privevik.app.base

import android.app.Activity

import com.welberen.app.utils.ToastUtil

abstract class ObjectCallback<T>(open val activity: Activity) : com.welberen.app.common.http.ObjectCallback<T>(activity) {

    override fun onErrored(code: String?, message: String?) {
        ToastUtil.showLongToast(activity, "code:$code,$message")
    }
}
