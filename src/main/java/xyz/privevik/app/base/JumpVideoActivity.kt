/*
 * Opens a video from a link: it reads videoId from the launching Intent's URI query and hands that
 * same Intent to VideoDetailsActivity, while the initial hooks do nothing.
 */
package xyz.privevik.app.base

import android.os.Bundle
import com.welberen.app.base.AppManager
import com.welberen.app.base.BaseAppActivity
import com.welberen.app.view.home.activity.VideoDetailsActivity

/**
 * 链接跳转过来的视频播放
 */
class JumpVideoActivity : BaseAppActivity() {
    override fun getLayoutResId(): Int
        = R.layout._loading_layout_loading

    override fun initialView() {}
    override fun initialData() {}
    override fun initialListenter() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoId = intent.data?.getQueryParameter("videoId")
        // A missing or blank videoId leaves only the loading layout on screen.
        if (!videoId.isNullOrBlank()) {
            AppManager.getAppManager().finishActivity()
            intent.putExtra("videoId", videoId.toInt())
            VideoDetailsActivity.start(mActivity, intent)
        }
    }
}
