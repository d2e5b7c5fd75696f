/*
 * Shows one game class entry with its name, its icon and an optional live badge, and reports taps
 * through the onItemClick callback passed to the constructor. Labels are turned white only when
 * isBlackStyle is set.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.image.ImageLoader
import com.selreria.game.R
import com.selreria.game.bean.GameClassBean

class GameClassItemView constructor(private val isBlackStyle: Boolean=false,private val livingGameType:String?="",private val onItemClick: (GameClassBean?, position: Int) -> Unit) : ItemViewDelegate<GameClassBean, GameClassItemView.ViewHolder>() { private var mContext: Context? = null
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): GameClassItemView.ViewHolder {
          mContext = context
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_game_class, parent, false)
          return GameClassItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: GameClassItemView.ViewHolder, item: GameClassBean) {
          if (isBlackStyle) {
               holder.itemView.findViewById<TextView>(R.id.tvGameClass).setTextColor(Color.WHITE)
          }
          // The position is read when the tap happens, not at bind time, so it follows later moves
          // in the adapter. RecyclerView reports NO_POSITION (-1) if the row has since been
          // removed.
          holder.itemView.setOnClickListener { onItemClick(item, holder.adapterPosition) }
          // The badge shows only when the item's game_type equals livingGameType. With the default
          // empty string, only items whose game_type is empty match.
          holder.itemView.findViewById<ImageView>(R.id.ivLivingFlag).visibility = if (item.game_type == livingGameType){
               ImageLoader.load(R.drawable.game_ic_game_live, holder.itemView.findViewById(R.id.ivLivingFlag))
               View.VISIBLE
          } else View.GONE
          holder.itemView.findViewById<TextView>(R.id.tvGameClass).text = item.name
          // The icon is loaded through ImageLoader, with common_ic_game_placeholder as the
          // placeholder image.
          ImageLoader.loadPlaceHolder(item.icon,holder.itemView.findViewById(R.id.ivGameClass), R.drawable.common_ic_game_placeholder)
     }
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
