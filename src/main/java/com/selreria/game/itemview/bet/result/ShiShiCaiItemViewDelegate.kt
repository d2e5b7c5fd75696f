/*
 * Puts each item string as is into tvNumber, with no parsing, so any text, numeric or not, is
 * shown.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView

import com.selreria.game.R

class ShiShiCaiItemViewDelegate(size: Int, textSize: Float, bgResId: Int? = null)
    : PrizeNumberItemViewDelegate(size, textSize, bgResId) {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
