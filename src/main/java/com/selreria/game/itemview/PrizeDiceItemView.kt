/*
 * Creates rows for PrizeDiceBean items by inflating game_item_prize_dice into a holder that caches
 * no child views. Binding sets nothing, so each row keeps the inflated layout. Unlike the other
 * delegates that take a Context, it stores none.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.PrizeDiceBean

class PrizeDiceItemView constructor() : ItemViewDelegate<PrizeDiceBean, PrizeDiceItemView.ViewHolder>() {
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): PrizeDiceItemView.ViewHolder {
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_prize_dice, parent, false)
          return PrizeDiceItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: PrizeDiceItemView.ViewHolder, item: PrizeDiceBean) {

     }
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
