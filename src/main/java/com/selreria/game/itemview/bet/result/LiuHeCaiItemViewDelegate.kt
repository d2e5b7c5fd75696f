/*
 * Renders drawn numbers as coloured balls, each with its zodiac label underneath. Each numeric
 * item gets a red, blue or green background depending on which list it falls in. BetHelper
 * supplies the label for that number and this delegate's date. Any item that is not a number
 * becomes a smaller plus-sign icon with no text. Size and text size come from
 * ShengXiaoItemViewDelegate, and color sets the label's text colour.
 */
package com.selreria.game.itemview.bet.result

import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selreria.game.R
import com.selreria.game.utils.BetHelper

class LiuHeCaiItemViewDelegate(size: Int, textSize: Float, @ColorRes val color: Int, val date: String?) : ShengXiaoItemViewDelegate(size,textSize) {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // 对开奖数字进行判断并设置背景
        when (item.toIntOrNull()) {
            1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46 ->
                // 结果分类为红色
                holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.game_bg_prize_round_red)
            3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48 ->
                // 结果分类为蓝色
                holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.game_bg_prize_round_blue)
            // Example: with size 80, the plus sign becomes 40 by 40 with a 20 top margin, which
            // centres it against full-size balls. The return skips the label lookup and the colour
            // settings below.
            null -> {
                holder.itemView.findViewById<TextView>(R.id.tvNumber).layoutParams.let { layoutParams ->
                    (layoutParams as? LinearLayout.LayoutParams)?.let {
                        it.width = size/2
                        it.height = size/2
                        it.topMargin = size/4
                    }
                    if (layoutParams is LinearLayout.LayoutParams) {
                        holder.itemView.findViewById<TextView>(R.id.tvNumber).setLayoutParams(layoutParams)
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.mipmap.ic_blue_plus_sign)
                holder.itemView.findViewById<TextView>(R.id.tvNumber).text = ""
                holder.itemView.findViewById<TextView>(R.id.tvShengXiao).text = ""
                return
            }
            else ->
                // 结果分类为绿色
                holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.game_bg_prize_round_green)
        }
        // 设置生肖
        holder.itemView.findViewById<TextView>(R.id.tvShengXiao).text = BetHelper.getShengXiao(item, date)

        // Holders are recycled, so one that last showed the plus sign would otherwise stay
        // half-size with a margin. Full size and zero margin are restored here for every numeric
        // item.
        holder.itemView.findViewById<TextView>(R.id.tvNumber).layoutParams.let { layoutParams ->
            (layoutParams as? LinearLayout.LayoutParams)?.let {
                it.width = size
                it.height = size
                it.topMargin = 0
            }
            if (layoutParams is LinearLayout.LayoutParams) {
                holder.itemView.findViewById<TextView>(R.id.tvNumber).setLayoutParams(layoutParams)
            }
        }
        // 开奖数字
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
        holder.itemView.findViewById<TextView>(R.id.tvNumber)
            .setTextColor(holder.itemView.context.resources.getColor(R.color.theme_colorWhite))
        holder.itemView.findViewById<TextView>(R.id.tvShengXiao)
            .setTextColor(ContextCompat.getColor(holder.itemView.context, color))
    }
}
