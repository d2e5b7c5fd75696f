/*
 * Binds one LiveItem to a row of the live list inside a MultiType adapter. onBindViewHolder sets
 * the click handler, the audience count, the cover and the room-type badge, then hands the row
 * body to bindCompetition or bindNormalLive by live type. Last, it shows either a game name or a
 * coloured mark by title type. The two bind helpers each show one of normalLiveGroup and
 * competitionGroup and hide the other, so a recycled row never shows both.
 */
package com.selreria.lib_live.feature.live.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.LiveTitleTypeEnum
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.game.utils.BetHelper
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_live.view.*

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class LiveItemViewDelegate(
    private val onItemClick: (LiveItem, position: Int) -> Unit
) : ItemViewDelegate<LiveItem, LiveItemViewDelegate.ViewHolder>() {

    /**
     * English symbols keep the decimal separator a period whatever the device locale, and the
     * pattern prints exactly one fraction digit, so a thousands count reads like "12.3".
     */
    private val decimalFormat = DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_live, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveItem) {
        with(holder!!.itemView) {
            this.clickWithTrigger {
                // adapterPosition is read at tap time, so it follows later inserts and moves. It
                // can be RecyclerView.NO_POSITION if the row has been removed.
                onItemClick(item, holder.adapterPosition)
            }

            // Counts with five or more digits are shown in thousands
            var num = item.audience_num?.length ?: 0
            // num is the string's character length, not its numeric value. Null or empty gives
            // "0", one to four characters are shown as received, and five or more go through the
            // thousands branch.
            tvPeople!!.text = if (num >= 5) {
                // A value of five or more characters that is not a number is counted as 0.0.
                val realNum = (item.audience_num?.toDoubleOrNull() ?: 0.0) / 1000
                // BigDecimal.valueOf goes through the double's decimal string, so rounding is
                // half-up on the digits as shown: 12345 becomes 12.345 and then 12.3, and 99950
                // becomes 99.95 and then 100.0.
                val decimal = BigDecimal.valueOf(realNum).setScale(1, BigDecimal.ROUND_HALF_UP)
                ResUtils.string(R.string.theme_num_thousand_people, decimalFormat.format(decimal.toDouble()))
            } else if (num == 0) {
                "0"
            } else {
                item.audience_num
            }

            ImageLoader.load(item.cover, ivCover)

            when (item.type) {
                RoomTypeEnum.NORMAL.value() -> ivType.apply { visibility = GONE }
                RoomTypeEnum.TIMING.value() -> {
                    ivType.visibility = VISIBLE
                    ivType.setImageResource(R.drawable.lib_live_ic_timing_live_type)
                }
                RoomTypeEnum.TICKET.value() -> {
                    ivType.visibility = VISIBLE
                    ivType.setImageResource(R.drawable.lib_live_ic_ticket_live_type)
                }
            }

            // MATCH_LIVE rows show the competition layout; every other live_type, null included,
            // gets the normal layout.
            when (item.live_type) {
                LiveTypeEnum.MATCH_LIVE.value() -> bindCompetition(holder, item)
                else -> bindNormalLive(holder, item)
            }
            // NONE hides both mark views and shows a game name only when the relation maps to one.
            // Each other case hides the game name and shows a mark whose icon, text and background
            // differ by case.
            when (item.show_title_type) {
                LiveTitleTypeEnum.NONE.value() -> {
                    tvMark.visibility = GONE
                    ivMark.visibility = GONE
                    tvGameName.let {
                        var buffer: String? = ""
                        // Lottery relations use BetHelper's name for the relation type, and sport
                        // relations map the four listed sport types to strings. Anything else,
                        // including a null relation, yields an empty name.
                        buffer = if (
                            item.relation?.source == GameCategoryEnum.LOTTERY.value()
                        ) {
                            BetHelper.getGameName(item.relation?.type)
                        } else if (item.relation?.source == GameCategoryEnum.SPORT.value()) {
                            when (item.relation?.type) {
                                SportTypeEnum.SOCCER.value() -> it.context.getString(R.string.lib_live_football_game)
                                SportTypeEnum.BASKETBALL.value() -> it.context.getString(R.string.lib_live_basketball_game)
                                SportTypeEnum.TENNIS.value() -> it.context.getString(R.string.lib_live_tennis_game)
                                SportTypeEnum.ESPORTS.value() -> it.context.getString(R.string.lib_live_esports_game)
                                else -> ""
                            }
                        } else {
                            ""
                        }
                        it.visibility = if (buffer.isNullOrEmpty()) GONE else VISIBLE
                        it.text = buffer
                    }
                }
                LiveTitleTypeEnum.RED.value() -> {
                    tvGameName.visibility = GONE
                    tvMark.visibility = VISIBLE
                    ivMark.visibility = VISIBLE
                    ivMark.setBackgroundResource(R.drawable.lib_live_list_mark_red)
                    tvMark.setText(R.string.common_live_mark_red)
                    tvMark.setBackgroundResource(R.drawable.theme_shape_list_mark_red)
                }
                LiveTitleTypeEnum.POP.value() -> {
                    tvGameName.visibility = GONE
                    tvMark.visibility = VISIBLE
                    ivMark.visibility = VISIBLE
                    ivMark.setBackgroundResource(R.drawable.lib_live_list_mark_fire)
                    tvMark.setText(R.string.common_live_mark_pop)
                    tvMark.setBackgroundResource(R.drawable.theme_shape_list_mark_yellow)
                }
                LiveTitleTypeEnum.SUPER.value() -> {
                    tvGameName.visibility = GONE
                    tvMark.visibility = VISIBLE
                    ivMark.visibility = VISIBLE
                    ivMark.setBackgroundResource(R.drawable.lib_live_list_mark_mic)
                    tvMark.setText(R.string.common_live_mark_super)
                    tvMark.setBackgroundResource(R.drawable.theme_shape_list_mark_violet)
                }
                LiveTitleTypeEnum.STAR.value() -> {
                    tvGameName.visibility = GONE
                    tvMark.visibility = VISIBLE
                    ivMark.visibility = VISIBLE
                    ivMark.setBackgroundResource(R.drawable.lib_live_list_mark_star)
                    tvMark.setText(R.string.common_live_mark_star)
                    tvMark.setBackgroundResource(R.drawable.theme_shape_list_mark_green)
                }
                LiveTitleTypeEnum.TODAY.value() -> {
                    tvGameName.visibility = GONE
                    tvMark.visibility = VISIBLE
                    ivMark.visibility = VISIBLE
                    ivMark.setBackgroundResource(R.drawable.lib_live_list_mark_heart)
                    tvMark.setText(R.string.common_live_mark_today)
                    tvMark.setBackgroundResource(R.drawable.theme_shape_list_mark_blue)
                }
            }
        }
    }

    /**
     * Shows the match layout: the title goes to tvVs, and each team icon loads with its own
     * default drawable passed alongside.
     */
    private fun bindCompetition(holder: ViewHolder, item: LiveItem) {
        with(holder.itemView) {
            normalLiveGroup.visibility = GONE
            competitionGroup.visibility = VISIBLE
            tvVs.text = item.title
            ImageLoader.load(
                item.home_team_icon,
                ivHomeTeam,
                R.drawable.lib_live_ic_home_team_default
            )
            ImageLoader.load(
                item.away_team_icon,
                ivGuestTeam,
                R.drawable.lib_live_ic_guest_team_default
            )
        }
    }

    /**
     * Shows the streamer layout with the city, a title and the nickname.
     */
    private fun bindNormalLive(holder: ViewHolder, item: LiveItem) {
        with(holder.itemView) {
            normalLiveGroup.visibility = VISIBLE
            competitionGroup.visibility = GONE
            tvLocation.text = item.city
            tvTitle.apply {
                // A null or empty title falls back to the nickname, so tvTitle and tvName then
                // show the same text.
                text = if (item.title.isNullOrEmpty()) {
                    item.nickname
                } else {
                    item.title
                }
            }
            tvName.text = item.nickname.toString()
        }
    }

    /**
     * Every live item reports the same id, ITEM_ID_LIVE, whatever its content.
     */
    override fun getItemId(item: LiveItem): Long {
        return ITEM_ID_LIVE
    }
}
