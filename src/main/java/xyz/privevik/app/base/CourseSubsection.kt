package xyz.privevik.app.base

/**
 * 直播课程小节（开始、结束直播时返回）
 */
class CourseSubsection : LiveCurriculumBase() {
    /**
     * 推流地址
     */
    var pushUrl: String? = null

    /**
     * 拉流地址
     */
    var pullUrl: String? = null
}
