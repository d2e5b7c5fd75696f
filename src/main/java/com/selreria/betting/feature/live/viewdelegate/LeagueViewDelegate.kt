/*
 * Binds a league row: a header text plus a nested RecyclerView of its matches that expands and
 * collapses. The expanded state is stored on the LeagueItemBean itself (isExpand), so it survives
 * rebinding and view recycling. bindItems applies that state to the arrow icon and the nested
 * list. Tapping the header flips the flag, rebinds, and reports the row to onLeagueItemClick when
 * the league has no matches yet. chooseGameStyle picks the arrow icons and header colours, and it
 * is passed on to the match item delegate.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

class LeagueViewDelegate(
    private val onMatchItemClick: (GameMainBean) -> Unit,
    private val chooseGameStyle: Boolean = false,
    private val onLeagueItemClick: (leagueItemBean: LeagueItemBean, position: Int) -> Unit
) :
    ItemViewDelegate<LeagueItemBean, LeagueViewDelegate.ViewHolder>() {

    /**
     * The arrow sits in the end (right) drawable slot. Collapsing only hides the nested list and
     * leaves its adapter and items in place.
     */
    fun bindItems(isExpanded: Boolean, list: List<Any>?, recyclerView: RecyclerView, tvLeague: TextView) {
        tvLeague.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (chooseGameStyle) {
                if (isExpanded) R.drawable.betting_ic_record_up_arrow else R.drawable.betting_ic_record_down_arrow
            } else {
                if (isExpanded) R.drawable.betting_ic_game_up else R.drawable.betting_ic_game_dn
            },
            0
        )
        recyclerView.apply {
            visibility = if (isExpanded) {
                // A recycled holder may still carry the adapter from another league. It is reused
                // as is, and its items are overwritten below so no stale matches stay visible.
                var adapter = recyclerView.adapter as? MultiTypeAdapter
                if (adapter == null) {
                    adapter = MultiTypeAdapter()
                    adapter.register(GameMainBean::class.java, MatchItemViewDelegate(onMatchItemClick, chooseGameStyle))
                }
                this.adapter = adapter
                // A null match list becomes empty, so an expanded league shows nothing until its
                // matches are loaded and it is rebound.
                adapter.items = list ?: emptyList()
                adapter.notifyDataSetChanged()
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LeagueItemBean) {
        holder.itemView.run {
            // Colours are only changed for the choose-game style. Every row of one delegate shares
            // the flag, so recycled rows never mix the two styles.
            if (chooseGameStyle) {
                findViewById<AppCompatTextView>(R.id.tvLeague).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                findViewById<AppCompatTextView>(R.id.tvLeague).setBackgroundColor(Color.TRANSPARENT)
                findViewById<View>(R.id.partingLine).setBackgroundColor(ResUtils.color(R.color.betting_colorPartingLine))
            }
            findViewById<AppCompatTextView>(R.id.tvLeague).text = item.name
            bindItems(item.isExpand, item.gameMatchList, findViewById(R.id.rvMatch), findViewById(R.id.tvLeague))
            // The listener is replaced on every bind, so it always refers to the item currently
            // bound to this holder.
            findViewById<AppCompatTextView>(R.id.tvLeague).clickWithTrigger {
                item.isExpand = item.isExpand.not()
                bindItems(item.isExpand, item.gameMatchList, findViewById(R.id.rvMatch), findViewById(R.id.tvLeague))
                // The check runs after the toggle in both directions. For a league whose list is
                // still null, the first tap expands it and reports it, and a second tap collapses
                // it and reports it again.
                if (item.gameMatchList.isNullOrEmpty())
                    onLeagueItemClick(item, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return LayoutInflater.from(context).inflate(R.layout.betting_item_league, parent, false).let {
            ViewHolder(it)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
