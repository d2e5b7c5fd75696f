/*
 * Binds the live-record header into an inflated row that shows today_play_time and week_play_time.
 * Each value is converted from seconds to readable text by DateUtils.secToTimeCN.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.utils.DateUtils
import com.selreria.main.R

class RecordHeaderViewDelegate : ItemViewDelegate<HeaderLiveRecord, RecordHeaderViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: HeaderLiveRecord) {
        /**
         * A null value falls back to 0 seconds, so the header shows a zero duration instead of
         * failing.
         */
        holder.itemView.findViewById<TextView>(R.id.tvTodayLiveTime).text =
            DateUtils.secToTimeCN(item.today_play_time ?: 0)
        holder.itemView.findViewById<TextView>(R.id.tvWeekLiveTime).text =
            DateUtils.secToTimeCN(item.week_play_time ?: 0)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context)
                .inflate(R.layout.main_item_record_header, parent, false)
        )
    }
}
