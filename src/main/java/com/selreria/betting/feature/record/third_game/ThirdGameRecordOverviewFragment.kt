package com.selreria.betting.feature.record.third_game

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.common.base.RefreshVMFragment

/**
 * Third-party game records: one overview row per platform for the date chosen in the records screen.
 */
class ThirdGameRecordOverviewFragment(
    private val mMatchesLiveData: MutableLiveData<RecordMatches>
) : RefreshVMFragment<ThirdGameRecordRefreshViewModel>() {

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
