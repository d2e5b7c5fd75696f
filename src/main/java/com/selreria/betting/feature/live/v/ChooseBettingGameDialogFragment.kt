/*
 * Side sheet with a sports tab and a lottery tab, chosen by a RadioGroup that swaps llSport and
 * flLotteryGames. The sports tab lists match counts per sport from SportsViewModel. Tapping a
 * count refreshes the LiveMatchListFragment for that sport, and tapping a match opens
 * BetMatchDialog and hides the sheet. The lottery tab is a SwitchGameFragment whose tapped game
 * opens LiveBetsDialogFragment and dismisses the sheet. The sheet's inputs travel in its arguments
 * and are read through getters, so a recreated sheet rebuilds from the same values.
 */
package com.selreria.betting.feature.live.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.betting.feature.betmain.BetMatchDialog
import com.selreria.betting.feature.live.viewdelegate.SportsItemViewDelegate
import com.selreria.betting.feature.live.vm.SportsViewModel
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.live.LiveRoomInitInfo
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.game.feature.game.bet.v.SwitchGameFragment
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * The live room's betting entry: sports (match counts per sport, then the sport's live matches, a
 * match opening its betting sheet) and lottery games (the game grid, a game opening its bet panel).
 */
class ChooseBettingGameDialogFragment() : BaseSideSheetDialogFragment() {
    /**
     * Packs the room id, anchor, relation and source into arguments; the no-argument constructor
     * is the one used when the sheet is recreated. mSource defaults to the relation's source, else
     * the sports category.
     */
    constructor(mLiveRoomInfo: LiveRoomInitInfo, mRelation: Relation?, mSource: Int = mRelation?.source ?: GameCategoryEnum.SPORT.value) : this() {
        arguments = bundleOf("arg_live_id" to mLiveRoomInfo.liveId, "arg_anchor" to mLiveRoomInfo.anchor,
            "arg_relation" to mRelation, "arg_source" to mSource)
    }

    // The room's id and anchor are all that this sheet reads of the room's info.
    private val mLiveRoomInfo get() = requireArguments().run { LiveRoomInitInfo(anchor = getParcelable("arg_anchor"), liveId = getString("arg_live_id")) }
    private val mRelation get() = requireArguments().getParcelable<Relation>("arg_relation")
    private val mSource get() = requireArguments().getInt("arg_source")

    private var mMatchListFragment: LiveMatchListFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.betting_dialog_choose_betting_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A room without an id uses "0" for both the match betting dialog and the lottery bet
        // panel.
        val liveId = mLiveRoomInfo.liveId ?: "0"
        val support = Session.globalConfig?.support_game
        val rbSport = view.findViewById<RadioButton>(R.id.rbSport)
        val rbLottery = view.findViewById<RadioButton>(R.id.rbLottery)
        // A tab is hidden only when the config lists supported games and leaves its category out;
        // with no config both tabs stay visible.
        rbSport.visibility = if (support?.contains(GameCategoryEnum.SPORT.value) == false) View.GONE else View.VISIBLE
        rbLottery.visibility = if (support?.contains(GameCategoryEnum.LOTTERY.value) == false) View.GONE else View.VISIBLE

        // Sports: the match counts on top, the chosen sport's live matches below.
        val roomSport = RoomGameEnum.values().firstOrNull { mRelation?.source == GameCategoryEnum.SPORT.value && it.value == mRelation?.type }
        // The room's own sport is chosen only when the relation is a sports one whose type matches
        // a RoomGameEnum value; otherwise the list starts on football.
        val matchList = LiveMatchListFragment(roomSport ?: RoomGameEnum.FOOTBALL, MatchTypeEnum.ROLLING.value, true) { match ->
            BetMatchDialog.newInstance(childFragmentManager, mLiveRoomInfo.anchor?.show_id ?: "", liveId,
                MatchTypeEnum.ROLLING.value, match.id, dialog).showDialog()
            // hide, not dismiss, keeps the sheet and its child fragments alive; the sheet's dialog
            // is also handed to BetMatchDialog.
            dialog?.hide()
        }
        mMatchListFragment = matchList
        val sportsVm = ViewModelProvider(this)[SportsViewModel::class.java]
        val sportsAdapter = MultiTypeAdapter().apply {
            // A count without a type refreshes the list for football.
            register(MatchesNumTotal::class.java, SportsItemViewDelegate { matchList.refreshSportType(it.type ?: RoomGameEnum.FOOTBALL.value) })
        }
        view.findViewById<RecyclerView>(R.id.rvSports).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = sportsAdapter
        }
        sportsVm.items.observe(viewLifecycleOwner) {
            // Null entries are dropped, so the adapter holds only MatchesNumTotal items that its
            // one delegate can bind.
            sportsAdapter.items = it.orEmpty().filterNotNull()
            sportsAdapter.notifyDataSetChanged()
        }
        sportsVm.refresh()

        // Lottery: the game grid, the room's own game flagged as live.
        val livingGame = if (mRelation?.source == GameCategoryEnum.LOTTERY.value) mRelation?.type ?: "" else ""
        // livingGame is the room's game type only for a lottery relation and empty otherwise. The
        // bet panel is shown on the parent fragment manager because this sheet is dismissed right
        // after.
        val games = SwitchGameFragment(true, livingGame) { game, _ ->
            LiveBetsDialogFragment.newInstance(game.game_type, liveId).show(parentFragmentManager, "")
            dismiss()
        }
        // Replace: a rebuilt sheet's restored lists give way to these, which open what is tapped.
        childFragmentManager.beginTransaction()
            .replace(R.id.flSportMatches, matchList)
            .replace(R.id.flLotteryGames, games)
            .commit()

        // The listener is set before the initial check below, so that check also applies the
        // matching visibility.
        view.findViewById<RadioGroup>(R.id.rgCategory).setOnCheckedChangeListener { _, checkedId ->
            val sport = checkedId == R.id.rbSport
            view.findViewById<View>(R.id.llSport).visibility = if (sport) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.flLotteryGames).visibility = if (sport) View.GONE else View.VISIBLE
        }
        // && binds tighter than ||, so lottery is checked when the source is lottery and its tab
        // is shown, or whenever the sports tab is hidden. Example: a lottery source with lottery
        // unsupported and sports shown checks sports.
        if (mSource == GameCategoryEnum.LOTTERY.value && rbLottery.visibility == View.VISIBLE || rbSport.visibility == View.GONE) {
            rbLottery.isChecked = true
        } else {
            rbSport.isChecked = true
        }
    }
}
