/*
 * Displays each drawn number as text in a sized TextView. Size, text size and an optional
 * background are all fixed per delegate. onCreateViewHolder applies these once to each new view.
 * onBindViewHolder only changes the text, so subclasses that override binding still get the
 * sizing.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

open class PrizeNumberItemViewDelegate(
    protected val size: Int,
    protected val textSize: Float,
    @DrawableRes protected val bgResId: Int? = null,
) : ItemViewDelegate<String, PrizeNumberItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_prize_number, parent, false)

        // These settings hold for every holder this delegate creates, so they are set at creation
        // and not on each bind.
        var layoutParams = itemView.findViewById<TextView>(R.id.tvNumber).layoutParams
        itemView.findViewById<TextView>(R.id.tvNumber).apply {
            // This TextView overload reads the value as scaled pixels (sp).
            setTextSize(this@PrizeNumberItemViewDelegate.textSize)
        }
        (layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = size
            it.height = size
            itemView.findViewById<TextView>(R.id.tvNumber).setLayoutParams(layoutParams)
        }
        // A null bgResId leaves whatever background the layout file defines.
        bgResId?.let {
            itemView.findViewById<TextView>(R.id.tvNumber).apply {
                setBackgroundResource(bgResId)
            }
        }

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).apply {
            text = item
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
