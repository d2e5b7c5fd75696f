/*
 * Header view with two halves. The left half shows either the last round's result list or an
 * in-draw message, and the right half shows the betting time or a stopped-betting notice.
 * showLastRound and showInTheLottery swap the visibility of rvLastRound and tvLeftMsg, so
 * whichever ran last decides the left side. BetHelper supplies the per-game decoration, item
 * delegate and display items for the result list.
 */
package com.selreria.game.ui.widget.bet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.game.R
import com.selreria.game.utils.BetHelper

/**
 * All three constructors funnel into init, so the layout is inflated whichever way the view is
 * created.
 */
class BetHeaderView : FrameLayout, IBetHeaderView {
    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.game_bet_header_view, this, true)
        findViewById<RecyclerView>(R.id.rvLastRound).setHasFixedSize(true)
    }

    /**
     * This single adapter is reused across showLastRound calls, and a delegate is registered on it
     * on every call that has one.
     */
    var mAdapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun showLastRound(game: String, title: String, data: Array<String>?, date: String?) {
        findViewById<TextView>(R.id.tvLeftTitle).text = title

        // The left message is hidden unconditionally. When data is null, only the title changes,
        // and rvLastRound keeps whatever visibility it already had.
        findViewById<TextView>(R.id.tvLeftMsg).visibility = View.GONE

        if (data != null) {
            findViewById<RecyclerView>(R.id.rvLastRound).visibility = View.VISIBLE
            // A new horizontal LinearLayoutManager replaces the old one on every call that has
            // data.
            findViewById<RecyclerView>(R.id.rvLastRound).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // 处理重影
            val itemDecorationCount = findViewById<RecyclerView>(R.id.rvLastRound)?.itemDecorationCount ?: 0
            for (index in 0 until itemDecorationCount) {
                findViewById<RecyclerView>(R.id.rvLastRound)?.removeItemDecorationAt(index)
            }

            // After the earlier decorations are removed, one decoration chosen by BetHelper for
            // this game is added.
            findViewById<RecyclerView>(R.id.rvLastRound)?.addItemDecoration(BetHelper.getBetResultItemDecorationInHeader(game))
            val fetchBetOpenResultItemViewDelegateForLastRound = BetHelper.getBetResultItemViewDelegateInHeader(game, date)
            // If BetHelper has no delegate for this game, the adapter and its items are left as
            // they were, so the list keeps its previous contents.
            if (fetchBetOpenResultItemViewDelegateForLastRound != null) {
                mAdapter.register(String::class.java, fetchBetOpenResultItemViewDelegateForLastRound)
                findViewById<RecyclerView>(R.id.rvLastRound).adapter = mAdapter
                // A null result from getShowCards becomes an empty list. notifyDataSetChanged then
                // redraws all rows, since the whole item list is replaced.
                mAdapter.items = BetHelper.getShowCards(game, data)?.toList() ?: listOf()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun showInTheLottery(title: String, msg: String) {
        findViewById<TextView>(R.id.tvLeftTitle).text = title
        findViewById<TextView>(R.id.tvLeftMsg).text = msg
        // Hides the result list and shows the message instead, the opposite of showLastRound.
        findViewById<RecyclerView>(R.id.rvLastRound).visibility = View.GONE

        findViewById<TextView>(R.id.tvLeftMsg).visibility = View.VISIBLE
    }

    override fun showBettingAble(title: String, time: String?) {
        findViewById<AppCompatTextView>(R.id.tvRightTitle).text = title
        // A null time clears the message text.
        findViewById<TextView>(R.id.tvRightMsg).text = time
        findViewById<TextView>(R.id.tvRightMsg).setTextColor(context.resources.getColor(R.color.theme_textOddsUp))
    }

    override fun showCloseBetting(title: String, msg: String) {
        findViewById<AppCompatTextView>(R.id.tvRightTitle).text = title
        // The right message always comes from the game_stop_betting string resource.
        findViewById<TextView>(R.id.tvRightMsg).text = context.getString(R.string.game_stop_betting)
        findViewById<TextView>(R.id.tvRightMsg).setTextColor(context.resources.getColor(R.color.theme_textOddsUp))
    }

}
