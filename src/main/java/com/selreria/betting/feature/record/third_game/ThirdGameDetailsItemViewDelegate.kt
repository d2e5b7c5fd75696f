/*
 * Shows one ThirdGameRecord per row of a MultiType list. onCreateViewHolder inflates the row
 * layout. onBindViewHolder writes the game type, creation time and total cost into the row and
 * makes the whole row open that record's detail screen through AppRouter. The holder keeps no view
 * references, so every bind looks the views up again.
 */
package com.selreria.betting.feature.record.third_game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.router.AppRouter
import com.selreria.theme.ui.widgets.clickWithTrigger

class ThirdGameDetailsItemViewDelegate : ItemViewDelegate<ThirdGameRecord, ThirdGameDetailsItemViewDelegate.ViewHolder>() {

    private var mContext: Context? = null


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.mContext = context
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_third_game_record, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * The click lambda captures the item passed to this bind, so a reused holder opens the record
     * it currently shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ThirdGameRecord) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.game_type
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvAmount).text = item.total_cost
        holder.itemView.clickWithTrigger {
            AppRouter.routeThirdGameRecordDetailsActivity(item)
        }
    }

    /**
     * Holds only itemView; the views are found by id in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
