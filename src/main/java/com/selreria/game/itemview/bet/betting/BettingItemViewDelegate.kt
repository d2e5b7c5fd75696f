/*
 * Builds one RecyclerView cell per bet option for a MultiType adapter. When a holder is created,
 * the fixed bettingKey decides which IBetItemView child goes into the flItemViewHolder frame. On
 * each bind, that child is fetched back as the frame's first child and redrawn from the
 * BetItemInfo. A click flips the item's isSelected, redraws the child and only then calls the
 * listener, so the listener sees the new state.
 */
package com.selreria.game.itemview.bet.betting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.itemview.bet.betting.items.IBetItemView
import com.selreria.game.itemview.bet.betting.items.RectangleBetItemView
import com.selreria.game.itemview.bet.betting.items.SingleDiceBetItemView
import com.selreria.game.itemview.bet.betting.items.ThreeDiceBetItemView
import com.selreria.game.itemview.bet.betting.items.TwoDiceBetItemView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * One delegate serves one bet type, so every cell it creates gets the same child view class. With
 * a null onItemClickListener, clicks still toggle and redraw the item.
 */
class BettingItemViewDelegate(
    private val bettingKey: String,
    private val isBlackStyle: Boolean = false,
    private val onItemClickListener: ((item: BetItemInfo) -> Unit)?
) : ItemViewDelegate<BetItemInfo, BettingItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_betting, parent, false)
        // In black style the root row stretches to the parent's width instead of keeping the width
        // from the layout file.
        if (isBlackStyle) {
            itemView.findViewById<LinearLayout>(R.id.rootLayout).apply {
                layoutParams = layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        // Keys that match none of the three BetTypeEnum cases fall back to RectangleBetItemView.
        // For keys starting with "4d_qiu" in black style it is forced to a 26dp square; otherwise
        // it gets 0, which it treats as "keep the layout's size".
        val childItemView: View = when {
            bettingKey == BetTypeEnum.SAN_JUN.value() ||
                bettingKey == BetTypeEnum.SANJUN_REAL.value() -> SingleDiceBetItemView(context)

            bettingKey == BetTypeEnum.DUAN_PAI.value() -> TwoDiceBetItemView(context)

            bettingKey == BetTypeEnum.QUAN_WEI.value() -> ThreeDiceBetItemView(context)

            else -> RectangleBetItemView(
                context, isBlackStyle,
                if (bettingKey.startsWith("4d_qiu") && isBlackStyle) SmartUtil.dp2px(26.0f) else 0
            )
        }
        // onBindViewHolder looks this view up as child 0 of the frame, so nothing may be added to
        // the frame ahead of it.
        itemView.findViewById<FrameLayout>(R.id.flItemViewHolder).addView(childItemView)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetItemInfo) {
        val flItemViewHolder = holder.itemView.findViewById<FrameLayout>(R.id.flItemViewHolder)
        // If the child is not an IBetItemView, the as? cast gives null, so binding and redrawing
        // are skipped, though clicks still toggle isSelected.
        val childItemView = flItemViewHolder?.getChildAt(0) as? IBetItemView
        childItemView?.bind(item)
        // The listener is replaced on every bind so that it captures the item bound now, not one
        // left over from before the holder was recycled.
        holder.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            childItemView?.bind(item)
            onItemClickListener?.invoke(item)
        }

        // 赔率
        holder.itemView.findViewById<TextView>(R.id.tvOdds)?.apply {
            if (isBlackStyle) {
                setTextColor(ResUtils.color(R.color.theme_colorWhite))
            } else {
                setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
            }
            text = item.getFormatOdds()
            // The formatted odds text is set even when the view is hidden, because blank odds
            // decide visibility separately.
            visibility = if (item.odds.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
