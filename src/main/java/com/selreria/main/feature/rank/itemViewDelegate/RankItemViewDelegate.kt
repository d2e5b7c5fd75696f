/*
 * Binds one ranking entry to a row inflated from main_item_rank, for use in a multitype list.
 * onCreateViewHolder inflates the row and onBindViewHolder fills avatar, VIP badge, gender icon,
 * name and position, then chooses the trailing content from the RankTypeEnum given at
 * construction. For RICH and STAR, a user who is live gets a living icon that opens the player;
 * otherwise a formatted money line is shown, and BETTING shows round and win-rate text. Tapping
 * the row hands the item's show_id to onItemClick.
 */
package com.selreria.main.feature.rank.itemViewDelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_item_rank.view.*

class RankItemViewDelegate(private val type: RankTypeEnum,private val onItemClick: (String) -> Unit) : ItemViewDelegate<RankItem, RankItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RankItem) {
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.ivAvatar)
        ImageLoader.loadVip(item.type, item.vip, holder.itemView.ivLevel)
        // The icon goes in the end slot; sex 1 or 2 picks a drawable, and any other value passes
        // 0, which leaves that slot empty.
        holder.itemView.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
            when (item.sex) {
                1 -> R.drawable.lib_live_ic_live_room_man
                2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            } , 0) //设置男女icon
        holder.itemView.tvName.text = item.nickname
        holder.itemView.tvRanking.text = item.index.toString()
        when(type){
            RankTypeEnum.RICH, RankTypeEnum.STAR -> {
                // A null live_id and the string "0" are both treated as not live.
                if(item.live_id == "0" || item.live_id == null){//未直播
                    // money is converted with strToDouble and shortened by formatKM before being
                    // placed in the common_rank_behind text.
                    holder.itemView.tvExtra.text = ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(item.money.strToDouble()))
                    holder.itemView.tvExtra.visibility = View.VISIBLE
                    holder.itemView.ivLiving.visibility = View.GONE
                }else{
                    holder.itemView.tvExtra.visibility = View.GONE
                    holder.itemView.ivLiving.visibility = View.VISIBLE
                    ImageLoader.load(R.drawable.main_ic_living, holder.itemView.ivLiving)
                    // The player is opened with a one-element list holding only this live_id,
                    // starting at index 0, under the SINGLE category.
                    holder.itemView.ivLiving.clickWithTrigger {
                        val liveItem = LiveItem().apply { live_id = item.live_id }
                        AppRouter.routePlayerActivity(arrayOf(liveItem), 0, LiveListCategoryParams(live_category_id = LiveCategoryIdEnums.SINGLE.value()))
                    }
                }
            }
            RankTypeEnum.BETTING -> {
                // Text is set only for BettingRankItem entries, while the visibility below is set
                // for every item of this type.
                if (item is BettingRankItem) {
                    // Two lines: the round counts from all_num and win_num, then
                    // winning_probability as the win rate.
                    holder.itemView.tvExtra.text = ResUtils.string(R.string.main_round, item.all_num, item.win_num) + "\n" + ResUtils.string(R.string.main_win_rate, item.winning_probability)
                }
                holder.itemView.tvExtra.visibility = View.VISIBLE
                holder.itemView.ivLiving.visibility = View.GONE
            }
            else -> {
                holder.itemView.tvExtra.text = ResUtils.string(R.string.common_rank_behind, MoneyFormat.formatKM(item.money.strToDouble()))
                holder.itemView.tvExtra.visibility = View.VISIBLE
                holder.itemView.ivLiving.visibility = View.GONE
            }
        }
        holder.itemView.clickWithTrigger {
            onItemClick(item.show_id)
        }
    }

    // attachToRoot is false, so parent only supplies layout params and the list attaches the view
    // itself.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_rank, parent, false)
        return ViewHolder(view)
    }

    // Holds no fields; views are read through synthetic accessors on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
