/*
 * No-argument push update callback that does nothing when it is invoked.
 */
package xyz.privevik.app.base

/**
 * 空回调
 */
object UpdatePushAction1 : () -> Unit {
    override fun invoke() {
    }
}
