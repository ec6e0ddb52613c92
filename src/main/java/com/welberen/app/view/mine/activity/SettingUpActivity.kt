/*
 * Builds the settings screen, which shows the app version, opens the store page and feedback
 * screen, and handles logout, user switching and account deletion. The base activity's
 * initialView, initialListenter and initialData hooks fill the view fields, attach this activity
 * as the click listener and set the header and the text that depends on the login state. Logout,
 * switch user and deletion each end in logoutRun. logoutRun clears the stored account fields, the
 * HTTP cache folder and the cookies, and then runs a navigation callback. A long press on the
 * version label asks for confirmation and then clears the cache.
 */
package com.welberen.app.view.mine.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welberen.app.base.BaseAppActivity
import com.welberen.app.common.AccountLogic
import com.welberen.app.common.http.ActionHelper
import com.welberen.app.common.http.OkHttpUtils
import com.welberen.app.main.activity.LoginTwoStageActivity
import com.welberen.app.utils.APKVersionCodeUtils
import com.welberen.app.utils.AppUtil
import com.welberen.app.utils.CacheUtil
import com.welberen.app.utils.DataUtil
import com.welberen.app.utils.FileUtil
import com.welberen.app.utils.StatusBarUtil
import com.welberen.app.utils.ToastUtil
import com.welberen.app.widget.dialog.PromptDialog
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.tsy.sdk.myokhttp.response.IResponseHandler

import java.io.File
import java.io.IOException

import okhttp3.CookieJar
import okhttp3.Response

import xyz.privevik.app.base.R

class SettingUpActivity : BaseAppActivity() {
    private lateinit var rlHead: RelativeLayout
    private lateinit var leftIv: ImageView
    private lateinit var exitTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var gradeTv: TextView
    private lateinit var versionTv: TextView
    private lateinit var feedTv: TextView
    private lateinit var swUser: TextView

    /**
     * Nullable, unlike the other views, so it is only used through safe calls.
     */
    private var uacTv: TextView? = null
    private lateinit var deleteYv: TextView

    override fun initialView() {
        rlHead = findViewById(R.id.rl_app_head)
        leftIv = findViewById(R.id.iv_app_head_left)
        titleTv = findViewById(R.id.tv_app_head_center)
        exitTv = findViewById(R.id.exit_tv)
        gradeTv = findViewById(R.id.setting_grade_tv)
        versionTv = findViewById(R.id.version_tv)
        feedTv = findViewById(R.id.feed_back_tv)
        swUser = findViewById(R.id.sw_user)
        uacTv = findViewById(R.id.uac)
        deleteYv = findViewById(R.id.delete)
    }

