/*
 * Renders each HelpItem as a titled navigation row in a MultiType list and passes the tapped item
 * to the onClick callback supplied by the owner.
 */
package com.selreria.main.feature.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.HelpItem
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class HelpViewDelegate(
    private val onClick: (h: HelpItem) -> Unit
) :
    ItemViewDelegate<HelpItem, HelpViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: HelpItem) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // The listener is set again on every bind, so a recycled row reports the item it now shows
        // rather than the one it showed before.
        holder.itemView.clickWithTrigger { onClick.invoke(item) }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.main_item_text_nav, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
