/*
 * Renders a plain chat-room message row. Its badges, background, nickname style and message text
 * depend on whether the sender is the anchor and on the message's action. A message with no
 * content clears the row and stops. Otherwise one SpannableStringBuilder collects the badges, the
 * nickname and the message in that order, and is set on tvMsg. Every path that reaches the text
 * also sets a background, so a recycled row never keeps the previous one.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

/**
 * 聊天室item
 */
class ChatRoomItemViewDelegate(private val onItemClick: (showId: String, position: Int) -> Unit) : ItemViewDelegate<ChatMessage, ChatRoomItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ChatRoomItemViewDelegate.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ChatRoomItemViewDelegate.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatRoomItemViewDelegate.ViewHolder, item: ChatMessage) {
        // With no content the row's text, background and click handler are cleared before the bind
        // returns early, so a recycled row does not keep those of its previous item.
        val content = item.content ?: run {
            holder.itemView.tvMsg.text = ""
            holder.itemView.background = null
            holder.itemView.setOnClickListener(null)
            return
        }
        val context = holder.itemView.context
        val builder = SpannableStringBuilder()
        // Anchor messages get only the anchor badge and the anchor background; the VIP, admin and
        // guard badges are skipped.
        if (content.is_anchor) {
            builder.append(ChatItemSpannedHelper.anchorSpanned(context)) //主播铭牌
            holder.itemView.setBackgroundResource(R.drawable.lib_live_shape_chat_msg_anchor_item_bg)
        } else {
            //1.vip
            val vip = ChatItemSpannedHelper.vipSpanned(holder.itemView.tvMsg, content.vip, content.type)
            vip?.let { builder.append(vip) }
            //2.管理员
            if (content.isAdmin()) {
                builder.append(ChatItemSpannedHelper.adminSpanned(context))
            }
            //3.守护
            val guard = ChatItemSpannedHelper.guardSpanned(holder.itemView.tvMsg, content.guard)
            guard?.let { builder.append(guard) }
            // Here barrage and other actions differ only in background. For example, a non-anchor
            // BARRAGE message gets the barrage background here, then barrageNickNameSpanned
            // instead of the colon nickname, then the barrage string in white.
            if (item.action == MessageActionEnum.BARRAGE.value()) {
                holder.itemView.setBackgroundResource(R.drawable.lib_live_shape_chat_msg_barrage_item_bg)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.lib_live_shape_chat_msg_item_bg)
            }
        }
        //4.用户昵称
        val nickName = if (item.action == MessageActionEnum.BARRAGE.value()) {
            // The action chooses the nickname style independently of the anchor check above, so an
            // anchor's barrage message still uses the barrage nickname alongside the anchor
            // background.
            ChatItemSpannedHelper.barrageNickNameSpanned(content.nickname, content.vip, content.is_anchor)
        } else {
            ChatItemSpannedHelper.nicknameSpannedColon(content.nickname, content.vip, content.is_anchor)
        }
        builder.append(nickName)
        //5.消息
        val message = when {
            // Enter, follow and guard actions show fixed strings instead of content.content; only
            // barrage and the fallback case display the sender's own text.
            item.action == MessageActionEnum.ENTER.value() -> {
                ChatItemSpannedHelper.foregroundColorSpanned(ResUtils.color(R.color.lib_live_textColorReportHint), context.getString(R.string.lib_live_entered_live_room))
            }
            item.action == MessageActionEnum.ATTENTION.value() -> {
                ChatItemSpannedHelper.foregroundColorSpanned(ResUtils.color(R.color.lib_live_textColorReportHint), context.getString(R.string.lib_live_followed_anchor))
            }
            item.action == MessageActionEnum.GUARD.value() -> {
                ChatItemSpannedHelper.foregroundColorSpanned(ResUtils.color(R.color.lib_live_textColorMsgGuard), context.getString(R.string.lib_live_guarded_anchor))
            }
            item.action == MessageActionEnum.BARRAGE.value() -> {
                // The leading space separates the formatted barrage text from the nickname span
                // appended just before it.
                ChatItemSpannedHelper.foregroundColorSpanned(ResUtils.color(R.color.theme_colorWhite), " " + ResUtils.string(R.string.lib_live_send_barrage_colon, content.content))
            }
            else -> ChatItemSpannedHelper.foregroundColorSpanned(ResUtils.color(R.color.theme_colorWhite), content.content)
        }
        builder.append(message)

        holder.itemView.tvMsg.text = builder

        holder.itemView.clickWithTrigger {
            // The lambda captures content, not item, and reads adapterPosition at tap time. The
            // callback therefore gets the row's current position, or RecyclerView.NO_POSITION
            // (-1).
            onItemClick.invoke(content.show_id, holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
