/*
 * Lists leagues for one sport and one match type in a refreshable list, and each league row
 * expands to show its matches. The sport, the match type and the choose-game style flag are kept
 * in the arguments and read back on each access. A league tapped while it still has no matches
 * asks the view model for that league's matches by id and row position. An empty result shows a
 * message built from the sport name and match-type name on a transparent status view.
 */
package com.selreria.betting.feature.live.v

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.coroutineScope
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.feature.live.viewdelegate.LeagueViewDelegate
import com.selreria.betting.feature.live.vm.LiveMatchListViewModel
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormalPagerStatusView

/**
 * describe:直播列表
 */
class LiveMatchListFragment() : RefreshVMFragment<LiveMatchListViewModel>() {
    constructor(
        mSportType: RoomGameEnum,
        mMatchType: String,
        chooseGameStyle: Boolean = false,
        onMatchItemClick: (GameMainBean) -> Unit,
    ) : this() {
        arguments = bundleOf("arg_sport_type" to mSportType, "arg_match_type" to mMatchType,
            "arg_choose_game_style" to chooseGameStyle)
        this.onMatchItemClick = onMatchItemClick
    }

    private val mSportType get() = requireArguments().getSerializable("arg_sport_type") as RoomGameEnum
    /**
     * The secondary constructor always puts a string under this key, so the value is present for
     * instances built through it.
     */
    private val mMatchType get() = requireArguments().getString("arg_match_type")!!  //进行中，今日，早盘
    private val chooseGameStyle get() = requireArguments().getBoolean("arg_choose_game_style")
    // A Bundle can't hold the click; the matches of a list the system rebuilds open nothing.
    private var onMatchItemClick: (GameMainBean) -> Unit = {}

    override fun createStatusView(context: Context): IPagerStatusView {
        return NormalPagerStatusView(context).apply { setBackgroundColor(ResUtils.color(R.color.theme_transparent)) }
    }

    override fun onPagerEmpty(tips: CharSequence) {
        // Two names fill the empty-message format: the sport, then the match type. For FOOTBALL
        // and TODAY that gives the football string and the today string. Any other sport or match
        // type gives an empty string instead.
        mStatusView?.onEmpty(ResUtils.drawable(R.drawable.theme_ic_no_data), ResUtils.string(R.string.betting_empty_match,
            when (mSportType) {
                RoomGameEnum.FOOTBALL -> {
                    ResUtils.string(R.string.betting_football)
                }
                RoomGameEnum.BASKETBALL -> {
                    ResUtils.string(R.string.betting_basketball)
                }
                RoomGameEnum.TENNIS -> {
                    ResUtils.string(R.string.betting_tennis)
                }
                RoomGameEnum.ELECTRONIC_SPORTS -> {
                    ResUtils.string(R.string.betting_esports)
                }
                else -> {
                    ""
                }
            },
            when (mMatchType) {
                // mMatchType is compared against the strings from MatchTypeEnum value(), so only
                // those exact strings produce a name.
                MatchTypeEnum.ROLLING.value() -> {
                    getString(R.string.betting_mt_rolling)
                }
                MatchTypeEnum.TODAY.value() -> {
                    getString(R.string.betting_mt_today)
                }
                MatchTypeEnum.EARLY.value() -> {
                    getString(R.string.betting_mt_early)
                }
                else -> {
                    ""
                }
            }))
    }

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // LeagueViewDelegate calls this only while the tapped league has no matches. The
            // position comes from holder.adapterPosition and can be RecyclerView.NO_POSITION (-1)
            // if the row is no longer bound.
            register(LeagueItemBean::class.java, LeagueViewDelegate(onMatchItemClick, chooseGameStyle) { league, adapterPosition ->
                mViewModel.getMatchList(league.id, adapterPosition)
            })
        }
    }

    override fun viewModel(): Class<LiveMatchListViewModel> {
        return LiveMatchListViewModel::class.java
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout()?.setEnableLoadMore(false)
    }

    override fun initViewModel(vm: LiveMatchListViewModel) {
        // init runs before super.initViewModel, so the view model already holds the sport and
        // match type during the base setup. The sport is passed as its value() turned into a
        // string.
        vm.init(mSportType.value().toString(),mMatchType)
        super.initViewModel(vm)
    }

    fun refreshSportType(sportType: String, ) {
        // launchWhenResumed holds the call until the lifecycle reaches RESUMED, so a call made
        // while paused runs on the next resume. The lifecycle scope cancels it if the lifecycle is
        // destroyed first.
        lifecycle.coroutineScope.launchWhenResumed {
            mViewModel.refreshSortType(sportType)
        }
    }
}
