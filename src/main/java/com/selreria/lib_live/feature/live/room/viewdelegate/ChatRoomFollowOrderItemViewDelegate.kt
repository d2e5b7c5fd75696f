/*
 * Binds a chat row that announces another user's bet, using only the first entry of item.detail.
 * It formats a localized message from the nickname, match names, play text and formatted stake. It
 * then runs the message through ChatItemSpannedHelper to put the coin icon before the stake,
 * highlight the play and color the nickname, in that order. Unless the app is the anchor version,
 * it appends a small rounded follow-bet label whose ClickableSpan calls onFollowOrder with the
 * item.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.common.app.Session
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.support.RadiusBackgroundSpan
import kotlinx.android.synthetic.main.lib_live_item_live_room_chat_msg.view.*

class ChatRoomFollowOrderItemViewDelegate(
    val onFollowOrder: (betsContent: ChatMsgFollowOrder.FollowOrderContent) -> Unit
) : ItemViewDelegate<ChatMsgFollowOrder.FollowOrderContent, ChatRoomFollowOrderItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder, item: ChatMsgFollowOrder.FollowOrderContent
    ) {
        holder.itemView.run {
            // With no detail entry, vsName becomes empty and the play parts fall back to empty
            // strings.
            val playItem = item.detail?.firstOrNull()
            val vsName =
                if (playItem == null) "" else "${playItem.home_team_name} VS ${playItem.away_team_name}"
            val playName = playItem?.handicap
            val trend = BetsStaticVar.getTrendStr(
                playItem?.trend ?: "", playItem?.home_team_name, playItem?.away_team_name
            )
            val stake = MoneyFormat.format(item.stake)
            // Example: play_name "P", trend "T" and handicap "H" give "P-T H". An empty or null
            // handicap gives "P-T".
            val play =
                "${playItem?.play_name ?: ""}-$trend${if (!playName.isNullOrEmpty()) " $playName" else ""}"
            // The stake string is also the key handed to insertCoinSpanned, so the coin lands
            // before the first place the stake text appears in msg.
            val msg = ResUtils.string(
                R.string.lib_live_chat_msg_betting,
                item.nickname,
                vsName,
                " $play $stake"
            )

            // insertCoinSpanned must run first, because it is the step that appends msg, and the
            // two coloring calls only search text already in the builder.
            tvMsg.text = SpannableStringBuilder().also { spannableStringBuilder ->
                ChatItemSpannedHelper.insertCoinSpanned(
                    tvMsg, spannableStringBuilder,
                    msg, stake
                )
                //高亮盘口
                ChatItemSpannedHelper.highLightForegroundColorByKey(spannableStringBuilder, play)
                //名称颜色
                ChatItemSpannedHelper.foregroundColorByName(spannableStringBuilder, item.nickname)
                //你也买买买
                if (!Session.isAnchorVersion())
                    spannableStringBuilder.run {
                        // Two spaces separate the message from the follow-bet label.
                        append("  ")
                        val span = SpannableString(ResUtils.string(R.string.betting_follow_bet))
                        span.setSpan(RadiusBackgroundSpan(), 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The true flag makes the size 10 dp rather than 10 px.
                        span.setSpan(AbsoluteSizeSpan(10, true), 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        span.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Passes the whole bound item, not just the first detail entry, to
                                // the callback given in the constructor.
                                onFollowOrder(item)
                            }
                        }, 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        append(span)
                    }
            }
            // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan.
            // It is set even when no label is appended.
            tvMsg.movementMethod = LinkMovementMethod.getInstance()
            tvMsg.setHintTextColor(Color.TRANSPARENT)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.lib_live_item_live_room_chat_msg, parent, false
        )
        return ViewHolder(view)
    }

    // Holds no fields; tvMsg is reached through the synthetic view property on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
