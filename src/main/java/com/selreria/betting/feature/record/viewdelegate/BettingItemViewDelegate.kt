/*
 * Binds one bet record row in a multitype RecyclerView list. onCreateViewHolder inflates the row
 * and, for style 1, recolours text, hides the time and order views and reworks two constraints
 * once per holder. onBindViewHolder first fills the shared order fields through bindOrder, then
 * fills league, play, teams, bet and result from the first detail entry. bettingSpan builds the
 * bet line with an optional handicap-type suffix. mStyle is fixed per delegate, so all holders it
 * creates and binds share one look.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.common.utils.ResUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Describe: 注单（投注单）类
 */
class BettingItemViewDelegate(private val mStyle: Int?) : AbstractBettingViewDelegate<BettingItem, BettingItemViewDelegate.ViewHolder>() {
    /**
     * Views are looked up by id on every bind, because ViewHolder keeps no references.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: BettingItem) {
        val itemView = holder.itemView
        val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
        val tvProfit = itemView.findViewById<TextView>(R.id.tvProfit)
        val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)
        val tvOrder = itemView.findViewById<TextView>(R.id.tvOrder)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val cvBg = itemView.findViewById<CardView>(R.id.cvBg)
        bindOrder(item, tvStatus, tvProfit, tvMoney, tvOrder, tvTime, cvBg, mStyle)
        // With no detail, the detail views are cleared and only the order fields are bound.
        // Otherwise only the first detail entry is shown.
        if (item.detail.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvLeague).text = ""
            itemView.findViewById<TextView>(R.id.tvPlay).text = ""
            itemView.findViewById<TextView>(R.id.tvVs).text = ""
            itemView.findViewById<TextView>(R.id.tvBetting).text = ""
            itemView.findViewById<TextView>(R.id.tvResult).visibility = View.GONE
            return
        }
        // The !! holds because the null-or-empty case returned above. Any further detail entries
        // are never shown.
        val bettingDetails = item.detail!![0]
        //联赛
        val tvLeague = itemView.findViewById<TextView>(R.id.tvLeague)
        tvLeague.setText(bettingDetails.league_name)
        //玩法
        val tvPlay = itemView.findViewById<TextView>(R.id.tvPlay)
        val builder = StringBuilder()
        // Sport types 1 to 4 give a sport-name prefix; any other value leaves it out, so the play
        // line then starts with '-'.
        when (item.sport_type) {
            1 -> {
                builder.append(ResUtils.string(R.string.betting_football))
            }

            2 -> {
                builder.append(ResUtils.string(R.string.betting_basketball))
            }

            3 -> {
                builder.append(ResUtils.string(R.string.betting_tennis))
            }

            4 -> {
                builder.append(ResUtils.string(R.string.betting_esports))
            }

            else -> {}
        }
        builder.append('-')
        // Null names become "" before the home/away substitution in replaceHomeAway.
        val playName = bettingDetails.play_name ?: ""
        val homeTeamName = bettingDetails.home_team_name ?: ""
        val awayTeamName = bettingDetails.away_team_name ?: ""
        //玩法替换
        builder.append(BetsStaticVar.replaceHomeAway(playName, homeTeamName, awayTeamName))
        // A non-empty extra is appended as " (extra)", for example "1H" becomes " (1H)", and an
        // empty or null extra adds nothing.
        builder.append(if (bettingDetails.extra.isNullOrEmpty()) "" else (" (" + bettingDetails.extra).toString() + ")")
        tvPlay.setText(builder.toString())
        //队伍
        val tvVs = itemView.findViewById<TextView>(R.id.tvVs)
        // Unlike the play line, this passes the raw team names, which are not replaced by "" when
        // null.
        tvVs.setText(
            ResUtils.string(
                R.string.betting_placeholder_vs_bracket_home, bettingDetails.home_team_name,
                bettingDetails.away_team_name
            )
        )
        //投注
        val tvBetting = itemView.findViewById<TextView>(R.id.tvBetting)
        tvBetting.setText(bettingSpan(bettingDetails))
        //结果
        if (bettingDetails.order_status == 5) {
            // Visibility is set in both branches because recycled holders may carry the other
            // state from an earlier item.
            itemView.findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvResult).text = ResUtils.string(R.string.betting_match_result_colon, bettingDetails.match_result)
        } else {
            itemView.findViewById<TextView>(R.id.tvResult).visibility = View.GONE
        }
    }

    /**
     * Appends the formatted bet info (trend text, handicap, odds), then a suffix naming Hong Kong
     * or European odds. Any other odds_type leaves the suffix empty, and the spans below then
     * cover zero characters.
     */
    private fun bettingSpan(bettingDetails: BettingItem.BettingDetails): Spannable {
        val builder = SpannableStringBuilder()
        //投注
        builder.append(
            ResUtils.string(
                R.string.theme_placeholder_betting_info,
                BetsStaticVar.getTrendStr(bettingDetails.trend, bettingDetails.home_team_name, bettingDetails.away_team_name),
                bettingDetails.handicap, bettingDetails.odds
            )
        )
        //投注分类
        var betCategory = ""
        when (bettingDetails.odds_type) {
            HandicapTypeEnum.HK.value() -> {
                //香港盘
                betCategory = "  " + ResUtils.string(R.string.betting_bracket_hk_handicap)
            }

            HandicapTypeEnum.EUROPE.value() -> {
                //欧盘
                betCategory = "  " + ResUtils.string(R.string.betting_bracket_europe_handicap)
            }

            else -> {}
        }
        val span = SpannableString(betCategory)
        val color: Int = if (mStyle == 1) {
            ResUtils.color(R.color.theme_colorWhite)
        } else {
            ResUtils.color(R.color.theme_textColorTertiary)
        }
        span.setSpan(ForegroundColorSpan(color), 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // dp2px turns 12dp into pixels, and the one-argument AbsoluteSizeSpan reads its size as
        // pixels.
        val sizeSpan = AbsoluteSizeSpan(SmartUtil.dp2px(12f))
        span.setSpan(sizeSpan, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Gives the suffix the normal typeface style.
        val style = StyleSpan(Typeface.NORMAL)
        span.setSpan(style, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(span)
        return builder
    }


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.betting_item_betting, parent, false)
        val viewHolder = ViewHolder(view)
        // Runs once per created holder; bindOrder still fills tvTime and tvOrder even though they
        // are hidden here.
        if (mStyle == 1) {
            //直播间样式根据需求设置白色文字部分样式
            viewHolder.itemView.findViewById<TextView>(R.id.tvLeague).setTextColor(ResUtils.color(R.color.betting_live_room_item_record_league))
            viewHolder.itemView.findViewById<TextView>(R.id.tvPlay).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            viewHolder.itemView.findViewById<TextView>(R.id.tvVs).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            viewHolder.itemView.findViewById<TextView>(R.id.tvResult).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            viewHolder.itemView.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            viewHolder.itemView.findViewById<TextView>(R.id.tvOrder).visibility = View.GONE
            // Zeroing both margins lets the parting line run the full width. Reassigning
            // layoutParams makes the change take effect.
            val view1: View = viewHolder.itemView.findViewById(R.id.tvPartingLine)
            val params = view1.layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = 0
            params.marginEnd = 0
            view1.layoutParams = params
            val params1 =
                viewHolder.itemView.findViewById<TextView>(R.id.tvProfit).layoutParams as ConstraintLayout.LayoutParams
            // Moves tvProfit to the parent's end edge and aligns its top with tvMoney, so profit
            // sits on the stake's row.
            params1.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params1.topToTop = viewHolder.itemView.findViewById<TextView>(R.id.tvMoney).id
            viewHolder.itemView.findViewById<TextView>(R.id.tvProfit).layoutParams = params1
        }
        return viewHolder
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
