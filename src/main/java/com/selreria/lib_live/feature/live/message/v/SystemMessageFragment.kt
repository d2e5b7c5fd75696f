/*
 * A list of system messages, driven by the base refresh fragment. It supplies the view model type,
 * the layout, an adapter with the system message delegate, the recycler and a refresh layout.
 * Unlike the other lists here, it can therefore be pulled to refresh. Its status view is the
 * normal pager status view with a transparent background.
 */
package com.selreria.lib_live.feature.live.message.v

import android.content.Context
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.SystemMessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.SystemMessageViewModel
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView

class SystemMessageFragment : BaseRefreshVMFragment<SystemMessageViewModel>() {

    override fun createStatusView(context: Context): IPagerStatusView? {
        // The transparent background lets whatever lies behind the list show through while the
        // status view is displayed.
        return NormalPagerStatusView(context).apply { setBackgroundColor(Color.TRANSPARENT) }
    }

    override fun viewModel(): Class<SystemMessageViewModel> = SystemMessageViewModel::class.java

    override fun getLayoutId(): Int  = R.layout.lib_live_fragment_system_message

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(SystemMessage::class.java, SystemMessageItemViewDelegate())
        }
    }

    override fun recyclerView(): RecyclerView? = requireView().findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? = requireView().findViewById(R.id.refreshLayout)
}
