/*
 * Shows the details of one live record filtered by type, handing the record id and type to its
 * view model before the base class sets that view model up.
 */
package com.selreria.main.feature.space.v.fragment

import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.main.feature.space.v.viewdelegate.LiveRecordDetailsViewDelegate
import com.selreria.main.feature.space.vm.LiveRecordListFragmentViewModel

// 直播记录-按类型展示数据
class LiveRecordListFragment() : RefreshVMFragment<LiveRecordListFragmentViewModel>() {

    /**
     * The values go in the arguments Bundle so they survive the fragment being recreated through
     * the no-arg constructor.
     */
    constructor(type: Int, liveId: String) : this() {
        arguments = bundleOf("arg_type" to type, "arg_live_id" to liveId)
    }

    private val type get() = requireArguments().getInt("arg_type")
    /**
     * Throws when the fragment was built without this argument, for example through the no-arg
     * constructor alone.
     */
    private val liveId get() = requireArguments().getString("arg_live_id")!!

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveRecordDetails::class.java, LiveRecordDetailsViewDelegate())
    }

    override fun viewModel(): Class<LiveRecordListFragmentViewModel> = LiveRecordListFragmentViewModel::class.java

    /**
     * init runs before super so the view model already holds its id and type when the base class
     * handles it.
     */
    override fun initViewModel(vm: LiveRecordListFragmentViewModel) {
        vm.init(liveId, type)
        super.initViewModel(vm)
    }
}
