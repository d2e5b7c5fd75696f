/*
 * Binds a RoomGuard.GuardItem into the lib_live_item_first_guard row for a multitype RecyclerView
 * adapter. onCreateViewHolder inflates the row. onBindViewHolder fills in the name with a sex
 * icon, the gift amount behind a styled label, the level badge and the avatar, then wires a click
 * that passes the item's show_id to the constructor callback. Unlike GuardItemViewDelegate, it
 * shows no guard badge.
 */
package com.selreria.lib_live.feature.live.guard

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_first_guard.view.*

class GuardFirstItemViewDelegate(private val onItemClick: (showId: String) -> Unit) :
    ItemViewDelegate<RoomGuard.GuardItem, GuardFirstItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RoomGuard.GuardItem) {
        holder.itemView.apply {
            tvName.text = item.nickname
            // The sex icon goes in the end (right) slot of tvName; the other three slots get 0,
            // which clears them.
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                when (item.sex) {
                    // Only sex 1 gets the man icon; every other value, including unknown ones,
                    // falls through to the girl icon.
                    1 -> R.drawable.lib_live_ic_live_room_man
                    else -> R.drawable.lib_live_ic_live_room_girl
                },
                0
            )
            // giftText.length bounds both spans below, so only the label and not the space or
            // formatted amount after it is recoloured and resized.
            val giftText = ResUtils.string(R.string.lib_live_week_gift)
            val giftStringBuilder = SpannableString(
                "$giftText ${MoneyFormat.format(item.gift_money)}"
            )
            giftStringBuilder.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.theme_textColorSecondary)),
                0,
                giftText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // This shrinks the label relative to the amount; it covers the same range as the
            // colour span.
            giftStringBuilder.setSpan(
                RelativeSizeSpan(0.7647059f),
                0,
                giftText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvMoney.text = giftStringBuilder
            ImageLoader.loadVip(item.type, item.vip, ivLevel)
            ImageLoader.loadCircleCrop(item.avatar, ivAvatar)
            // The listener is reset on every bind, so a recycled row reports the item it currently
            // shows; a null show_id makes the click do nothing.
            clickWithTrigger {
                val sid = item.show_id ?: return@clickWithTrigger
                onItemClick.invoke(sid)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_first_guard, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
