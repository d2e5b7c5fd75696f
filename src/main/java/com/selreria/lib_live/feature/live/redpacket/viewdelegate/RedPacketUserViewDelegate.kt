/*
 * Binds one red packet recipient row in a MultiType list: onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills the name, gender icon, avatar, VIP and guard badges, admin
 * marker and amount from a RedPacketUser. The holder keeps no fields, and views are reached
 * through synthetic accessors on itemView, so every bind rewrites each view.
 */
package com.selreria.lib_live.feature.live.redpacket.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails.RedPacketUser
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import kotlinx.android.synthetic.main.lib_live_item_red_packet_user.view.*

class RedPacketUserViewDelegate : ItemViewDelegate<RedPacketUser, RedPacketUserViewDelegate.ViewHolder>(){
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder:ViewHolder, item: RedPacketUser) {
        holder.itemView.apply {
            tvName.text = item.nickname
            // The gender icon goes in the end slot: sex 1 gives the man icon and 2 the girl icon.
            // Any other value passes 0, which clears the slot so a recycled row keeps no old icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    when (item.sex) {
                        1 -> R.drawable.lib_live_ic_live_room_man
                        2 -> R.drawable.lib_live_ic_live_room_girl
                        else -> 0
                    },
                    0
            )
            ImageLoader.loadCircleCrop(item.avatar, ivAvatar)
            ImageLoader.loadVip(item.type, item.vip, ivLevel)
            ImageLoader.displayGuard(item.guard, ivGuard)

            // isVisible switches between VISIBLE and GONE, so the badge takes no space on rows
            // that are not admins.
            ivManger.isVisible = item.isAdmin()
            tvAmount.text = MoneyFormat.format(item.amount)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_red_packet_user, parent, false))
    }

}
