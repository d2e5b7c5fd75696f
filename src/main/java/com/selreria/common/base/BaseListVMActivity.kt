/*
 * Provides an activity base for list screens backed by a BaseRefreshViewModel. It uses a shared
 * list layout, binds the subclass's MultiTypeAdapter, and connects pull-to-refresh, load-more and
 * status retry to the view model. Observers on refreshing, loadingMore and items push the view
 * model's state back into the refresh view and the adapter.
 */
package com.selreria.common.base

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.R
import com.selreria.theme.ui.widgets.NormRefreshView

/**
 * 列表内容界面MVVM基类
 */
abstract class BaseListVMActivity<VM: BaseRefreshViewModel>: BaseVMActivity<VM>() {

    /**
     * This layout must contain the recyclerView and refreshLayout ids that the default getters
     * below look up.
     */
    override fun layoutId() = R.layout.common_layout_base_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate returns; overriding autoLoad to return false skips the
        // first load.
        if (autoLoad()) {
            mViewModel.load()
        }
    }
    
    abstract fun adapter(): MultiTypeAdapter
    
    open fun autoLoad() = true
    
    override fun initView() {
        recycleView.setHasFixedSize(true)
        recycleView.adapter = adapter()
        // A retry from the status view repeats the initial load, not a refresh.
        mStatusView?.onRetry {
            mViewModel.load()
        }
        refreshLayout.setOnRefreshListener { mViewModel.refresh() }
        refreshLayout.setOnLoadMoreListener { mViewModel.loadMore() }
    }

    override fun initViewModel(vm: VM) {
        initRefreshViewModel(vm)
    }

    /**
     * Looked up by id on every access; override getRecycleView and getRefreshLayout to point at
     * other views.
     */
    protected val recycleView: RecyclerView
        /**
         * JvmName is needed because the default JVM getter name would clash with the
         * getRecycleView function.
         */
        @JvmName("recycleViewOf") get() = getRecycleView()

    protected val refreshLayout: NormRefreshView
        @JvmName("refreshLayoutOf") get() = getRefreshLayout()

    protected open fun getRecycleView(): RecyclerView = findViewById(R.id.recyclerView)
    protected open fun getRefreshLayout(): NormRefreshView = findViewById(R.id.refreshLayout)

    private fun initRefreshViewModel(vm: VM) {
        vm.refreshing.observe(this, Observer { refreshing(it) })
        vm.loadingMore.observe(this, Observer { loadingMore(it) })
        // Null emissions are ignored and null entries are dropped, so [a, null, b] becomes [a, b],
        // and the whole list is then redrawn.
        vm.items.observe(this, Observer {
            it?.let {
                (recycleView.adapter as? MultiTypeAdapter)?.run {
                    items = it.filterNotNull()
                    notifyDataSetChanged()
                }
            }
        })
    }

    private fun refreshing(it: Boolean) {
        refreshLayout.refreshing(it)
    }

    private fun loadingMore(it: Boolean) {
        refreshLayout.loadingMore(it)
    }
}
