/*
 * Binds a LeagueItemBean into the betting_item_bet_league row: tap handling, the league icon
 * loaded through ImageLoader with a default logo as placeholder, the name and the expand checkbox.
 * The bottom divider shows only for a collapsed league that is not the adapter's last row.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.common.image.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger

class LeagueItemView(private var mOnGameItemClickListener: OnGameItemClickListener<LeagueItemBean>? = null) :
    ItemViewDelegate<LeagueItemBean, LeagueItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_league, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LeagueItemBean) {
        // The listener is registered on each bind, and the position passed to it is the one
        // current at tap time.
        holder.itemView.clickWithTrigger {
            mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
        }
        ImageLoader.loadPlaceHolder(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.ivLeagueLogo),R.drawable.betting_ic_default_logo1)
        holder.itemView.findViewById<TextView>(R.id.tvLeagueName).text = item.name
        holder.itemView.findViewById<CheckBox>(R.id.cbLeagueExpand).isChecked = item.isExpand

        // adapterItems is the adapter's whole item list, so the last-row test counts every item
        // type. With 10 items, the row at position 9 hides its divider even when collapsed.
        if (item.isExpand || holder.adapterPosition == adapterItems.size - 1) {
            holder.itemView.findViewById<View>(R.id.vLeagueBottomBorder).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.vLeagueBottomBorder).visibility = View.VISIBLE
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
