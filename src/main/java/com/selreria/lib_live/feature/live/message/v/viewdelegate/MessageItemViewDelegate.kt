/*
 * Binds a MessageUser to a conversation row inflated from lib_live_item_message. Each bind first
 * sets the unread marker, then fills in either a fixed system-message look or the user's avatar,
 * nickname and anchor badge. It finally attaches a click that passes the item and its position to
 * onItemClick.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.MessageUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class MessageItemViewDelegate(
    val fragment: Fragment,
    val onItemClick: (user: User, position: Int) -> Unit) : ItemViewDelegate<MessageUser, MessageItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MessageUser) {

        // A have_unread of 1 shows tvMsgCount with empty text, so it works as a marker rather than
        // a count. Any other value hides it.
        if (item.have_unread == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.GONE
        }
        // System entries use a local icon and string instead of a loaded avatar. They also clear
        // the name drawable so a badge from a recycled user row does not stay.
        if (item.isSysMsg()){
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.lib_live_ic_sys_msg)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = ResUtils.string(R.string.lib_live_sys_msg)
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.time
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.time
            ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (item.type == UserTypeEnum.ANCHOR.value()) R.drawable.common_ic_anchor else 0, 0)
        }
        // The position is read at click time, not bind time, so it follows later moves in the
        // adapter. The marker is then hidden directly on the view without a rebind.
        holder.itemView.clickWithTrigger {
            onItemClick.invoke(item, holder.adapterPosition)
            holder.itemView.findViewById<TextView>(R.id.tvMsgCount).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_message,parent,false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
