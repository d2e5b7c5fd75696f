/*
 * Provides the MultiType delegate for plain String items. onCreateViewHolder inflates
 * game_item_platform_menu and stores the Context in mContext. onBindViewHolder leaves the views
 * untouched, so this code does not display the String value.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

class PlatformMenuItemView : ItemViewDelegate<String, PlatformMenuItemView.ViewHolder>() { private var mContext: Context? = null
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): PlatformMenuItemView.ViewHolder {
          mContext = context
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_platform_menu, parent, false)
          return PlatformMenuItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: PlatformMenuItemView.ViewHolder, item: String) {

     }
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
