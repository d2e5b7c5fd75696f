/*
 * Binds one match row in a MultiType-driven RecyclerView list: the match time and team names, then
 * up to two plays, each with up to two odds shown in BetItemBg cells. A clicked odd cell passes
 * its GameOddBean to the optional listener, and the all-games label passes the match id when the
 * play count is positive. Views are looked up with findViewById on every bind, because the
 * ViewHolder keeps no references of its own.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnMainItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * The listener is nullable, so with none given every click handler set below does nothing.
 */
class GameMainItemView(private var mOnGameItemClickListener: OnMainItemClickListener<GameOddBean>? = null) :
    ItemViewDelegate<GameMainBean, GameMainItemView.ViewHolder>() {

    private var mContext: Context? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val root = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_bet_main, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameMainBean) {
        holder.itemView.findViewById<TextView>(R.id.tvMatchTime).text = item.dateTimeShow
        holder.itemView.findViewById<TextView>(R.id.tvGameHost).text = item.home_team_name
        holder.itemView.findViewById<TextView>(R.id.tvGameGuest).text = item.away_team_name

        // All four cells get initItem(true) on every bind. A cell whose odd is missing in this
        // item gets only this call, with no setItemData.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).initItem(true)

        // Only the first odd cell of each play gets the bottom border. The second cells are left
        // without setBorder.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).setBorder("bottom")
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).setBorder("bottom")

        // Titles are reset too, so a recycled row keeps no play title from the last match.
        holder.itemView.findViewById<TextView>(R.id.tvGame1).text = ""
        holder.itemView.findViewById<TextView>(R.id.tvGame2).text = ""

        // Only indexes 0 and 1 are read, so extra plays or odds are never shown. For example, one
        // play with a single odd fills tvGame1 and cusvGame1Odd1, while tvGame2 stays empty.
        if (item.mainPlayList.size > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvGame1).text = item.mainPlayList[0].mainPlay
            if (item.mainPlayList[0].odds.size > 0) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).setItemData(item.mainPlayList[0].odds[0])
                // The lambda captures this bind's item, so a click reports the odd of the match
                // bound at that moment.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).clickWithTrigger {
                    mOnGameItemClickListener?.onOddItemClick(item.mainPlayList[0].odds[0])
                }
            }
            if (item.mainPlayList[0].odds.size > 1) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).setItemData(item.mainPlayList[0].odds[1])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).clickWithTrigger {
                    mOnGameItemClickListener?.onOddItemClick(item.mainPlayList[0].odds[1])
                }
            }
        }
        if (item.mainPlayList.size > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvGame2).text = item.mainPlayList[1].mainPlay
            if (item.mainPlayList[1].odds.size > 0) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).setItemData(item.mainPlayList[1].odds[0])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).clickWithTrigger {
                    mOnGameItemClickListener?.onOddItemClick(item.mainPlayList[1].odds[0])
                }
            }
            if (item.mainPlayList[1].odds.size > 1) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).setItemData(item.mainPlayList[1].odds[1])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).clickWithTrigger {
                    mOnGameItemClickListener?.onOddItemClick(item.mainPlayList[1].odds[1])
                }
            }
        }

        // play_num is parsed only when DigitalUtil.isNumber accepts it, and otherwise counts as 0.
        // For example, "12" shows a label built from 12 and ">>".
        val gameNum = if (DigitalUtil.isNumber(item.play_num)) item.play_num.toInt() else 0
        holder.itemView.findViewById<TextView>(R.id.tvAllGames).text = ResUtils.string(R.string.betting_all_games, gameNum, ">>")

        if (gameNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvAllGames).clickWithTrigger {
                // A blank id makes the click do nothing, even when the count is positive.
                if (item.id.isNotBlank()) {
                    mOnGameItemClickListener?.onMoreItemClick(item.id)
                }
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAllGames).clickWithTrigger {
                // No further games to show: replace any earlier handler with a no-op
            }
        }
    }
}
