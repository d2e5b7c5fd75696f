/*
 * Binds each drawn number as plain text into tvNumber, keeping the parent's size, text size and
 * optional background, which are applied when the view is created.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView
import androidx.annotation.DrawableRes
import com.selreria.game.R

class KuaiLeShiFenItemViewDelegate(size: Int, textSize: Float, @DrawableRes bgResId: Int? = null) :
    PrizeNumberItemViewDelegate(size, textSize, bgResId) {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
}
