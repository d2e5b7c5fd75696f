package com.selreria.game.feature.game.bet.v

import android.os.CountDownTimer
import android.widget.TextView
import com.selreria.game.R
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.utils.DateUtils

/**
 * The sic-bo panel's round countdown: "betting open mm:ss" while it runs; at zero the round is
 * locked, "drawing" shown and the game state polled until the next round.
 */
class RoundCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val round: BetRound,
    private val totalMillis: Long,
    private val fragment: TouBaoLiveBetsDialogFragment
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        round.is_locking = false
        fragment.dialog?.findViewById<TextView>(R.id.tvState)?.text =
            "${fragment.getString(R.string.game_opening_betting)} ${DateUtils.formatBySeconds(millisUntilFinished / 1000)}"
    }

    override fun onFinish() {
        fragment.mViewModel.delayUpdateGameState(fragment.gameType)
        round.is_locking = true
        fragment.dialog?.findViewById<TextView>(R.id.tvState)?.text = fragment.getString(R.string.game_in_the_lottery)
    }
}
