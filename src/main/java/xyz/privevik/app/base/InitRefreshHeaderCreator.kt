/*
 * Default SmartRefreshLayout header factory; each call builds a new ClassicsHeader for the given
 * context and does not use the layout argument.
 */
package xyz.privevik.app.base

import android.content.Context
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 刷新头
 */
object InitRefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
        return ClassicsHeader(context)
    }
}
