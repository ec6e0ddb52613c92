/*
 * Shows the summary dialog for yesterday: the UserStatisticsBase is destructured into complete and
 * flowerCount, and the dialog appears only when complete is false.
 */
package xyz.privevik.app.base

import android.app.Activity
import com.welberen.app.widget.dialog.StatisticsDialog

/**
 * 今日获取昨天完成情况
 */
class UserStatisticsTodayCompleteAction(private val activity: Activity) : (UserStatisticsBase) -> Unit {
    override fun invoke(it: UserStatisticsBase) {
        val (complete, flowerCount) = it
        if (!complete) {
            // Labels are built by joining strings, so "送花" + " + " + 1 becomes "送花 + 1".
            val list = listOf(
                "送花" + " + " + 1,
                "评论" + " + " + 1,
                "写信" + " + " + 5,
                "加萌友" + " + " + 1,
                "上大学" + " + " + 20,
                "微信分享" + " + " + 5,
                "上传视频" + " + " + 5,
                "首次登录" + " + " + 1,
                "在线时长超30分钟" + " + " + 1
            )
            StatisticsDialog(activity, true, "昨天收花数量 $flowerCount " , list, null)
                .show()
        }
    }
}
