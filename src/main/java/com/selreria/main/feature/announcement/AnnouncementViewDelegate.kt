/*
 * Binds each Announcement to a row of a MultiType list: onCreateViewHolder inflates the
 * main_item_announcement layout, and onBindViewHolder fills its title, send time and content.
 */
package com.selreria.main.feature.announcement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class AnnouncementViewDelegate :
    ItemViewDelegate<Announcement, AnnouncementViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Announcement) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // The creation time is formatted into the main_send_time string resource rather than shown
        // raw.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = ResUtils.string(R.string.main_send_time, item.created_at)
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): AnnouncementViewDelegate.ViewHolder {
        // The row is inflated without attaching it to the parent because the RecyclerView attaches
        // it itself.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.main_item_announcement, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
