/*
 * Binds one audience seat. The row's adapter position chooses a decorative frame: three special
 * frames for the top three seats, a shared one for seats 4 to 10, and a default for the rest. The
 * seat user's avatar is loaded circle-cropped, and a click reports the user's show_id.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.image.ImageLoader
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 显示观众座位视图
 */
class SeatItemViewDelegate(private val onItemClick:(userId:String,position:Int)->Unit) : ItemViewDelegate<LiveSeatUser, SeatItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveSeatUser) {
        // The position is read once at bind time, and that same value is passed to onItemClick
        // later.
        val position = holder.adapterPosition
        //座位相框适配
        val frameId = when (position) {
            0 -> R.drawable.lib_live_ic_first_seat
            1 -> R.drawable.lib_live_ic_second_seat
            2 -> R.drawable.lib_live_ic_thirdly_seat
            else -> when (position) {
                in 3..9 -> R.drawable.lib_live_ic_four_to_ten_seat
                else -> R.drawable.lib_live_ic_other_seat
            }
        }
        ImageLoader.load(frameId, holder.itemView.findViewById<ImageView>(R.id.ivFrame))
        //座位头像适配
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        //点击查看用户详情
        holder.itemView.clickWithTrigger {
            // Reports the position captured at bind, not the holder's position at click time.
            onItemClick(item.show_id,position)
        }
    }

    /**
     * Inflates the seat layout without attaching it, because RecyclerView adds the view to the
     * parent itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_seat, parent, false),
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
