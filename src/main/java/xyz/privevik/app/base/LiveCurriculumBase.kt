package xyz.privevik.app.base

/**
 * 直播课程基类
 */
open class LiveCurriculumBase : Base(), LiveCurriculumInter {
    /**
     * 直播模式
     */
    override var liveMode: LiveMode? = null
}
