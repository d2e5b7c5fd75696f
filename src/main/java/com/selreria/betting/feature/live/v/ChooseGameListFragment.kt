package com.selreria.betting.feature.live.v

import android.os.Bundle
import android.view.View
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.feature.live.viewdelegate.LeagueViewDelegate
import com.selreria.betting.feature.live.vm.ChooseGameListViewModel
import com.selreria.common.base.RefreshVMFragment

/**
 * Live matches with video of one sport (`/App/Sport_Matches/LiveMatchList`), by league.
 */
class ChooseGameListFragment(
    private var mSportType: Int = 1,
    private val onMatchItemClick: (GameMainBean) -> Unit
) : RefreshVMFragment<ChooseGameListViewModel>() {

    override fun viewModel(): Class<ChooseGameListViewModel> = ChooseGameListViewModel::class.java

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LeagueItemBean::class.java, LeagueViewDelegate(onMatchItemClick) { _, _ -> })
    }

    override fun autoLoad(): Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout().setEnableLoadMore(false)
    }

    override fun initViewModel(vm: ChooseGameListViewModel) {
        super.initViewModel(vm)
        vm.refresh(mSportType)
    }

    fun refresh(sportType: Int) {
        mSportType = sportType
        if (isAdded) mViewModel.refresh(sportType)
    }
}
