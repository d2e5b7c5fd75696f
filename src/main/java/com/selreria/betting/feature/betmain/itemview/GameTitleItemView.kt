/*
 * Binds a GameTitleBean into the betting_item_bet_game row of a MultiType list: onCreateViewHolder
 * inflates the row, and onBindViewHolder fills it each time the row shows an item. Binding sets
 * the name and the expand checkbox from the bean. It picks one of two colour sets from mBgType and
 * hides the bottom border while the group is expanded. Taps go to the optional listener.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * mBgType is compared to the string "1" exactly, and any other value, including the default "0",
 * gets the second colour set.
 */
class GameTitleItemView(private val mBgType: String = "0", private var mOnGameItemClickListener: OnGameItemClickListener<GameTitleBean>? = null) :
    ItemViewDelegate<GameTitleBean, GameTitleItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_game, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameTitleBean) {
        if (mBgType == "1") {
            holder.itemView.setBackgroundColor(Color.parseColor("#E64D4D4D"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#aaaaaa"))
        }
        // The listener is set again on every bind because rows are recycled.
        // holder.adapterPosition is read when the tap happens, not when the row is bound.
        holder.itemView.clickWithTrigger {
            mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<TextView>(R.id.tvGameName).text = item.name
        holder.itemView.findViewById<CheckBox>(R.id.cbGameExpand).isChecked = item.isExpand
        if (mBgType == "1") {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#929292"))
        } else {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#F7F7F7"))
        }
        // Both branches set visibility, so a recycled row never keeps the border state of the item
        // it showed before.
        if (item.isExpand) {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).visibility = View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