    override fun initialListenter() {
        leftIv.setOnClickListener(this)
        exitTv.setOnClickListener(this)
        gradeTv.setOnClickListener(this)
        feedTv.setOnClickListener(this)
        swUser.setOnClickListener(this)
        uacTv?.setOnClickListener(this)
        deleteYv.setOnClickListener(this)

        // Builds the agreement text from the map's keys and the map itself; LinkMovementMethod is
        // needed for its clickable spans to respond to taps.
        val uacMap = AppUtil.uacList(null, false)
        val clickableSpan = AppUtil.uacTextUserCenter(uacMap.keys)
        val uacText = AppUtil.generateSp(clickableSpan, uacMap)
        if (uacTv is TextView) {
            uacTv?.movementMethod = LinkMovementMethod.getInstance()
            uacTv?.text = uacText
        }
        // Long press on the version label offers to clear the cache
        versionTv.setOnLongClickListener {
            val dialog =
                PromptDialog(mActivity, true, "是否确认清除缓存?", object : PromptDialog.OnDialogClickListener {
                    override fun onSure() {
                        deleteCache()
                    }

                    override fun onCancel() {
                    }
                })
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    fun deleteCache() {
        try {
            CacheUtil.deleteFolderFile(null)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun initialData() {
        StatusBarUtil.setImmerseLayout(mActivity, rlHead)
        leftIv.visibility = View.VISIBLE
        titleTv.visibility = View.VISIBLE
        titleTv.text = "设置"
        // Shows the version name with a leading "V", so a version name of 1.2.0 is shown as
        // "V1.2.0".
        versionTv.text = "V" + APKVersionCodeUtils.getVerName(mActivity)
        // The exit button appears only while a non-empty login token is stored.
        if (DataUtil.isEmpty(AccountLogic.getLoginToken())) {
            exitTv.visibility = View.GONE
        } else {
            exitTv.visibility = View.VISIBLE
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_up
    }


    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.iv_app_head_left) {
            finish()
        } else if (v.id == R.id.feed_back_tv) {
            FeedBackActivity.start(mActivity, null)
        } else if (v.id == R.id.setting_grade_tv) {
            launchAppDetail(packageName, null)
        } else if (v.id == R.id.exit_tv) {
            // After confirming, the main activity is started with this screen's intent.
            logout { BaseAppActivity.start(mActivity, getMainActivity(), intent) }
        } else if (v.id == R.id.sw_user) {
            // When there is no token there is no session to end, so the login screen opens
            // directly without a confirmation dialog, with false as its last argument. Otherwise
            // the logout is confirmed first and the login screen opens with true.
            if (DataUtil.isEmpty(AccountLogic.getLoginToken())) {
                LoginTwoStageActivity.start(mActivity, null, false)
                return
            }
            logout { LoginTwoStageActivity.start(mActivity, null, true) }
        } else if (v.id == R.id.uac) {

        } else if (v.id == R.id.delete) {
            val tag = "DELETE User"
            PromptDialog(mActivity, true, "确认注销账户？", object : PromptDialog.OnDialogClickListener {
                override fun onSure() {
                    // The local session is cleared only after the server reports success. On
                    // failure, the status code and message are logged and the user stays logged
                    // in.
                    ActionHelper.accountCancellation(mActivity, object : IResponseHandler {
                        override fun onSuccess(response: Response?) {
                            // Uses logoutRun's default body, so the user is sent back to the main
                            // activity.
                            logoutRun()
                            ToastUtil.showLongToast(mActivity, "注销成功")
                        }

                        override fun onFailure(statusCode: Int, error_msg: String?) {
                            Log.e(tag, "$error_msg$statusCode")
                            ToastUtil.showLongToast(mActivity, "注销失败请重新尝试")
                        }

                        override fun onProgress(currentBytes: Long, totalBytes: Long) {}
                    })
                }

                override fun onCancel() {
                    Log.d(tag, "Cancel  delete")
                }
            }).show()
        }
    }

    /**
     * Asks for confirmation before logging out; body runs only when the user confirms. Taps
     * outside the dialog do not close it.
     */
    private fun logout(body: () -> Unit) {
        val dialog =
            PromptDialog(mActivity, true, "是否确认退出登录", object : PromptDialog.OnDialogClickListener {
                override fun onSure() {
                    logoutRun(body)
                }

                override fun onCancel() {
                }
            })
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Clears the login state before body runs, so the next screen already sees a logged-out user.
     * The token, phone, nickname and class ids are set to null, the user id to -1 and the message
     * time to 0.
     */
    private fun logoutRun(body: () -> Unit = { BaseAppActivity.start(mActivity, getMainActivity(), intent) }) {
        AccountLogic.setLoginToken(null)
        AccountLogic.setPhone(null)
        AccountLogic.setNickName(null)
        AccountLogic.setClassfyIds(null)
        AccountLogic.setUserId(-1)
        AccountLogic.setMsgTime(0L)
        // Deletes the okhttpcache folder under the external cache directory, so cached responses
        // from the old account are not served again.
        FileUtil.deleteFile(File(mActivity.externalCacheDir, "okhttpcache").path)
        initOkHttp()
        body()
    }

    private fun initOkHttp() {
        // A new jar over the shared-preferences persistor; clear() wipes both the in-memory cache
        // and the persisted cookies, and clearSession() drops the session cookies.
        val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(mActivity))
        cookieJar.clear()
        cookieJar.clearSession()
        // Passes the no-cookie jar to the HTTP client.
        OkHttpUtils.setCookie(this, CookieJar.NO_COOKIES)
    }

    private fun launchAppDetail(appPkg: String?, marketPkg: String?) {
        try {
            if (TextUtils.isEmpty(appPkg)) return
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Copies any extras from the given intent into the launch intent.
         */
        fun start(mActivity: Activity, extras: Intent?) {
            val intent = Intent()
            intent.setClass(mActivity, SettingUpActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            mActivity.startActivity(intent)
        }
    }
}
