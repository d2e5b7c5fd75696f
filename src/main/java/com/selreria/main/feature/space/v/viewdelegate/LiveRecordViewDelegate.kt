/*
 * Binds one live session record into a row that shows its play_time with an opening label and its
 * duration. Tapping the row opens the session's details screen through AppRouter, but only when
 * the record has a live_id.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.ItemLiveRecord
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class LiveRecordViewDelegate :
    ItemViewDelegate<ItemLiveRecord, LiveRecordViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: ItemLiveRecord) {
        /**
         * play_time is inserted as given, followed by a space and the localized label.
         */
        holder.itemView.findViewById<TextView>(R.id.tvDate).text =
            "${item.play_time} ${ResUtils.string(R.string.main_open_live)}"
        holder.itemView.findViewById<TextView>(R.id.tvDuration).text =
            ResUtils.string(R.string.main_live_time_placeholder, DateUtils.secToTime(item.duration ?: 0))
        holder.itemView.clickWithTrigger {
            // The click handler reads the item captured at this bind, and a row whose live_id is
            // null does nothing when tapped.
            item.live_id?.let {
                AppRouter.routeLiveRecordDetailsActivity(it)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context)
                .inflate(R.layout.main_item_live_record, parent, false)
        )
    }
}
