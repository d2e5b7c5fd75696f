/*
 * Shows one top-up amount option (a TopUpTunnel.Btns) as a list row for a multitype RecyclerView
 * adapter. onCreateViewHolder inflates the row, and onBindViewHolder fills in the diamond count,
 * an optional cash price and the selected state. Taps are passed to the optional onItemClick
 * callback.
 */
package com.selreria.topup.feature.topup.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import kotlinx.android.synthetic.main.topup_item_topup_money.view.*

class TopupMoneyViewDelegate(private val onItemClick: ((Int, TopUpTunnel.Btns) -> Unit)? = null) :
    ItemViewDelegate<TopUpTunnel.Btns, TopupMoneyViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: TopUpTunnel.Btns) {
        ImageLoader.displayCoinIcon(holder.itemView.ivCoinIcon)
        holder.itemView.tvMoney.text = item.diamond.toString()
        // Both currency and cash must be non-empty, otherwise the price line is hidden. Each
        // branch sets visibility, so a recycled row never keeps the last item's price.
        if (!item.cash.isNullOrEmpty() && !item.currency.isNullOrEmpty()) {
            holder.itemView.tvCash.text =
                item.currency + " " + MoneyFormat.format(item.cash) + " "
            holder.itemView.tvCash.visibility = View.VISIBLE
        } else {
            holder.itemView.tvCash.visibility = View.GONE
        }
        holder.itemView.isSelected=item.isSelected
        holder.itemView.clickWithTrigger {
            // adapterPosition is read at tap time, so it reflects later moves. It may be
            // RecyclerView.NO_POSITION while the row is being removed.
            onItemClick?.invoke(holder.adapterPosition, item)
        }

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.topup_item_topup_money, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
