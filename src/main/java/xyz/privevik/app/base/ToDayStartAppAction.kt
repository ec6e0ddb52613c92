/*
 * Start-today callback that ignores its String argument and does nothing.
 */
package xyz.privevik.app.base

/**
 * 今天启动
 */
object ToDayStartAppAction : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
