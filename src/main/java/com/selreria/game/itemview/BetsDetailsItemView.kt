/*
 * Renders one row of a bet order's details for a MultiType list. Backgrounds alternate by adapter
 * position. The content column shows either text or a row of icons, depending on the game type.
 * The odds, stake and winnings columns show the item's strings unchanged. The state column shows
 * the name BetHelper gives the status.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.bet.BetDetailsItem
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.utils.BetHelper
import com.scwang.smart.refresh.layout.util.SmartUtil

import kotlinx.android.synthetic.main.game_item_bets_details.view.*

class BetsDetailsItemView : ItemViewDelegate<BetDetailsItem, BetsDetailsItemView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_bets_details, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetDetailsItem) {
        // Even positions such as 0 and 2 get white, and odd positions get the background colour.
        // NO_POSITION (-1) gives -1 % 2 == -1, so it takes the odd branch.
        val position = holder.adapterPosition
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.theme_colorWhite)
        } else {
            holder.itemView.setBackgroundResource(R.color.theme_colorBackground)
        }

        with(holder.itemView.tvContent) {
            val builder = SpannableStringBuilder()
            // The item's game_type is copied from the order in BetsRecordsDetailsViewModel before
            // the row is shown, so this lookup sees the order's type.
            when (GameTypeEnum.getGameTypeValue(item.game_type)) {
                GameTypeEnum.YU_XIA_XIE.value() -> {
                    // 鱼虾蟹 板块："quanwei_weitou" 显示文字，其余按图标显示
                    if (item.game_item_key == "quanwei_weitou") {
                        builder.append(BetHelper.getBetItemName(item.game_item_key))
                    } else {
                        val betIcon = BetHelper.getYxxBetIcon(item.game_item_key)
                        // Appends one image span for each icon, in list order. An empty icon list
                        // leaves the content blank.
                        betIcon.forEach {
                            // A single space carries the image, and the span covers its whole
                            // length of 1.
                            val spannableString = SpannableString(" ").apply {
                                setSpan(object : ImageSpan(holder.itemView.context, it) {
                                    override fun getDrawable(): Drawable {
                                        val drawable = super.getDrawable()
                                        // Forces each icon into a 15dp square, whatever the
                                        // drawable's own size.
                                        drawable.setBounds(0, 0, SmartUtil.dp2px(15f), SmartUtil.dp2px(15f))
                                        return drawable
                                    }
                                }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            builder.append(spannableString)
                        }
                    }
                }
                else ->                        // 其他板块，名称为空时直接显示 key
                    builder.append(BetHelper.getBetItemName(item.game_item_key).takeIf { it.isNotBlank() } ?: item.game_item_key)

            }
            // The text is assigned once, after every part has been appended.
            text = builder
        }

        with(holder.itemView.tvOdds) {
            text = item.odds
        }
        with(holder.itemView.tvBets) {
            text = item.cost
        }
        with(holder.itemView.tvState) {
            // The only column that goes through a lookup; the others show the item's strings as
            // they are.
            text = BetHelper.getStatusName(item.status)
        }
        with(holder.itemView.tvWinning) {
            text = item.win_amount
        }
    }
}
