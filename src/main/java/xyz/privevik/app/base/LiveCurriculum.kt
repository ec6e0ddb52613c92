package xyz.privevik.app.base

/**
 * 直播课程
 */
open class LiveCurriculum : LiveCurriculumInter {
    /**
     * 直播模式
     */
    override var liveMode: LiveMode? = null
}
