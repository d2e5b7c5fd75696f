/*
 * Writes the item string unchanged into tvNumber; no parsing happens, so non-numeric text appears
 * as given.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView

import com.selreria.game.R

class ShiYiXuanWuItemViewDelegate(size: Int, textSize: Float, bgResId: Int? = null)
    : PrizeNumberItemViewDelegate(size, textSize, bgResId) {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
