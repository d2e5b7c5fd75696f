/*
 * Shows one MatchesNumTotal as a sport tile with its match count, a sport name and a picture. The
 * name and picture are chosen by comparing item.type with the values of the RoomGameEnum entries
 * for football, basketball, tennis and esports. A tap passes the item to mOnItemClick, and
 * onCreateViewHolder inflates the tile layout.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

class SportsItemViewDelegate(
    private val mOnItemClick: (MatchesNumTotal) -> Unit
) : ItemViewDelegate<MatchesNumTotal, SportsItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MatchesNumTotal) {
        holder.itemView.run {
            // The listener is set on every bind so that a recycled tile reports its current item.
            clickWithTrigger { mOnItemClick(item) }
            // total is a number, so it goes through toString before setText. Otherwise the
            // resource-id overload would be called.
            findViewById<TextView>(R.id.tvBettingNum).text = item.total.toString()
            // A type that matches none of the four values runs no branch. tvSport and ivGame then
            // keep whatever they held before, which on a recycled tile is the previous item's
            // label and picture.
            when(item.type) {
                RoomGameEnum.FOOTBALL.value() -> {
                    findViewById<TextView>(R.id.tvSport).text = ResUtils.string(R.string.betting_football)
                    findViewById<ImageView>(R.id.ivGame).setImageResource(R.drawable.betting_img_football)
                }
                RoomGameEnum.BASKETBALL.value() -> {
                    findViewById<TextView>(R.id.tvSport).text = ResUtils.string(R.string.betting_basketball)
                    findViewById<ImageView>(R.id.ivGame).setImageResource(R.drawable.betting_img_basketball)
                }
                RoomGameEnum.TENNIS.value() -> {
                    findViewById<TextView>(R.id.tvSport).text = ResUtils.string(R.string.betting_tennis)
                    findViewById<ImageView>(R.id.ivGame).setImageResource(R.drawable.betting_img_tennis)
                }
                RoomGameEnum.ELECTRONIC_SPORTS.value() -> {
                    findViewById<TextView>(R.id.tvSport).text = ResUtils.string(R.string.betting_esports)
                    findViewById<ImageView>(R.id.ivGame).setImageResource(R.drawable.betting_img_electronic_sports)
                }
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView adds the item view to the
     * parent itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.betting_item_sport, parent, false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
