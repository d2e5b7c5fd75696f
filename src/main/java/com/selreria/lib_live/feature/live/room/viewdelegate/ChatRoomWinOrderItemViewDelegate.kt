/*
 * Renders a winning-bet chat message as a single spannable line in the shared chat-row layout.
 * showWinOrder puts a trophy image span in front. It then builds the sentence from the nickname, a
 * game label and the formatted amount, and hands the builder to ChatItemSpannedHelper for the
 * amount, name and game styling. The final builder becomes the TextView text.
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
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 中奖消息
 */
class ChatRoomWinOrderItemViewDelegate :
    ItemViewDelegate<ChatMsgWinOrder, ChatRoomWinOrderItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgWinOrder) {
        holder.itemView.findViewById<TextView>(R.id.tvMsg).showWinOrder(item)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun TextView.showWinOrder(order: ChatMsgWinOrder) {
        val sb = SpannableStringBuilder()
        /**
         * Three spaces, with the image span covering only index 0 to 1. The two spaces after it
         * are left as plain gaps between the logo and the sentence.
         */
        val spannedLogo = SpannableString("   ").apply {
            setSpan(object :
                ImageSpan(context, R.drawable.betting_ic_winning) {
                // The drawable bounds are forced to 30 by 15 dp, converted with dp2px. The logo is
                // drawn at that size whatever the resource's intrinsic size is.
                override fun getDrawable(): Drawable {
                    return super.getDrawable().apply {
                        setBounds(
                            0, 0, SmartUtil.dp2px(30f),
                            SmartUtil.dp2px(15f)
                        )
                    }
                }
            }, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        sb.append(spannedLogo)
        //显示的奖金
        val amount= MoneyFormat.format(order.content?.amount)
        val userName=order.content?.nickname
        /**
         * game is assigned exactly once in each branch, so it can stay a val and be reused for the
         * highlight call after the if.
         */
        val game: String?
        val content = if (order.action == MessageActionEnum.WIN_ORDER.value()) {
            // For WIN_ORDER the label comes from sport_type. An unrecognised sport type gives an
            // empty string, which is then also the highlight key.
            game = when (order.content?.sport_type) {     //项目  足篮球网电
                RoomGameEnum.FOOTBALL.value() -> ResUtils.string(R.string.betting_football)
                RoomGameEnum.BASKETBALL.value() -> ResUtils.string(R.string.betting_basketball)
                RoomGameEnum.TENNIS.value() -> ResUtils.string(R.string.betting_tennis)
                RoomGameEnum.ELECTRONIC_SPORTS.value() -> ResUtils.string(R.string.betting_esports)
                else -> ""
            }
            ResUtils.string(R.string.lib_live_chat_msg_betting_winning,
                userName,
                game,
                amount
            )
        } else {
            // Any other action uses game_name and a different sentence template.
            game = order.content?.game_name
            ResUtils.string(R.string.lib_live_chat_msg_betting_game_winning,
                userName,
                game,
                amount
            )
        }
        //奖金
        ChatItemSpannedHelper.insertCoinSpanned(this,sb,content,amount)
        //用户名字
        ChatItemSpannedHelper.foregroundColorByName(sb,userName)
        //赛事名称
        ChatItemSpannedHelper.highLightForegroundColorByKey(sb,game)
        text=sb
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ChatRoomWinOrderItemViewDelegate.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        )
    }
}
