/*
 * Supplies the MultiType delegate for BetsDiceBean rows. onCreateViewHolder inflates
 * game_item_bets_two_dice into a plain ViewHolder and keeps the Context in mContext.
 * onBindViewHolder sets no views, so every row shows the layout exactly as inflated.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.BetsDiceBean

class BetsTwoDiceItemView : ItemViewDelegate<BetsDiceBean, BetsTwoDiceItemView.ViewHolder>() { private var mContext: Context? = null
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): BetsTwoDiceItemView.ViewHolder {
          mContext = context
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_bets_two_dice, parent, false)
          return BetsTwoDiceItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: BetsTwoDiceItemView.ViewHolder, item: BetsDiceBean) {

     }
     /**
      * Holds only itemView and caches no child views.
      */
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
