/*
 * Supplies BaseRefreshVMFragment with the shared list layout and finds its RecyclerView and
 * refresh view by id.
 */
package com.selreria.common.base

import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.R
import com.selreria.theme.ui.widgets.NormRefreshView

abstract class RefreshVMFragment<VM : BaseRefreshViewModel> : BaseRefreshVMFragment<VM>() {

    override fun getLayoutId(): Int {
        return R.layout.common_layout_base_list
    }

    override fun recyclerView(): RecyclerView {
        // view!! throws if this is called before onCreateView or after the view is destroyed.
        return view!!.findViewById(R.id.recyclerView)
    }

    override fun refreshLayout(): NormRefreshView {
        return view!!.findViewById(R.id.refreshLayout)
    }
}
