/*
 * Renders one MyLevel.LevelAuthority as a card in the level carousel of MyLevelActivity.
 * onCreateViewHolder inflates main_item_level_authority, and onBindViewHolder fills its title,
 * monthly-bonus and upgrade-bonus texts.
 */
package com.selreria.main.feature.user.mylevel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class LevelAuthorityViewDelegate : ItemViewDelegate<MyLevel.LevelAuthority, LevelAuthorityViewDelegate.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_level_authority, parent, false)
        return ViewHolder(view)
    }

    /**
     * ViewHolder caches no views, so every bind looks the three TextViews up again. The title is
     * formatted through main_vip_enjoy with item.title as the argument, while the two bonus values
     * are shown exactly as received.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: MyLevel.LevelAuthority) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipTitle).text =
            ResUtils.string(R.string.main_vip_enjoy, item.title)
        holder.itemView.findViewById<TextView>(R.id.tvMonthMoney).text = item.monthly_bonus
        holder.itemView.findViewById<TextView>(R.id.tvUpgradeMoney).text = item.upgrade_bonus
    }


}
