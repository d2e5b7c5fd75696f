/*
 * Binds a String item into an inflated header row that pairs a title with the item text. The title
 * comes from the constructor, so one delegate instance shows the same title on every row, while
 * each item only changes the tvSum field.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.main.R

class AnchorSpaceListHeaderViewDelegate(
    private val title: String
) : ItemViewDelegate<String, AnchorSpaceListHeaderViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = title
        holder.itemView.findViewById<TextView>(R.id.tvSum).text = item
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent only
        // supplies the layout params.
        return ViewHolder(
                LayoutInflater.from(context)
                .inflate(R.layout.main_item_anchor_space_list_header, parent, false)
        )
    }
}
