/*
 * No-argument callback that does nothing when it is invoked.
 */
package xyz.privevik.app.base

/**
 * 空回调
 */
object SanYanLastAction : () -> Unit {
    override fun invoke() {}
}
