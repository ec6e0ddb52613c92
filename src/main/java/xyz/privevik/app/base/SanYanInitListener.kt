/*
 * One-key login init listener that ignores the status code and result.
 */
package xyz.privevik.app.base

import com.chuanglan.shanyan_sdk.listener.InitListener

/**
 * 一键登录
 */
object SanYanInitListener : InitListener {
    override fun getInitStatus(code: Int, result: String) {}
}
