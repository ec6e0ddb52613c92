/*
 * Default SmartRefreshLayout footer factory; each call builds a new ClassicsFooter for the given
 * context and does not use the layout argument.
 */
package xyz.privevik.app.base

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * 刷新尾部
 */
object InitRefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        return ClassicsFooter(context)
    }
}
