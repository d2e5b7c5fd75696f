/*
 * A list of message users whose row taps are reported back to whoever built it. The style is kept
 * in the arguments and survives a rebuild, while the tap callback is a plain field that has to be
 * set again after the system recreates the fragment. Each MessageUser row is drawn by the item
 * delegate, which receives this fragment and the callback. A nonzero style draws dividers between
 * rows.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.user.MessageUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.MessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.MessageViewModel
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Desc: 消息列表
 */
class MessageFragment() : BaseRefreshVMFragment<MessageViewModel>() {

    /**
     * mStyle defaults to 0, the plain look without dividers. The callback is kept only in memory
     * and never goes into the arguments.
     */
    constructor(mStyle: Int = 0, onItemClick: (User, Int) -> Unit) : this() {
        arguments = bundleOf("arg_style" to mStyle)
        this.onItemClick = onItemClick
    }

    private val mStyle get() = requireArguments().getInt("arg_style")

    /**
     * Rebuilt by the system, the list has lost its click, and the screen or sheet that holds it
     * hands it on again before the list is shown.
     */
    var onItemClick: (User, Int) -> Unit = { _, _ -> }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // For example, style 1 adds a 1dp line in the parting-line colour with a 15dp margin,
        // while style 0 leaves the rows undivided.
        if (mStyle != 0) {
            recyclerView()?.run {
                addItemDecoration(VerticalDecoration().apply {
                    setMargin(SmartUtil.dp2px(15f))
                    setDividerHeight(SmartUtil.dp2px(1f))
                    setColor(ResUtils.color(R.color.theme_colorPartingLine))
                })
            }
        }
    }

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // The delegate receives whatever callback onItemClick holds at the moment adapter()
            // runs.
            register(MessageUser::class.java, MessageItemViewDelegate(this@MessageFragment, onItemClick))
        }
    }

    override fun recyclerView(): RecyclerView? = requireView().findViewById(R.id.recyclerView)

    override fun viewModel(): Class<MessageViewModel> = MessageViewModel::class.java

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_message


    override fun refreshLayout(): NormRefreshView? = null
}
