/*
 * Turns each GameMainBean into one match row in a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout. onBindViewHolder sets an alternating background, fills in the kickoff
 * time, team names and either the score or "VS", and sends taps to the onClick callback. The
 * chooseGameStyle flag picks one of two colour schemes, and only the Game-page scheme also sets
 * the video-type icon and text colours.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MatchItemViewDelegate(
    private val onClick: (GameMainBean) -> Unit,
    private val chooseGameStyle: Boolean = false //选择Game页面和Match页面的样式
) : ItemViewDelegate<GameMainBean, MatchItemViewDelegate.ViewHolder>() {


    /**
     * The pattern gives month/day and 24-hour time in the device's default locale, for example
     * 03/07 14:05. The one instance is reused for every bind.
     */
    private val mDateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

    override fun onBindViewHolder(holder: ViewHolder, item: GameMainBean) {
        holder.itemView.run {

            if (chooseGameStyle) {

                // Odd positions get white and even positions (0, 2, 4…) get FAFAFA. If
                // adapterPosition is -1, then -1 % 2 is -1 in Kotlin, so the row takes the even
                // colour.
                if (holder.adapterPosition % 2 > 0) {
                    setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
                } else {
                    setBackgroundColor(ResUtils.color(R.color.betting_colorFAFAFA))
                }

                findViewById<ImageView>(R.id.ivIcon).setImageResource(
                    when(item.video_type) {
                        3 -> R.drawable.betting_ic_video
                        2 -> R.drawable.betting_ic_anim
                        else -> 0
                    }
                )

                // chooseGameStyle is fixed for each delegate instance, so every row uses the same
                // scheme. For that reason the other branch never has to reset these colours.
                findViewById<TextView>(R.id.tvTime).setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
                findViewById<TextView>(R.id.tvVs).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                findViewById<TextView>(R.id.tvHomeTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                findViewById<TextView>(R.id.tvAwayTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            } else {
                if (holder.adapterPosition % 2 > 0) {
                    setBackgroundColor(ResUtils.color(R.color.betting_color99333333))
                } else {
                    setBackgroundColor(ResUtils.color(R.color.betting_color99141414))
                }
            }

            // now_time is shown as given when it is present. It falls back to formatting
            // time_stamp only when now_time is null or empty.
            findViewById<TextView>(R.id.tvTime).text = if(item.now_time.isNullOrEmpty()) formatTime(item.time_stamp) else item.now_time
            findViewById<TextView>(R.id.tvHomeTeam).text = item.home_team_name
            findViewById<TextView>(R.id.tvAwayTeam).text = item.away_team_name
            // The score is built as home-away from score_detail.fs, so h=2 and a=1 shows "2-1".
            findViewById<TextView>(R.id.tvVs).text = if(item.is_running)"${item.score_detail.fs.h}-${item.score_detail.fs.a}" else "VS"
            // The listener is attached again on every bind, so a recycled row reports the item it
            // is showing now.
            clickWithTrigger {
                onClick(item)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.betting_item_match, parent, false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * time_stamp is in seconds and is multiplied by 1000 to get the milliseconds that Date
     * expects. A null timestamp gives an empty string. A formatting exception is logged and also
     * gives an empty string.
     */
    private fun formatTime(time_stamp: Long?): String {
        return try {
            time_stamp?.run {
                mDateFormat.format(Date(this * 1000))
            } ?: ""
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }
}
