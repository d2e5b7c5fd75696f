/*
 * Click handler for a followed game order: it fetches the game's info and, when a current round
 * exists, opens a bet confirmation dialog for that order, round and live room.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment

internal class GameOrderClickLambda(private val fragment: BaseLiveRoomInfoFragment) :
    (GameFollowOrder) -> Unit {
    override fun invoke(gameOrderInfo: GameFollowOrder) {
        // If the info or its current_round is null, no dialog opens; a missing liveId falls back
        // to "0".
        fragment.mViewModel.getGameInfo(gameOrderInfo.game?:"") { info ->
            info?.current_round?.let { round ->
                BetConfirmDialogFragment.newInstance(
                    gameOrderInfo,
                    round,
                    fragment.mViewModel.mLiveRoomInfo?.liveId?:"0"
                ).show(fragment.childFragmentManager, "")
            }
        }
    }
}
