package com.selreria.betting.feature.record.third_game

import android.os.Bundle
import android.view.View
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.common.base.RefreshVMFragment

/**
 * Third-party game records: one overview row per platform for the date chosen in the records screen.
 */
class ThirdGameRecordOverviewFragment : RefreshVMFragment<ThirdGameRecordRefreshViewModel>() {
    // The date is the records screen's own, so a fragment the system rebuilds takes it from its
    // screen as well.
    private val mMatchesLiveData get() = (requireActivity() as BettingRecordActivity).mMatchesLiveData

    override fun viewModel(): Class<ThirdGameRecordRefreshViewModel> = ThirdGameRecordRefreshViewModel::class.java

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(ThirdGameOverview::class.java, ThirdGameRecordItemViewDelegate())
    }

    override fun autoLoad(): Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout().setEnableLoadMore(false)
    }

    override fun initViewModel(vm: ThirdGameRecordRefreshViewModel) {
        super.initViewModel(vm)
        mMatchesLiveData.observe(this) {
            vm.setDate(it?.date)
            vm.refresh()
        }
    }
}
