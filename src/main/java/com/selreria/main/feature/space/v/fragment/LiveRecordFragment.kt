/*
 * Lists live-stream records in a refreshable list that mixes HeaderLiveRecord and ItemLiveRecord
 * rows, each drawn by its own delegate, while loading and refresh come from RefreshVMFragment and
 * LiveRecordViewModel.
 */
package com.selreria.main.feature.space.v.fragment

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.data.entitys.space.ItemLiveRecord
import com.selreria.main.feature.space.v.viewdelegate.LiveRecordViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.RecordHeaderViewDelegate
import com.selreria.main.feature.space.vm.LiveRecordViewModel

// 直播记录列表
class LiveRecordFragment : RefreshVMFragment<LiveRecordViewModel>() {
    /**
     * An item of any other type in the list has no delegate here.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(HeaderLiveRecord::class.java, RecordHeaderViewDelegate())
        register(ItemLiveRecord::class.java, LiveRecordViewDelegate())
    }

    override fun viewModel(): Class<LiveRecordViewModel> = LiveRecordViewModel::class.java
}
