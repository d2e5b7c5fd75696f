/*
 * Provides a fragment version of the list base, where subclasses supply the recycler and refresh
 * views, which may be null. initView caches both views, binds the adapter and wires
 * pull-to-refresh. The refresh view's own load-more is turned off and replaced by a scroll
 * listener that calls loadMore near the end. The view model's isLoading flag is set by that
 * listener and cleared by the loadingMore observer, so at most one load-more request is made until
 * the view model reports load-more state.
 */
package com.selreria.common.base

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.theme.ui.widgets.NormRefreshView

/**
 * 列表内容界面MVVM基类，对BaseListVMActivity的Fragment形式的归纳
 */
abstract class BaseRefreshVMFragment<VM: BaseRefreshViewModel>: BaseVMFragment<VM>() {

    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: NormRefreshView? = null

    abstract fun adapter(): MultiTypeAdapter
    abstract fun recyclerView(): RecyclerView?
    abstract fun refreshLayout(): NormRefreshView?
    
    open fun autoLoad() = true

    /**
     * In the fragment lifecycle this runs after onViewCreated, so initView has already cached the
     * views when the first load starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (autoLoad()) {
            mViewModel.load()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Either view may be null; every later use goes through a safe call.
        mRecyclerView = recyclerView()
        mRefreshLayout = refreshLayout()

        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.adapter = adapter()
        mStatusView?.onRetry {
            mViewModel.load()
        }
        mRefreshLayout?.setOnRefreshListener { mViewModel.refresh() }
        // The scroll listener below takes over triggering load-more.
        mRefreshLayout?.setEnableLoadMore(false)

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The check passes when scrolling has stopped and the content from the top of the
                // viewport to the end is less than five viewport heights. For example, with extent
                // 1000, offset 3500 and range 8000: 5000 + 3500 = 8500 > 8000, so loadMore runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.computeVerticalScrollExtent() * 5 + recyclerView.computeVerticalScrollOffset() > recyclerView.computeVerticalScrollRange() && !mViewModel.isLoading) {
                    //已经滑动到底部并且没有在加载中状态
                    mViewModel.isLoading = true
                    mViewModel.loadMore()
                    Log.d("testrecycleposi", "loadMore")
                }
            }
        })
    }

    override fun initViewModel(vm: VM) {
        vm.refreshing.observe(this, Observer { refreshing(it) })
        vm.loadingMore.observe(this, Observer { loadingMore(it)
            // Every loadingMore emission, true or false, clears the flag and re-arms the scroll
            // trigger.
            vm.isLoading = false
        })
        // Null emissions are ignored, and null entries are filtered out before the adapter is
        // fully redrawn.
        vm.items.observe(this, Observer {
            it?.let {
                (mRecyclerView?.adapter as? MultiTypeAdapter)?.run {
                    items = it.filterNotNull()
                    notifyDataSetChanged()
                }
            }
        })
    }

    private fun refreshing(it: Boolean) {
        mRefreshLayout?.refreshing(it)
    }

    private fun loadingMore(it: Boolean) {
        mRefreshLayout?.loadingMore(it)
    }
}
