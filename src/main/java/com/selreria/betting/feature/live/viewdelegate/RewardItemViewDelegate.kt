/*
 * Shows each RewardInfo as a row with the amount formatted by MoneyFormat next to a coin icon
 * loaded by ImageLoader. Tapping the row passes that RewardInfo to onRewardItemClick. The row
 * layout is inflated in onCreateViewHolder.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.RewardInfo
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger

class RewardItemViewDelegate(
    private val onRewardItemClick: (RewardInfo) -> Unit
) : ItemViewDelegate<RewardInfo, RewardItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RewardInfo) {
        holder.itemView.run {
            findViewById<AppCompatTextView>(R.id.tvReward).text = MoneyFormat.format(item.amount)
            ImageLoader.displayCoinIcon(findViewById<ImageView>(R.id.ivCoinIcon))

            // The click handler is set on every bind because rows are recycled, and each handler
            // captures only the item bound at that moment.
            holder.itemView.clickWithTrigger {
                onRewardItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.betting_item_reward, parent, false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
