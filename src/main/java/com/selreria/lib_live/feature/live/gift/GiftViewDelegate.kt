/*
 * Binds each `Gift` into a fixed-width list cell for a multitype adapter. It shows the name,
 * formatted price, flags, icon and selection state, and reports taps through `onClick`. Because
 * the cell's selected state comes from `Gift.isSelected` on every bind, a selection change shows
 * only after the adapter rebinds the item.
 */
package com.selreria.lib_live.feature.live.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_gift.view.*

class GiftViewDelegate(var itemWidth: Int, val onClick: (Gift, adapterPosition: Int) -> Unit) : ItemViewDelegate<Gift, GiftViewDelegate.ViewHolder>() {

    // Holds no view references; views are reached through the layout's synthetic properties.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: Gift) {
        holder.itemView.tvName.text = item.name
        holder.itemView.tvPrice.text = MoneyFormat.formatKM(item.price)
        /**
         * A hot flag of "1" sets a left drawable; resource id 0 leaves the drawable empty.
         */
        holder.itemView.tvName.setCompoundDrawablesWithIntrinsicBounds(
            if (item.is_hot == "1") R.drawable.lib_live_ic_hot_gift_flag else 0, 0, 0, 0
        )
        holder.itemView.ivGuardFlag.visibility = if (item.is_guard == "1") View.VISIBLE else View.GONE
        /**
         * Type "2" shows the luxury flag and "3" the global flag; any other type passes 0, which
         * clears the image.
         */
        holder.itemView.ivTypeFlag.setImageResource(
            when (item.type) {
                "2" -> R.drawable.lib_live_ic_luxury_gift_flag
                "3" -> R.drawable.lib_live_ic_global_gift_flag
                else -> 0
            }
        )
        ImageLoader.displayCoinIcon(holder.itemView.ivCoin)
        ImageLoader.load(item.icon_uri, holder.itemView.viewGift)
        /**
         * Lets the layout's selected-state resources mark the chosen gift.
         */
        holder.itemView.isSelected = item.isSelected
        holder.itemView.clickWithTrigger {
            // The position is read when the tap happens, not when the item is bound, so it follows
            // later moves in the adapter.
            onClick.invoke(item, holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.lib_live_item_gift, parent, false)
        // The width is applied when the holder is created, so a later change to `itemWidth`
        // affects only new holders.
        root.layoutParams.width = itemWidth
        return ViewHolder(root)
    }
}
