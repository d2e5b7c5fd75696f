/*
 * Shows the chat room's connection state as a row in the chat list. The bound enum picks the
 * message text and colour. For DISCONNECT and ERROR the text is built by span(), which tints the
 * whole line with the warning colour and the retry word with the error colour. The wording depends
 * on whether the viewer is the anchor, which is read from the optional LiveData both at bind time
 * and at click time. A click reports the row's adapter position through onItemClick, but only for
 * the retryable states.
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
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * Only read, never observed, so a change takes effect at the next bind or click; a null LiveData
 * counts as not the anchor.
 */
class ChatRoomStatusItemViewDelegate(
    private var isAnchor: MutableLiveData<Boolean>? = null,
    private val onItemClick: ((String, Int) -> Unit)? = null,
) :
    ItemViewDelegate<ChatRoomConnectStatusEnum, ChatRoomStatusItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatRoomConnectStatusEnum) {
        val context = holder.itemView.context
        // Each branch sets the colour before returning its text, because the same TextView is
        // reused across states.
        holder.itemView.findViewById<TextView>(R.id.tvMsg).text = when (item) {
            ChatRoomConnectStatusEnum.CONNECTED -> {
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(
                    context.resources.getColor(R.color.theme_colorWhite)
                )
                context.getString(R.string.lib_live_chat_room_status_tips_connect_success)
            }

            ChatRoomConnectStatusEnum.CONNECTING -> {
                holder.itemView.findViewById<TextView>(R.id.tvMsg).setTextColor(
                    context.resources.getColor(R.color.lib_live_textColorMsgWarning)
                )
                context.getString(R.string.lib_live_chat_room_status_tips_connecting)
            }

            ChatRoomConnectStatusEnum.DISCONNECT -> {
                val retry = context.getString(R.string.lib_live_retry)
                // Both roles get a disconnect message with the retry word inserted, so span() can
                // find and colour it.
                val text = if (isAnchor()) {
                    context.getString(
                        R.string.lib_live_anchor_chat_room_status_tips_disconnect,
                        retry
                    )
                } else {
                    context.getString(
                        R.string.lib_live_audience_chat_room_status_tips_disconnect,
                        retry
                    )
                }
                span(
                    holder.itemView.findViewById(R.id.tvMsg),
                   text ,
                    retry
                )
            }
            ChatRoomConnectStatusEnum.ERROR -> {
                val retry = context.getString(R.string.lib_live_retry)
                val text = if (isAnchor()) {
                    context.getString(
                        R.string.lib_live_anchor_chat_room_status_tips_disconnect,
                        retry
                    )
                } else {
                    // This audience ERROR message takes no retry argument; if it lacks the retry
                    // word, span() finds no match and only the warning colour applies.
                    context.getString(
                        R.string.lib_live_chat_room_status_tips_connect_error
                    )
                }
                span(
                    holder.itemView.findViewById(R.id.tvMsg),
                    text,
                    retry
                )
            }

            else -> {
                ""
            }
        }
        holder.itemView.clickWithTrigger {
            // && binds tighter than ||, so DISCONNECT always fires the callback while ERROR fires
            // it only for the anchor; clicks in the other states do nothing. adapterPosition is
            // read at click time, not at bind time.
            if (item == ChatRoomConnectStatusEnum.DISCONNECT || item == ChatRoomConnectStatusEnum.ERROR && isAnchor()) {
                onItemClick?.invoke(
                    "",
                    holder.adapterPosition
                )
            }
        }
    }

    private fun isAnchor(): Boolean {
        // A null LiveData and a null value both give false.
        return isAnchor?.value == true
    }

    /**
     * Sets the TextView colour itself as a side effect, and colours only the first occurrence of
     * string, from index to index + length. Example: content "Connection lost, Retry" with string
     * "Retry" gives index 17, so the error colour covers 17 to 22.
     */
    private fun span(txtMsg: TextView, content: String, string: String): SpannableString {
        val context = txtMsg.context
        txtMsg.setTextColor(context.resources.getColor(R.color.lib_live_textColorMsgWarning))
        val spannableStringBuilder = SpannableString(content)
        val index = spannableStringBuilder.indexOf(string)
        if (index >= 0) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.lib_live_textColorMsgError)),
                index,
                index + string.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
