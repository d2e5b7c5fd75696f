/*
 * Binds a RoomGuard.GuardItem into the lib_live_item_guard row the same way as the first-row
 * delegate. The differences are that the gift amount is plain formatted text with no label, and a
 * guard badge is loaded into ivGuard from item.guard.
 */
package com.selreria.lib_live.feature.live.guard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_guard.view.*

class GuardItemViewDelegate(private val onItemClick: (showId: String) -> Unit) :
    ItemViewDelegate<RoomGuard.GuardItem, GuardItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RoomGuard.GuardItem) {
        holder.itemView.apply {
            tvName.text = item.nickname
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                when (item.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    else -> R.drawable.lib_live_ic_live_room_girl
                },
                0
            )
            // The amount is formatted from its string-template form and set without spans, so the
            // whole text keeps the view's own style.
            tvMoney.text = MoneyFormat.format("${item.gift_money}")
            ImageLoader.loadVip(item.type, item.vip, ivLevel)
            ImageLoader.displayGuard(item.guard, ivGuard)
            ImageLoader.loadCircleCrop(item.avatar, ivAvatar)
            // Rebinding replaces the previous listener, so clicks always use the current item;
            // rows without show_id ignore clicks.
            clickWithTrigger {
                val sid = item.show_id ?: return@clickWithTrigger
                onItemClick.invoke(sid)
            }
        }
    }

    // attachToRoot is false so the RecyclerView adds the view itself, while parent still supplies
    // layout params.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_guard, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
