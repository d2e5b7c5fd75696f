/*
 * Renders one GameOddBean as a bet-selection row in a multitype RecyclerView list, showing a
 * title, a match line, a trend-and-handicap line and the odd. The constructor values choose the
 * colour palette and whether the title is built from the sport name or taken from the league. When
 * the item's oddState is non-zero, the odd is tinted and given an up or down arrow. A coroutine
 * stored on the ViewHolder then restores the plain style after four seconds. Each bind cancels
 * that holder's earlier coroutine before it sets the new state.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only mBgType "1" selects the dark palette, and any other value falls back to the light one.
 * matchType is compared with MatchTypeEnum.GATE to pick the title format.
 */
class BetSelectItemView(
    private val mBgType: String = "0",//0浅色，1深色
    private val sportType: String,//体育
    private val matchType: String,//赛事
    private var mOnGameItemClickListener: OnGameItemClickListener<GameOddBean>? = null
) : ItemViewDelegate<GameOddBean, BetSelectItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.betting_item_bet_select, parent, false)
        )
    }

    /**
     * Every view property is set on both sides of each branch because holders are recycled, so
     * colours, borders or arrows left by a previous item would otherwise remain.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: GameOddBean) {

        // The position is read when the click happens, not at bind time, so the listener gets the
        // holder's current adapter position.
        holder.itemView.clickWithTrigger {
            mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
        }

        //最后一项下边线消失
        if (holder.adapterPosition == adapterItems.size - 1) {
            // With 3 items, only position 2 hides its bottom border, and the else branch makes it
            // visible again for recycled rows.
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).visibility = View.VISIBLE
        }

        // For GATE matches the title is "<sport>-<gameStr>", with extra appended in parentheses
        // when showCurSore is true, for example gameStr "A" and extra "1:0" give "<sport>-A(1:0)".
        if (matchType == MatchTypeEnum.GATE.value()) {
            var showCurSore = ""
            if(item.showCurSore)  showCurSore = item.gameStr+"("+item.extra+")" else  showCurSore = "${item.gameStr}"

            // Any sport type other than esports, tennis or basketball shows the football string.
            val sport = when {
                sportType == SportTypeEnum.ESPORTS.value() -> ResUtils.string(R.string.betting_esports)
                sportType == SportTypeEnum.TENNIS.value() -> ResUtils.string(R.string.betting_tennis)
                sportType == SportTypeEnum.BASKETBALL.value() -> ResUtils.string(R.string.betting_basketball)
                else -> ResUtils.string(R.string.betting_football)
            }
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectTitle).text = sport + "-" + showCurSore
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectTitle).text = item.leagueStr
        }

        holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch).text =
            "(" + ResUtils.string(R.string.betting_host) + ")" +
                    item.matchHome + " VS " + item.matchGuest + " " + item.leagueStr
        var hanidCap = ""
        // A 20-character trendShow becomes its first 13 characters plus "..." (16 in total), while
        // one of 13 or fewer characters is shown unchanged.
        if (item.trendShow.length > 13) {
            hanidCap = item.trendShow.substring(0, 13) + "..."
        } else {
            hanidCap = item.trendShow
        }
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo).text =
            hanidCap + " " + item.handiOrder + " @"

        holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd).text = item.odd

        // The palette sets the odd colour first, so the oddState branch below can override it with
        // the up or down colour.
        if (mBgType == "1") {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).setBackgroundColor(
                Color.parseColor("#B3000000")
            )
            holder.itemView.setBackgroundColor(
                Color.parseColor("#F2343434")
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch).setTextColor(Color.parseColor("#999999"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo).setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd).setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).setBackgroundColor(Color.parseColor("#E0E0E0"))
            holder.itemView.setBackgroundColor(
                Color.parseColor("#ffffff")
            )
        }

        // A timer left from an earlier bind of this holder could otherwise fire later and clear an
        // arrow that was just shown for a new item.
        holder.normalJob?.cancel()
        if (item.oddState > 0) {
            //大于0 显示上涨标志
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textOddsUp))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_up, 0)
            delayToNormal(item.isGateSelect, holder)
        } else if (item.oddState < 0) {
            //小于0 显示下降标志
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textOddsDown))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_down, 0)
            delayToNormal(item.isGateSelect, holder)
        } else {
            showNormal(item.isGateSelect, holder)
        }
    }

    /**
     * The job is kept on the holder so the next bind of the same row can cancel it, and after 4000
     * ms on the main thread it restores the plain style.
     */
    private fun delayToNormal(isGateSelect: Boolean, holder: ViewHolder) {
        holder.normalJob = GlobalScope.launch(Dispatchers.Main) {
            delay(4000)
            showNormal(isGateSelect, holder)
        }
    }

    /**
     * The odd colour is white on the dark palette and the theme's primary text colour on the light
     * one, and the zeros remove every compound drawable, including the arrow.
     */
    private fun showNormal(isGateSelect: Boolean, holder: ViewHolder) {
        if (mBgType == "1") {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }

        holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * normalJob holds the pending four-second reset for this row and stays null until an up or
     * down odd is first bound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var normalJob: Job? = null
    }
}
