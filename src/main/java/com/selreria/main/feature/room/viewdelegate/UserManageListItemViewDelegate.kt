/*
 * Shows each LiveRoomUser as a row with a circle-cropped avatar, a nickname, VIP and guard badges
 * and a lift-ban button. Each bind loads the images through ImageLoader and sets the button's
 * listener. The delegate never changes the list itself. A button click passes the user and the
 * row's adapter position to the callback supplied by the owner, and the owner decides what to
 * remove.
 */
package com.selreria.main.feature.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.image.ImageLoader
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * onLiftBanClick gets the bound user and the row's adapter position at the moment of the click.
 */
class UserManageListItemViewDelegate(private val onLiftBanClick:(LiveRoomUser,Int)->Unit):ItemViewDelegate<LiveRoomUser,UserManageListItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder,item: LiveRoomUser) {
        holder.itemView.run {
            ImageLoader.loadCircleCrop(item.avatar,findViewById(R.id.ivAvatar))
            findViewById<TextView>(R.id.tvName).text = item.nickname
            findViewById<NormalRoundedButton>(R.id.btnUnBan).clickWithTrigger {
                // adapterPosition is read when the click happens, not at bind time, so rows moved
                // by earlier removals report their current index.
                onLiftBanClick(item,holder.adapterPosition)
            }
            // type and vip together select the level badge image.
            ImageLoader.loadVip(item.type,item.vip, findViewById(R.id.ivLevel))
            ImageLoader.displayGuard(item.guard, findViewById(R.id.ivGuard))
        }
    }

    override fun onCreateViewHolder(context: Context,parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.main_item_user_manage, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
