/*
 * Parses each socket message with the fault-tolerant Gson and applies it on the UI thread,
 * updating the panel's mBetGameInfo rounds in place before redrawing. Draw and lock events count
 * only for the panel's own game, while an amount change applies whatever the game.
 */
package com.selreria.game.feature.game.bet.v

import com.google.gson.Gson
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSEvent

/**
 * Socket events of the sic-bo panel: a draw of its game shakes the dice box, then shows the result
 * and rolls the round forward; a lock locks the round; an amount change refreshes the balance.
 */
class BetsEventListener(private val fragment: TouBaoLiveBetsDialogFragment) : WSListener {
    private val gson: Gson = SerializableManger.faultTolerantGson

    override fun onMessage(msg: String) {
        val event = gson.fromJson(msg, BetWSEvent::class.java)
        // Nothing runs once the fragment is detached, since activity is then null.
        fragment.activity?.runOnUiThread {
            val action = event?.action
            event?.content?.let { content ->
                if (fragment.gameType == content.game) {
                    if (action == MessageActionEnum.GAME_DO_AWARD.value()) {
                        // Rounds are updated before the dice animation, so the header drawn after
                        // it shows the new round.
                        fragment.mBetGameInfo?.last_round?.apply {
                            number = content.game_number
                            draw = content.cards
                        }
                        fragment.mBetGameInfo?.current_round?.apply {
                            Toaster.show(fragment.getString(R.string.game_the_number_of_phases_has_changed, content.next_round_game_number))
                            number = content.next_round_game_number
                            draw_at = content.next_round_draw_at
                            countdown = content.next_round_countdown
                            is_locking = false
                        }
                        fragment.lotteryAnim {
                            // The animation callback can arrive after the panel has closed, so
                            // drawing happens only while the fragment is still added.
                            if (fragment.isAdded) {
                                fragment.showResult(content)
                                fragment.showHeader(fragment.mBetGameInfo?.current_round, fragment.mBetGameInfo?.last_round)
                            }
                        }
                    } else if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                        // A lock only flips the current round's flag and redraws the header, with
                        // no animation.
                        fragment.mBetGameInfo?.current_round?.is_locking = true
                        fragment.showHeader(fragment.mBetGameInfo?.current_round, fragment.mBetGameInfo?.last_round)
                    }
                }
            }
            if (action == MessageActionEnum.AMOUNT_CHANGE.value()) {
                fragment.getBalance(2)
            }
        }
    }
}
