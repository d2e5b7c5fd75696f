package com.selreria.lib_live.feature.live.room.v

import com.selreria.betting.feature.betmain.BetMatchDialog
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment

/**
 * The game card's click (set up in initMiddle): a sport room opens its match's betting sheet, whose
 * match updates keep the room's relation current; a lottery room opens the game's betting sheet.
 */
internal class InitMiddleRelationHandler(val fragment: BaseLiveRoomInfoFragment) : (Relation?) -> Unit {
    override fun invoke(relation: Relation?) {
        val info = fragment.mViewModel.mLiveRoomInfo ?: return
        when (relation?.source) {
            GameCategoryEnum.SPORT.value -> BetMatchDialog.newInstance(
                fragment.childFragmentManager,
                info.anchor?.show_id ?: "",
                info.liveId ?: "",
                MatchTypeEnum.ROLLING.value,
                relation.id,
                callback = MatchAllRelationLambda(this)
            ).showDialog()
            GameCategoryEnum.LOTTERY.value -> relation.type?.let {
                LiveBetsDialogFragment.newInstance(it, info.liveId ?: "0")
                    .show(fragment.childFragmentManager, "")
            }
        }
    }
}
