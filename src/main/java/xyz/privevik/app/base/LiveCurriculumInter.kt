package xyz.privevik.app.base

/**
 * 直播课程
 */
interface LiveCurriculumInter {
    /**
     * 直播模式
     */
    var liveMode: LiveMode?
}
