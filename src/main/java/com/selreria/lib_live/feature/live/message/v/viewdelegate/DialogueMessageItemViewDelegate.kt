/*
 * Binds a Card to a chat-bubble row for a MultiType list. onCreateViewHolder inflates
 * lib_live_item_dialogue_message once. onBindViewHolder runs on every reuse and sets the row
 * direction, bubble, avatars, name badges and the content lines built by getContentView. The
 * holder keeps no fields, so every view is looked up by id on each bind.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class DialogueMessageItemViewDelegate :ItemViewDelegate<Card, DialogueMessageItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Card) {
        if (item.send == true) {
            // A send value of true mirrors the whole row so the avatar and bubble sit on the
            // right. False or null keeps the left-side layout.
            holder.itemView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            holder.itemView.findViewById<ConstraintLayout>(R.id.clCard).setBackgroundResource(R.drawable.lib_live_img_dialogue_msg_bubble_right)
        } else {
            holder.itemView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            holder.itemView.findViewById<ConstraintLayout>(R.id.clCard).setBackgroundResource(R.drawable.lib_live_img_dialogue_msg_bubble_left)
        }
        // The card is reset to left-to-right after the row may have been mirrored, so the text and
        // icons inside the bubble keep their normal order on both sides.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clCard).layoutDirection = View.LAYOUT_DIRECTION_LTR
        // The same avatar URL fills both the row avatar and the one inside the card.
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById(R.id.ivCardAvatar))
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = if (item.type == UserTypeEnum.ANCHOR.value()) View.VISIBLE else View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // Sex 1 shows the man icon and 2 the girl icon after the name. Any other value or null
        // passes 0, which clears an icon left by a previous bind.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0,
            when {
                item.sex?.toInt() == 1 -> R.drawable.lib_live_ic_live_room_man
                item.sex?.toInt() == 2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            }, 0)
        // Recycled rows still hold the previous Card's lines, so they are removed before adding
        // new ones. A null content leaves the area empty.
        holder.itemView.findViewById<LinearLayout>(R.id.llContent).removeAllViews()
        item.content?.forEach {
            holder.itemView.findViewById<LinearLayout>(R.id.llContent).addView(
                getContentView(holder.itemView.context, it),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0,SmartUtil.dp2px(5f),0,0)
                }
            )
        }
    }

    private fun getContentView(context: Context,item:Contact): View {
        // Each Contact becomes one 12sp line, so name "Age" and value "25" show as "Age：25". The
        // caller adds 5dp of space above each line.
        return TextView(context).apply {
            this.setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
            this.textSize = 12f
            this.text = item.name+"："+item.value
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_dialogue_message,parent,false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
