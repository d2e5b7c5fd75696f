/*
 * Shows each User as a row in a multitype RecyclerView list. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills the name label and makes the whole row open the anchor room
 * management screen for that user. The ViewHolder keeps no view references, so every bind looks up
 * the label by id again.
 */
package com.selreria.main.feature.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.User
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class RoomManagerViewDelegate:ItemViewDelegate<User,RoomManagerViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder,item: User) {
        // The nickname goes in as the format argument of the string resource, so the label shows
        // it inside that resource's text.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = ResUtils.string(R.string.main_anchor_live_room,item.nickname)
        // The listener is set again on every bind, so a recycled row routes with the User bound to
        // it most recently.
        holder.itemView.clickWithTrigger(){
            AppRouter.routeAnchorRoomManageActivity(item)
        }
    }

    override fun onCreateViewHolder(context: Context,parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.main_item_room_manager, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
