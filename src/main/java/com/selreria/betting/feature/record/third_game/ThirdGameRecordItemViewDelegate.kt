/*
 * Shows one ThirdGameOverview summary per row of a MultiType list. Each row shows the name, plus
 * two two-line labels: the total bet amount and the total settle amount, both formatted by
 * MoneyFormat. The More button opens the detail list for that row, passing its platform, name and
 * date to AppRouter. The holder stores no views, so each bind finds them by id.
 */
package com.selreria.betting.feature.record.third_game

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

class ThirdGameRecordItemViewDelegate : ItemViewDelegate<ThirdGameOverview, ThirdGameRecordItemViewDelegate.ViewHolder>() {

    private var mContext: Context? = null


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.mContext = context
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_third_game_record_overview, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameOverview) {
        // The lambda captures this bind's item, so a reused row routes with the platform, name and
        // date it now shows.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvMore).clickWithTrigger {
            AppRouter.routeThirdGameRecordListActivity(item.platform,item.name,item.date)
        }
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name

        // The label resource goes on the first line. The amount is appended as its own
        // SpannableString that starts with a newline, and the span runs from 0 to its length. For
        // example, for "\n12.00" the span covers all six characters, so only the amount line takes
        // the tertiary theme color. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's
        // start is colored, but text added after its end is not.
        holder.itemView.findViewById<TextView>(R.id.tvOrder).text = SpannableStringBuilder().apply {
            append(ResUtils.string(R.string.betting_do_order))
            append(SpannableString("\n${MoneyFormat.format(item.total_bet_amount)}").apply {
                setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            })
        }

        // Uses the same two-line layout for the settle amount. Its color is a fixed literal parsed
        // with Color.parseColor, not a resource, so it does not change with the theme.
        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = SpannableStringBuilder().apply {
            append(ResUtils.string(R.string.game_winning))
            append(SpannableString("\n${MoneyFormat.format(item.total_settle_amount)}").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#09BB07")),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            })
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
