/*
 * Renders a gift message as one chat-room row. The optional VIP badge, the admin badge and the
 * optional guard badge are appended in a fixed order. They are followed by the nickname with a
 * colon and a spanned gift icon, and all of it is set as tvMsg's text. Tapping the row reports the
 * message's show_id and the row's position to the callback.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

/**
 * 礼物消息
 */
class ChatRoomGiftItemViewDelegate(private val onItemClick: (showId: String, position: Int) -> Unit) : ItemViewDelegate<GiftMessage.GiftContent, ChatRoomGiftItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ChatRoomGiftItemViewDelegate.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ChatRoomGiftItemViewDelegate.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatRoomGiftItemViewDelegate.ViewHolder, item: GiftMessage.GiftContent) {
        val context = holder.itemView.context
        val builder = SpannableStringBuilder()
        //1.vip
        val vip = ChatItemSpannedHelper.vipSpanned(holder.itemView.tvMsg, item.vip, item.type)
        // vipSpanned and guardSpanned may return null, in which case that badge is left out and
        // the next part follows directly.
        vip?.let { builder.append(vip) }
        //2.管理员
        if (item.isAdmin()) {
            builder.append(ChatItemSpannedHelper.adminSpanned(context))
        }
        //3.守护
        val guard = ChatItemSpannedHelper.guardSpanned(holder.itemView.tvMsg, item.guard)
        guard?.let { builder.append(guard) }
        //4.用户昵称
        builder.append(ChatItemSpannedHelper.nicknameSpannedColon(item.nickname, item.vip))
        //5.消息拼接图片
        builder.append(ChatItemSpannedHelper.giftMsgSpanned(holder.itemView.tvMsg, item.gift?.icon_uri))

        holder.itemView.tvMsg.text = builder

        holder.itemView.clickWithTrigger {
            // adapterPosition is read when the tap happens, not at bind time. It gives the row's
            // current place in the list, or RecyclerView.NO_POSITION (-1) if the row has no
            // adapter position at that moment.
            onItemClick.invoke(item.show_id, holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
