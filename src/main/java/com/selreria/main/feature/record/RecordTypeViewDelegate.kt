/*
 * Binds each RecordType as a text item and passes the item's type to onItemClick when tapped. An
 * item shows as selected when its type equals currentType in the view model, and this state is
 * redrawn only when the items are bound again.
 */
package com.selreria.main.feature.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class RecordTypeViewDelegate(
    private val onItemClick: (Int?)->Unit
    ,private var viewModel:AccountRecordViewModel?
) : ItemViewDelegate<RecordType, RecordTypeViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: RecordType) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).text = item.name
        /**
         * With a null viewModel the left side is null, so only an item whose type is null shows as
         * selected. The same happens when currentType is null.
         */
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).isSelected = viewModel?.currentType==item.type
        holder.itemView.clickWithTrigger {
            onItemClick.invoke(item.type)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_record_type, parent, false)
        return ViewHolder(view)
    }
}
