package xyz.privevik.app.base

import android.app.Application
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welberen.app.utils.SDcardUtil
import com.welberen.app.utils.SharedPreferencesUtil

/**
 * 应用入口：进程级的一次性初始化
 */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SharedPreferencesUtil.init(this)
        SDcardUtil.init(this)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(InitRefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(InitRefreshFooterCreator)
    }
}
