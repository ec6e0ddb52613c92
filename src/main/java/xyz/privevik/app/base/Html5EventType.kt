/*
 * H5 event types; PAGE is the only value defined here.
 */
package xyz.privevik.app.base

/**
 * H5事件类型
 */
enum class Html5EventType {
    PAGE
}
