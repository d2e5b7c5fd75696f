/*
 * Renders a chat-room row announcing another user's bet, and outside the anchor build appends a
 * tappable follow-bet label that passes the bet's order to the callback given at construction.
 * Binding fills one SpannableStringBuilder in a fixed order. First the formatted message is
 * written, then the game name and nickname are styled, then the label is appended. The result is
 * set on tvMsg with a link movement method so the label's click span can fire.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.app.Session
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.utils.BetHelper
import com.selreria.lib_live.R
import com.selreria.theme.ui.support.RadiusBackgroundSpan
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

class ChatRoomGameFollowOrderItemViewDelegate(private val onFollowOrder: (GameFollowOrder) -> Unit) : ItemViewDelegate<GameDoOrderMsg.GameFollowContent, ChatRoomGameFollowOrderItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameDoOrderMsg.GameFollowContent) {
        val builder = SpannableStringBuilder()
        val numberStr = MoneyFormat.format(item.cost)
        val gameName = BetHelper.getGameName(item.game)
        val msg = ResUtils.string(R.string.lib_live_chat_msg_betting, item.nickname, gameName, numberStr)
        // The builder is still empty here. The two styling calls after this one take the same
        // builder and a key string, so they act only on whatever text this call has put into it.
        ChatItemSpannedHelper.insertCoinSpanned(holder.itemView.tvMsg, builder, msg, numberStr)
        ChatItemSpannedHelper.highLightForegroundColorByKey(builder, gameName)
        ChatItemSpannedHelper.foregroundColorByName(builder, item.nickname)
        if (!Session.isAnchorVersion()) {
            // Two spaces separate the message from the follow-bet label.
            builder.append("  ")
            val followBet = SpannableString(ResUtils.string(R.string.betting_follow_bet))
            followBet.setSpan(RadiusBackgroundSpan(), 0, followBet.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Size 10 is in dp because the second argument marks it as device-independent. This
            // span and the other two each cover the whole label, from 0 to its length.
            followBet.setSpan(AbsoluteSizeSpan(10, true), 0, followBet.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            followBet.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // A message without an order still shows the label, but tapping it does
                        // nothing.
                        item.order?.let {
                            onFollowOrder.invoke(it)
                        }
                    }
                }, 0, followBet.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append(followBet)
        }
        holder.itemView.tvMsg.text = builder
        // Without LinkMovementMethod, a ClickableSpan inside a TextView receives no clicks, so the
        // follow-bet label would not respond to taps.
        holder.itemView.tvMsg.movementMethod = LinkMovementMethod.getInstance()//设置超链接可点击
        holder.itemView.tvMsg.setHintTextColor(Color.TRANSPARENT)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
