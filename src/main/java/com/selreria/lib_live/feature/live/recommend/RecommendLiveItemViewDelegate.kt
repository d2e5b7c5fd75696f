/*
 * Binds a LiveItem into a recommend-room card that holds two layouts in one view: match rooms show
 * the competition group with home and away team icons and the title, and other rooms show the
 * normal group with a name and city. The cover image and click handler apply to both kinds. A tap
 * passes the holder's adapter position to onClick, so the caller must look the item up in its own
 * list.
 */
package com.selreria.lib_live.feature.live.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_live_room_recommend.view.*

/**
 * 推荐直播间Item
 */
class RecommendLiveItemViewDelegate(private val onClick: (Int) -> Unit) : ItemViewDelegate<LiveItem, RecommendLiveItemViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root: View = LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_recommend, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveItem) {
        holder.itemView.apply {
            // Both groups' visibility is set on every bind because a recycled view may have been
            // bound to the other kind of room.
            if (item.live_type != null && item.live_type == LiveTypeEnum.MATCH_LIVE.value()){
                competitionGroup.visibility = View.VISIBLE
                normalLiveGroup.visibility = View.GONE

                // The third argument is the drawable used as the default team icon.
                ImageLoader.load(item.home_team_icon,  ivHomeTeam,  R.drawable.lib_live_ic_home_team_default)
                ImageLoader.load(item.away_team_icon, ivGuestTeam, R.drawable.lib_live_ic_guest_team_default)
                tvVs.text = item.title
            }else{
                competitionGroup.visibility = View.GONE
                normalLiveGroup.visibility = View.VISIBLE

                // A null or empty title falls back to the nickname, so a room with title "" shows
                // its host's nickname.
                tvName.text = item.title.let {
                    if (it.isNullOrEmpty()) item.nickname else item.title
                }
                tvLocation.text = item.city
            }
            ImageLoader.load(item.cover, ivCover)
            clickWithTrigger {
                // The position is read at click time, so it reflects the row's current place; it
                // can be RecyclerView.NO_POSITION while the row is being removed.
                onClick(holder.adapterPosition)
            }
        }
    }
}
