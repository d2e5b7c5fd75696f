/*
 * Binds one RankItem row of a rank list into lib_live_item_rank, showing the avatar, the nickname
 * with a sex icon, the formatted money, vip and guard badges and a rank marker. The first three
 * adapter positions show a medal background instead of a number, and later rows show item.index as
 * text. Tapping the row passes the item's show_id to the onItemClick callback given to the
 * constructor.
 */
package com.selreria.lib_live.feature.live.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_item_rank.view.*

class RankViewDelegate(
    private val onItemClick: (showId: String) -> Unit,
) : ItemViewDelegate<RankItem, RankViewDelegate.ViewHolder>() {

    // Holds no view references, because binding reads the synthetic view ids straight from
    // itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_rank, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RankItem) {
        holder.itemView.apply {
            ImageLoader.loadCircleCrop(item.avatar, ivAvatar)
            tvName.text = item.nickname
            // The sex icon goes in the end compound slot. Sex 1 and 2 pick the two icons, and any
            // other value passes 0, which clears the drawable so a recycled row keeps no stale
            // icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    when (item.sex) {
                        1 -> R.drawable.lib_live_ic_live_room_man
                        2 -> R.drawable.lib_live_ic_live_room_girl
                        else -> 0
                    },
                    0
            )
            // money arrives as a string: strToDouble converts it and formatKM shortens it before
            // it fills the common_rank_behind template.
            tvMoney.text = ResUtils.string(
                    R.string.common_rank_behind,
                    MoneyFormat.formatKM(item.money.strToDouble()),
            )
            ImageLoader.loadVip(item.type, item.vip, ivLevel)
            ImageLoader.displayGuard(item.guard, ivGuard)

            /**
             * 排行
             */
            when (holder.adapterPosition) {
                // Rank styling follows the holder's adapter position, not item.index, so the
                // medals follow row order in the adapter. Position 0 also blanks the money text
                // set above.
                0 -> {
                    tvRanking.text = ""
                    tvRanking.setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_first)
                    tvMoney.text = ""
                }
                1 -> {
                    tvRanking.text = ""
                    tvRanking.setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_second)
                }

                2 -> {
                    tvRanking.text = ""
                    tvRanking.setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_thirdly)
                }
                else -> {
                    // Rows past the third clear any medal background left over from a recycled top
                    // row and show item.index instead; for example, position 5 with index 6 shows
                    // "6".
                    tvRanking.background = null
                    tvRanking.text = "${item.index}"
                }
            }
            // The listener is set again on every bind so a click reports this item's show_id, not
            // the one the recycled view last held.
            clickWithTrigger {
                onItemClick(item.show_id)
            }
        }
    }
}
