/*
 * Binds a GameSubTitleBean into the betting_item_bet_game_sub row, which has three fixed labels.
 * onBindViewHolder first applies one of two background and text colour sets, chosen by mBgType. It
 * then hides all three labels and shows one label for each entry of titleList, in order.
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
import com.selreria.betting.bean.ui.GameSubTitleBean

/**
 * Only the exact string "1" selects the first colour set, and every other mBgType value, including
 * the default, uses the second.
 */
class GameTitleSubItemView(private val mBgType: String = "0") :
    ItemViewDelegate<GameSubTitleBean, GameTitleSubItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_game_sub, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameSubTitleBean) {

        if (mBgType == "1") {
            holder.itemView.setBackgroundColor(Color.parseColor("#CC1A1A1A"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F4F4F4"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).setTextColor(Color.parseColor("#666666"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).setTextColor(Color.parseColor("#666666"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).setTextColor(Color.parseColor("#666666"))
        }

        // All labels are hidden first because a recycled row may still show labels from a longer
        // list it held before.
        holder.itemView.findViewById<TextView>(R.id.tvGameSub1).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvGameSub2).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvGameSub3).visibility = View.GONE
        // Each check reveals one more label, so a titleList of size 2 shows tvGameSub1 and
        // tvGameSub2 and leaves tvGameSub3 gone. An empty list shows no label, and entries past
        // the third are not displayed.
        if (item.titleList.size > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).text = item.titleList[0]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).visibility = View.VISIBLE
        }
        if (item.titleList.size > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).text = item.titleList[1]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).visibility = View.VISIBLE
        }
        if (item.titleList.size > 2) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).text = item.titleList[2]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).visibility = View.VISIBLE
        }
    }

    /**
     * The holder keeps no view references, so each bind looks the labels up again with
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
