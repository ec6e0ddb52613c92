/*
 * Shared fields for entities with a nullable id and two timestamps.
 */
package xyz.privevik.app.base

open class Base {
    /**
     * 主键
     */
    var id: Int? = null

    /**
     * 创建时间
     */
    var gmtDatetime: Long? = null

    /**
     * 更新时间
     */
    var uptDatetime: Long? = null
}
