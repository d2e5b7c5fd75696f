/*
 * Turns one BettingDetails entry into a list row: a sport-and-play title, a home-versus-away line,
 * a styled betting line and an optional result line. BettingPassViewDelegate.bindItems creates
 * this delegate with its own mStyle and registers it on the nested MultiTypeAdapter, so one style
 * value drives both the order card and its rows. When mStyle is 1, the title, teams and result
 * text and the bracket suffix are drawn in theme_colorWhite instead of their default colors.
 * bettingSpan is the only place the betting line is built, and it runs on every bind.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.common.utils.ResUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 类描述：串关投注项 ViewDelegate
 *
 */
class BettingPassItemViewDelegate constructor(
    private val mStyle: Int? = null
) : ItemViewDelegate<BettingItem.BettingDetails, BettingPassItemViewDelegate.ViewHolder>() {

    /**
     * 单注的注单信息拼接
     *
     * @param details BettingDetails
     * @return Spannable
     */
    private fun bettingSpan(details: BettingItem.BettingDetails): Spannable {
        // The result has two parts: the theme_placeholder_betting_info template, filled with the
        // trend text, handicap and odds, then a separately styled handicap-type suffix.
        val ssb = SpannableStringBuilder()

        ssb.append(
            ResUtils.string(
                R.string.theme_placeholder_betting_info,
                BetsStaticVar.getTrendStr(
                    details.trend,
                    details.home_team_name,
                    details.away_team_name
                ),
                details.handicap,
                details.odds
            )
        )

        // Only the EUROPE and HK handicap types get a suffix, with two leading spaces to separate
        // it from the odds. Any other odds_type yields an empty suffix, so nothing visible is
        // appended.
        val bracketStr = when {
            details.odds_type == HandicapTypeEnum.EUROPE.value() -> {
                "  ${ResUtils.string(R.string.betting_bracket_europe_handicap)}"
            }
            details.odds_type == HandicapTypeEnum.HK.value() -> {
                "  ${ResUtils.string(R.string.betting_bracket_hk_handicap)}"
            }
            else -> {
                ""
            }
        }
        // The suffix is wrapped in its own SpannableString so its spans cover only the suffix and
        // not the template text already in ssb.
        val ss = SpannableString(bracketStr)
        //设置方括号颜色
        val spanColor = ResUtils.color(
            if (mStyle != null && mStyle == 1) {
                R.color.theme_colorWhite
            } else {
                R.color.theme_textColorTertiary
            }
        )
        // Each span runs from 0 to ss.length, so the two leading spaces take the same color, size
        // and weight as the bracket text.
        ss.setSpan(
            ForegroundColorSpan(spanColor),
            0,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // AbsoluteSizeSpan with an int takes pixels, so the 12dp size is converted with
        // SmartUtil.dp2px first.
        ss.setSpan(
            AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
            0,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //设置常规字重
        ss.setSpan(
            StyleSpan(Typeface.NORMAL),
            0,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Appending a Spanned to a SpannableStringBuilder keeps its spans and shifts them to start
        // where the template text ends.
        ssb.append(ss)

        return ssb
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BettingItem.BettingDetails) {
        val itemView = holder.itemView

        if (mStyle != null && mStyle == 1) {
            itemView.findViewById<TextView>(R.id.tvPlay)
                .setTextColor(ResUtils.color(R.color.theme_colorWhite))
            itemView.findViewById<TextView>(R.id.tvVs)
                .setTextColor(ResUtils.color(R.color.theme_colorWhite))
            itemView.findViewById<TextView>(R.id.tvResult)
                .setTextColor(ResUtils.color(R.color.theme_colorWhite))
        }

        // Builds the title as sport name, a dash, the play name with home and away names
        // substituted, then a space. For example, sport_type 2 with play_name "X" and extra "1H"
        // gives the basketball string + "-X  (1H)", with two spaces before the bracket. Unknown
        // sport_type values give an empty sport name, so the title starts with the dash.
        itemView.findViewById<TextView>(R.id.tvPlay).text =
            StringBuilder().run {
                append(
                    when (item.sport_type) {
                        1 -> ResUtils.string(R.string.betting_football)
                        2 -> ResUtils.string(R.string.betting_basketball)
                        3 -> ResUtils.string(R.string.betting_tennis)
                        4 -> ResUtils.string(R.string.betting_esports)
                        else -> ""
                    }
                ).append('-')
                    .append(
                        BetsStaticVar.replaceHomeAway(
                            item.play_name ?: "",
                            item.home_team_name ?: "",
                            item.away_team_name ?: ""
                        )
                    )
                    .append(' ')
                    .append(if (item.extra.isNullOrEmpty()) "" else " (${item.extra})")
            }.toString()

        itemView.findViewById<TextView>(R.id.tvVs).text =
            ResUtils.string(
                R.string.betting_placeholder_vs_bracket_home,
                item.home_team_name,
                item.away_team_name
            )
        itemView.findViewById<TextView>(R.id.tvBetting).text =
            bettingSpan(item)

        // The result row is shown only when order_status is 5. In that case a null or empty
        // match_result clears the text but leaves the view visible; every other status hides the
        // row with GONE, so it takes no space.
        when (item.order_status) {
            5 -> {
                itemView.findViewById<TextView>(R.id.tvResult).run {
                    visibility = View.VISIBLE
                    text = if (item.match_result.isNullOrEmpty()) {
                        ""
                    } else {
                        ResUtils.string(
                            R.string.betting_match_result_colon,
                            item.match_result
                        )
                    }
                }
            }
            else -> {
                itemView.findViewById<TextView>(R.id.tvResult).visibility = View.GONE
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only to resolve the root's layout params.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root =
            LayoutInflater.from(context)
                .inflate(R.layout.betting_item_betting_pass_item, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
