/*
 * Renders one draw-history row for a MultiType list. The title combines the game name and the draw
 * number. An inner horizontal RecyclerView shows the draw's cards, using an item delegate and a
 * decoration that BetHelper picks for the game type. The constructor game type serves as a
 * fallback when an item has no type of its own. When it is empty, the row shows an arrow. The
 * black style switches the text colours to white.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.game.R
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.utils.BetHelper

import kotlinx.android.synthetic.main.game_item_award_history.view.*

class AwardHistoryItemView(
    private var mGameType: String = "",
    private val mIsBlackStyle: Boolean = false
) : ItemViewDelegate<AwardHistoryBean, AwardHistoryItemView.ViewHolder>() {
    // Captured at holder creation and later used by bind to build the inner layout manager; it
    // holds the most recent context passed in.
    private var mContext: Context? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.game_item_award_history, parent, false)
        if (mIsBlackStyle) {
            // Applied only when the view is created, so a holder's style never changes on rebind.
            view.findViewById<TextView>(R.id.tvPrizeTitle).setTextColor(Color.WHITE)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AwardHistoryBean) {
        // The item's own type takes priority. For example, an item type of "" with mGameType "x"
        // resolves to "x".
        val gameType = if (item.game_type.isEmpty()) mGameType else item.game_type
        // Depends only on the constructor type, so every row in a given list gets the same arrow
        // state.
        holder.itemView.ivArrow.visibility = if (mGameType.isEmpty()) View.VISIBLE else View.INVISIBLE
        // Setting a listener marks the row clickable; the listener itself does nothing here.
        holder.itemView.setOnClickListener {}
        // 列表会拦截触摸，抬起时转交给整个条目的点击
        holder.itemView.rvPrizeHistory.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                holder.itemView.performClick()
            }
            // Returning true consumes every touch, so the inner list never scrolls or handles taps
            // on its own.
            true
        }

        holder.itemView.tvPrizeTitle.text = holder.itemView.context.getString(
            R.string.game_name_number, item.game_cname, item.game_number
        )

        // When either lookup returns null, nothing below runs and the inner list is left empty.
        holder.itemView.rvPrizeHistory.adapter = null
        BetHelper.getShowCards(gameType, item.cards)?.let { showCards ->
            BetHelper.getBetResultItemViewDelegateInHistory(gameType, item.game_number, if (mIsBlackStyle) R.color.theme_colorWhite else R.color.theme_textColorPrimary)?.run {
                holder.itemView.rvPrizeHistory.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                for (i in 0 until holder.itemView.rvPrizeHistory.itemDecorationCount) {
                    holder.itemView.rvPrizeHistory.removeItemDecorationAt(i)
                }
                // Adds a single decoration for the resolved game type after the existing ones are
                // removed.
                holder.itemView.rvPrizeHistory.addItemDecoration(BetHelper.getBetResultItemDecorationInHistory(gameType))
                val adapter = MultiTypeAdapter().apply {
                    // The cards are strings, so the delegate returned by BetHelper is registered
                    // for String.
                    register(String::class.java, this@run)
                }
                holder.itemView.rvPrizeHistory.adapter = adapter
                // The items are set after the adapter is attached, and the full refresh below
                // redraws them.
                adapter.items = showCards.toList()
                adapter.notifyDataSetChanged()
            }
        }
    }
}
