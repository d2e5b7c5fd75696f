package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Pull-to-refresh layout driven by the list view models' refreshing / loadingMore values.
 */
open class NormRefreshView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    /**
     * The kernel has no header or footer of its own, so the classic ones are added unless the
     * layout already holds some.
     */
    override fun onAttachedToWindow() {
        if (refreshHeader == null) setRefreshHeader(ClassicsHeader(context))
        if (refreshFooter == null) setRefreshFooter(ClassicsFooter(context))
        super.onAttachedToWindow()
    }

    /**
     * true shows the refresh animation without calling the refresh listener again; false ends it.
     */
    fun refreshing(refreshing: Boolean) {
        if (refreshing) autoRefreshAnimationOnly() else finishRefresh()
    }

    fun loadingMore(loadingMore: Boolean) {
        if (loadingMore) autoLoadMoreAnimationOnly() else finishLoadMore()
    }
}
