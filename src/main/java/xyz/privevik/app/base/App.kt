/*
 * Runs the app's process-wide setup once at start: default fonts, the preferences and SD card
 * helpers, Fresco with its pipeline config, and the refresh layouts' defaults.
 */
package xyz.privevik.app.base

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welberen.app.utils.FrescoUtil
import com.welberen.app.utils.SDcardUtil
import com.welberen.app.utils.SharedPreferencesUtil

/**
 * 应用入口：进程级的一次性初始化
 */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        fontSetToDefaults()
        SharedPreferencesUtil.init(this)
        SDcardUtil.init(this)
        Fresco.initialize(this, FrescoUtil.getImagePipelineConfig(this))
        // These are set on the class, so each SmartRefreshLayout created later uses these creators
        // by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(InitRefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(InitRefreshFooterCreator)
    }
}
