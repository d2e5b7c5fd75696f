/*
 * Shows each help entry as a row with its title and passes the entry's id to a callback from the
 * caller when the row is tapped. The adapter inflates one row per holder and rebinds it for each
 * entry shown.
 */
package com.selreria.betting.feature.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.common.data.entitys.HelpItem
import com.selreria.theme.ui.widgets.clickWithTrigger

class HelpItemViewDelegate(private val onClickItem: (String) -> Unit) :
    ItemViewDelegate<HelpItem, HelpItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: HelpItem) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = item.title
        // The listener is set again on each bind, so a recycled row reports the entry it now
        // shows, and a tap on an entry with a null id does nothing.
        holder.itemView.clickWithTrigger {
            item.id?.let {
                onClickItem(it)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.betting_item_help, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
