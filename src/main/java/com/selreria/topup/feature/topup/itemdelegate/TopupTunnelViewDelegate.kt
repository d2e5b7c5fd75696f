/*
 * Shows one top-up channel (a TopUpTunnel) as a list row for a multitype RecyclerView adapter.
 * onCreateViewHolder inflates the channel layout. onBindViewHolder sets the name, an optional
 * presented line, a recommend flag and the selection check, then routes taps to the optional
 * onItemClick callback with the row position.
 */
package com.selreria.topup.feature.topup.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import kotlinx.android.synthetic.main.topup_item_topup_channel.view.*

class TopupTunnelViewDelegate(private val onItemClick: ((Int, TopUpTunnel) -> Unit)? = null) :
    ItemViewDelegate<TopUpTunnel, TopupTunnelViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TopUpTunnel) {
        // The flag shows only when group_type is 3 and online.isRecommend() returns true. Any
        // other group type, or a null online, hides it.
        if (item.group_type != 3) {
            holder.itemView.ivFlag.visibility = View.GONE
        } else {
            holder.itemView.ivFlag.visibility =
                if (item.online?.isRecommend() == true) View.VISIBLE else View.GONE
        }
        holder.itemView.tvName.text = item.name
        if (!item.presented.isNullOrEmpty()) {
            holder.itemView.tvPresented.visibility = View.VISIBLE
            holder.itemView.tvPresented.text = item.presented
        } else {
            holder.itemView.tvPresented.visibility = View.GONE
        }
        // The check icon and both isSelected flags are reset on every bind, so recycled rows don't
        // show a stale selection.
        if (item.isSelected) {
            holder.itemView.ivSelect.visibility = View.VISIBLE
        } else {
            holder.itemView.ivSelect.visibility = View.GONE
        }
        holder.itemView.ivFlag.isSelected = item.isSelected
        holder.itemView.isSelected = item.isSelected
        holder.itemView.clickWithTrigger {
            // The position is read when tapped, not when bound. A null callback makes the tap do
            // nothing.
            onItemClick?.invoke(holder.adapterPosition, item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.topup_item_topup_channel, parent, false)
        )
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
