/*
 * Renders a chat row for a reward sent to the anchor. The amount is formatted and placed with the
 * nickname into the reward template. The builder then goes through the same ChatItemSpannedHelper
 * steps as the other chat rows before it is shown in the shared chat message layout.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R

class ChatRoomRewardItemViewDelegate :
    ItemViewDelegate<ChatMsgReward.RewardContent, ChatRoomRewardItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMsgReward.RewardContent) {
        val txtMsg = holder.itemView.findViewById<TextView>(R.id.tvMsg)
        // Set on every bind, so the reward colour applies whatever item the reused view showed
        // before.
        txtMsg.setTextColor(ResUtils.color(R.color.lib_live_textColorReward))
        val amount = MoneyFormat.format(item.amount)
        val content = ResUtils.string(R.string.lib_live_chat_msg_reward_to_anchor, item.nickname, amount)
        // Unlike the red-packet row, the builder starts empty, so no icon comes before the text.
        val ssb = SpannableStringBuilder()
        ChatItemSpannedHelper.insertCoinSpanned(txtMsg, ssb, content, amount)
        ChatItemSpannedHelper.foregroundColorByName(ssb, item.nickname)
        txtMsg.text = ssb
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_live_room_chat_msg, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
