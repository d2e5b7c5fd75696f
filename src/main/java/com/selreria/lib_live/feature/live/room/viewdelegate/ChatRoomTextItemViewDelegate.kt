/*
 * Renders one chat-room message per row. onBindViewHolder picks the text and colour for the
 * message's action, fills the tvMsg TextView, and wires a row click that reports the sender's
 * show_id. The ADMIN and SHUT_UP actions go through the private span extension, which sets the
 * colour itself and returns the sentence with the nickname tinted. The holder keeps no references,
 * so every bind looks up tvMsg by id again.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger

//聊天室聊天消息
class ChatRoomTextItemViewDelegate(private val onItemClick:(userId:String,position:Int)->Unit) :
    ItemViewDelegate<ChatMessage, ChatRoomTextItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMessage) {
        val context = holder.itemView.context
        // Rows are recycled, so any compound drawable left by an earlier bind is cleared before
        // the new text is set.
        holder.itemView.findViewById<TextView>(R.id.tvMsg).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
        // The when yields the text, and each branch also sets the text colour. Without that, a
        // recycled row would keep the colour of whatever message it showed before.
        holder.itemView.findViewById<TextView>(R.id.tvMsg).text = when (item.action) {
            MessageActionEnum.SEND_BUSINESS_CARD.value()->{
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(ResUtils.color(R.color.lib_live_textColorMsgSendCard))
                context.getString(R.string.lib_live_anchor_send_business_card_to, item.content?.nickname)
            }
            MessageActionEnum.KICK.value() -> {
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                context.getString(R.string.lib_live_users_were_kicked, item.content?.nickname)
            }
            // For ADMIN and SHUT_UP the nickname is formatted into the sentence and then passed
            // again as the key to tint. A null nickname becomes an empty key.
            MessageActionEnum.ADMIN.value() -> {
                holder.itemView.findViewById<TextView>(R.id.tvMsg).span(
                    context.getString(
                        R.string.lib_live_users_set_admin,
                        item.content?.nickname
                    ), item.content?.nickname ?: ""
                )
            }
            MessageActionEnum.SHUT_UP.value() -> {
                holder.itemView.findViewById<TextView>(R.id.tvMsg).span(
                    context.getString(
                        R.string.lib_live_users_shutup,
                        item.content?.nickname
                    ), item.content?.nickname ?: ""
                )
            }
            MessageActionEnum.LIVE_START_SUCCESS.value()->{
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                ResUtils.string(R.string.lib_live_live_start_success_msg)
            }
            MessageActionEnum.LIVE_PUSH_DISCONNECT.value()->{
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(ResUtils.color(R.color.lib_live_textColorNetNotFree))
                ResUtils.string(R.string.lib_live_push_disconnect_tips_msg)
            }
            else -> {
                // Any other action shows the raw message body. This branch also restores white,
                // undoing colours set by the card or disconnect branches.
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                item.content?.content
            }
        }
        //点击消息
        holder.itemView.clickWithTrigger {
            // A message without show_id ignores the click. The position is read when the click
            // happens, not when the row is bound.
            item.content?.show_id?.let {
                onItemClick(it,holder.adapterPosition)
            }
        }
    }
    /**
     * Colours the whole view white, then tints only the first occurrence of key in content. For
     * example, if the key starts at index 4 and has length 3, the span covers 4 to 7. If key is
     * not found, indexOf returns -1 and the text is returned with no span.
     */
    private fun TextView.span(content: String, key: String): SpannableString {
        setTextColor(context.resources.getColor(R.color.theme_colorWhite))
        val sp = SpannableString(content)
        val indexStart = sp.indexOf(key, 0)
        if (indexStart >= 0) {
            sp.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.lib_live_textColorLiveRoomChatName)),
                indexStart, indexStart + key.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        return sp
    }
    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. This layout
     * is the same one the win-order delegate uses.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false),
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
