/*
 * Runs an activity that hosts a web page and answers two events sent from its HTML. A "share"
 * event's value is read as JSON into ShareData and shown in a share dialog. A "type" event is read
 * into Html5EventData and can require the user to be logged in. For PAGE events it starts the
 * Activity class named in the data and passes along string extras. Both listeners are registered
 * in onCreate, after the superclass setup.
 */
package xyz.privevik.app.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.welberen.app.common.CommonUtils
import com.welberen.app.umshare.UMShareCallback
import com.welberen.app.widget.dialog.UMShareDialog
import com.google.gson.Gson
import com.uzmap.pkg.openapi.ExternalActivity
import com.uzmap.pkg.openapi.Html5EventListener
import com.uzmap.pkg.openapi.WebViewProvider

class WebPageModule : ExternalActivity() {
    /**
     * Holds the activity itself, because inside the anonymous listeners `this` refers to the
     * listener, not the activity.
     */
    var mActivity: WebPageModule = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // HTML分享
        addH5EventListener(object : Html5EventListener("share") {
            override fun onReceive(provider: WebViewProvider?, value: Any?) {
                val gson = Gson()
                // The event value is turned into a string and parsed as JSON, and its title,
                // content, img and url go to the dialog.
                val shareModule = gson.fromJson("$value", ShareData::class.java)
                UMShareDialog(mActivity, shareModule.title, shareModule.content, shareModule.img, shareModule.url, UMShareCallback(mActivity)).show()
            }
        })

        addH5EventListener(object : Html5EventListener("type") {
            override fun onReceive(provider: WebViewProvider?, value: Any?) {
                try {
                    val gson = Gson()
                    val data = gson.fromJson("$value", Html5EventData::class.java)

                    // 是否需要判断登陆
                    if (data.login && !CommonUtils(this@WebPageModule).isLogin()) {
                        return
                    }

                    when (data.type) {
                        Html5EventType.PAGE -> {
                            // 打开Android Activity
                            val javaActivity = data.javaClass
                            if (javaActivity != null) {

                                // Throws if the name does not resolve to a class; the catch below
                                // logs the error and nothing opens.
                                val cls = Class.forName(javaActivity)

                                val intent = Intent(this@WebPageModule, cls)
                                // 带参数
                                val params: Map<String, String>? = data.javaExtra
                                if (params != null) {
                                    // Extras are collected in a spare Intent and copied over with
                                    // putExtras, and each value is stored as a String.
                                    val extras = Intent()
                                    for ((key, value) in params) {
                                        extras.putExtra(key, value)
                                    }
                                    intent.putExtras(extras)
                                }
                                startActivity(intent)
                            }

                        }
                        else -> {}
                    }
                } catch (e: Exception) {
                    // Any parse, class lookup or start failure in this listener is logged at debug
                    // level and not rethrown.
                    Log.d("Html5EventListener-->", e.message)
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is only printed to standard output and nothing else acts on it.
        println(requestCode)
    }

}
