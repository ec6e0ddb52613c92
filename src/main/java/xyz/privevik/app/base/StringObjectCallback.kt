/*
 * Text-response HTTP callback whose onErrored override is empty, so errors raise no toast here;
 * remaining abstract members are left to subclasses.
 */
package xyz.privevik.app.base

import android.app.Activity

import com.welberen.app.common.http.TextCallback

abstract class StringObjectCallback(val activity: Activity) : TextCallback(activity) {

    override fun onErrored(code: String?, message: String?) {
    }
}
