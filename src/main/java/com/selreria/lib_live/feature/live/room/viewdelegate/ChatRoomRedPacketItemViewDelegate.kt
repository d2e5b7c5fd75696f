/*
 * Renders a chat-room row announcing that someone received a red packet. The bound message's
 * action picks both an icon and a string template. The icon is drawn as an image span at the start
 * of a SpannableStringBuilder. The filled template and the formatted amount then go to
 * ChatItemSpannedHelper, the nickname is coloured on the same builder, and the result is set on
 * the row's text view. Rows are inflated from the shared chat message layout.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class ChatRoomRedPacketItemViewDelegate :
    ItemViewDelegate<ChatMsgRecevieRedPacket, ChatRoomRedPacketItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgRecevieRedPacket) {
        val txtMsg = holder.itemView.findViewById<TextView>(R.id.tvMsg)
        val ssb = SpannableStringBuilder()
        // Three spaces: only the first one carries the icon (see the setSpan range 0 to 1), and
        // the other two leave a gap between the icon and the text.
        val space = "   "
        val spannableString: SpannableString = SpannableString(space)
        val span: ImageSpan =
            object : ImageSpan(holder.itemView.context, when (item.action) {
                
                MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value() -> {
                    R.drawable.lib_live_ic_msg_command_red_packet
                }

                MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value() -> {
                    R.drawable.lib_live_ic_msg_condition_red_packet
                }

                MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value() -> {
                    R.drawable.lib_live_ic_msg_ticker_red_packet
                }

                else -> {
                    0
                }
            }) {
                // Overrides the drawable size so the icon is drawn 12.5dp wide by 16dp tall
                // whatever the resource's own size; SmartUtil.dp2px converts these to pixels for
                // the device density.
                override fun getDrawable(): Drawable {
                    val drawable: Drawable = super.getDrawable()
                    drawable.setBounds(0, 0, SmartUtil.dp2px(12.5f), SmartUtil.dp2px(16f))
                    return drawable
                }
            }
        // The span covers index 0 to 1, so only the first space is replaced by the image.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(spannableString)
        val nickName = item.content?.nickname
        // The formatted amount is used twice: as a template argument and again as the amount
        // handed to insertCoinSpanned.
        val amount = MoneyFormat.format(item.content?.amount)
        // issue_condition 1, 2 or 3 selects the condition name (betting amount, consume amount,
        // watch time). Any other value, including a null content, gives an empty name. Only the
        // condition template uses it.
        val eventName = when (item.content?.issue_condition) {
            1 -> holder.itemView.context.getString(R.string.lib_live_betting_amount)
            2 -> holder.itemView.context.getString(R.string.lib_live_consume_amount)
            3 -> holder.itemView.context.getString(R.string.lib_live_watch_time)
            else -> ""
        }
        // Actions other than the three red-packet receives fall through to an empty content
        // string.
        val content = when (item.action) {
            MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value() -> {
                holder.itemView.context.getString(
                    R.string.lib_live_command_red_packet_receive,
                    nickName,
                    amount
                )
            }

            MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value() -> {
                holder.itemView.context.getString(
                    R.string.lib_live_condition_red_packet_receive,
                    nickName,
                    eventName,
                    amount
                )
            }

            MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value() -> {
                holder.itemView.context.getString(
                    R.string.lib_live_ticket_red_packet_receive,
                    nickName,
                    amount
                )
            }

            else -> {
                ""
            }
        }
        // The icon is already in ssb when the helper receives it. The nickname colouring runs on
        // the same builder afterwards, and only then is the finished text assigned.
        ChatItemSpannedHelper.insertCoinSpanned(txtMsg, ssb, content, amount)
        ChatItemSpannedHelper.foregroundColorByName(ssb, nickName)
        txtMsg.text = ssb
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false so RecyclerView can attach the view itself.
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ViewHolder(
            view
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
