/*
 * Shows each String of a MultiType list as a score in the betting_item_bet_score row, and gives
 * the adapter's last row a different text colour from the rest.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R

class ScoreItemView :
    ItemViewDelegate<String, ScoreItemView.ViewHolder>() {

    private var mContext: Context? = null

    /**
     * The row is inflated with attachToRoot false, which leaves RecyclerView to attach it.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_score, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvScore).text = item
        // Both branches set the colour because rows are recycled. With three items, position 2
        // gets #ffffff and positions 0 and 1 get #B3FFFFFF.
        if (holder.adapterPosition == adapterItems.size - 1) {
            holder.itemView.findViewById<TextView>(R.id.tvScore).setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvScore).setTextColor(Color.parseColor("#B3FFFFFF"))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
