/*
 * Shows the message cards of one show in a list. The show id travels in the fragment arguments and
 * is handed to the view model before the base refresh fragment sets it up. That base class takes
 * the list, adapter, layout and view model type from the overrides here. Each Card is drawn by the
 * dialogue item delegate, and no pull-to-refresh layout is given.
 */
package com.selreria.lib_live.feature.live.message.v

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.Card
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.DialogueViewModel
import com.selreria.theme.ui.widgets.NormRefreshView

/**
 * Desc: 会话详情
 */
class DialogueMessageFragment() : BaseRefreshVMFragment<DialogueViewModel>() {

    constructor(showId: String) : this() {
        arguments = bundleOf("arg_show_id" to showId)
    }

    /**
     * Read from the arguments on each access, so a fragment the system rebuilt through the no-arg
     * constructor still finds its id. It throws when the fragment was made without one.
     */
    private val showId get() = requireArguments().getString("arg_show_id")!!

    /**
     * vm.init receives the show id before super runs, so the id is already set when the base class
     * does its own work with the model.
     */
    override fun initViewModel(vm: DialogueViewModel) {
        vm.init(showId)
        super.initViewModel(vm)
    }

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(Card::class.java, DialogueMessageItemViewDelegate())
        }
    }

    override fun recyclerView(): RecyclerView? = requireView().findViewById(R.id.recyclerView)

    override fun viewModel(): Class<DialogueViewModel> = DialogueViewModel::class.java

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_dialogue_message


    override fun refreshLayout(): NormRefreshView? = null
}
