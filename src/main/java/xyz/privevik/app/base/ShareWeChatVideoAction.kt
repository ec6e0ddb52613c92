/*
 * WeChat video share callback that ignores its String argument.
 */
package xyz.privevik.app.base

/**
 * 分享微信回调
 */
object ShareWeChatVideoAction : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
