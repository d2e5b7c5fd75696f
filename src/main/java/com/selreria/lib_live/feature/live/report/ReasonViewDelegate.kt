/*
 * Renders report reason rows as text labels whose selected state the caller decides. The selected
 * position is read through selectPosition at bind time. A tap passes the category and the adapter
 * position to onItemClick, so the owner keeps the selection and must rebind rows to change the
 * highlight.
 */
package com.selreria.lib_live.feature.live.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.InformCategory
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_filter.view.*

class ReasonViewDelegate(
        private val onItemClick: (InformCategory, Int) -> Unit,
        private var selectPosition: () -> Int?
) : ItemViewDelegate<InformCategory, ReasonViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: InformCategory) {
        holder.itemView.apply {
            tvReason.text = item.name
            // A null selection never equals an adapter position, so no row is highlighted until
            // one is chosen.
            tvReason.isSelected = selectPosition.invoke() == holder.adapterPosition
            holder.itemView.clickWithTrigger {
                // adapterPosition is read when the tap happens, not when the row is bound.
                onItemClick.invoke(item, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_filter, parent, false))
    }

}
