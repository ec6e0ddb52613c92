/*
 * Immutable holder of per-user statistics, with the tip flag on and the count zero by default.
 */
package xyz.privevik.app.base

data class UserStatisticsBase(
        val tip: Boolean = true,
        // 送出礼物数量
        val giveSum: Int = 0
)
