/*
 * Shows one drawn number per PrizeNumberBean in the game_item_prize_liuhecai_number layout, as
 * text on a red rounded background.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.PrizeNumberBean

class PrizeNumberItemView constructor() : ItemViewDelegate<PrizeNumberBean, PrizeNumberItemView.ViewHolder>() {
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): PrizeNumberItemView.ViewHolder {
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_prize_liuhecai_number, parent, false)
          return PrizeNumberItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: PrizeNumberItemView.ViewHolder, item: PrizeNumberBean) {
          // toString renders the number as it is, so 7 shows as "7" with no padding.
          holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item.number.toString()
          // The background is set again on every bind, so a recycled view gets the red shape
          // whatever it held before.
          holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.game_bg_prize_roundrect_red)
     }
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
