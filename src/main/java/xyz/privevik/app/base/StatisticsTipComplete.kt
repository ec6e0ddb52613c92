/*
 * Bundles a user statistics base and a list of strings under a title with a Chinese default.
 */
package xyz.privevik.app.base

data class StatisticsTipComplete(
        var base: UserStatisticsBase = UserStatisticsBase(),
        var gets: List<String> = emptyList(),
        var title: String = "收花记录"
)
