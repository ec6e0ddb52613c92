package xyz.privevik.app.base

/**
 * 直播模式
 */
enum class LiveMode {
    /**
     * 实时直播
     */
    REAL,

    /**
     * 预录视频直播
     */
    FORE_VIDEO
}
