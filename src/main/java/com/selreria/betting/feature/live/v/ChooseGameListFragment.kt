/*
 * Shows one sport's leagues in a refreshable list whose rows expand to their matches, with the
 * match click from the secondary constructor handed to each league row. The sport type lives only
 * in the arguments Bundle, so it outlasts re-creation. The view model is asked to refresh from two
 * places: initViewModel, once the view model exists, and refresh(sportType), which always stores
 * the new type but reloads only while the fragment is added.
 */
package com.selreria.betting.feature.live.v

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.feature.live.viewdelegate.LeagueViewDelegate
import com.selreria.betting.feature.live.vm.ChooseGameListViewModel
import com.selreria.common.base.RefreshVMFragment

/**
 * Live matches with video of one sport (`/App/Sport_Matches/LiveMatchList`), by league.
 */
class ChooseGameListFragment() : RefreshVMFragment<ChooseGameListViewModel>() {
    /**
     * The sport type defaults to 1 and is written to the arguments before the fragment is
     * attached.
     */
    constructor(mSportType: Int = 1, onMatchItemClick: (GameMainBean) -> Unit) : this() {
        arguments = bundleOf("arg_sport_type" to mSportType)
        this.onMatchItemClick = onMatchItemClick
    }

    /**
     * Both accessors go through requireArguments(), which throws when no arguments are set. The
     * plain constructor sets none, so only an instance built through the secondary constructor, or
     * restored by the system with its arguments, can use this.
     */
    private var mSportType
        get() = requireArguments().getInt("arg_sport_type")
        set(value) = requireArguments().putInt("arg_sport_type", value)
    // A Bundle can't hold the click; the matches of a list the system rebuilds open nothing.
    private var onMatchItemClick: (GameMainBean) -> Unit = {}

    override fun viewModel(): Class<ChooseGameListViewModel> = ChooseGameListViewModel::class.java

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        // The league-click handler ignores taps. A league that arrives without matches therefore
        // stays empty when expanded here.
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
        // Before the fragment is added, the stored value is picked up later by initViewModel.
        if (isAdded) mViewModel.refresh(sportType)
    }
}
