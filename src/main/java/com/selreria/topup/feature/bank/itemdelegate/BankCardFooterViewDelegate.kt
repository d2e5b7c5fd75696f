/*
 * Renders the footer row of a bank-card list. The row shows the Int item inside a localized string
 * and opens the add-card screen when tapped. The multitype adapter inflates the row through
 * onCreateViewHolder and fills it through onBindViewHolder.
 */
package com.selreria.topup.feature.bank.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.route.TopUpRouter

class BankCardFooterViewDelegate : ItemViewDelegate<Int, BankCardFooterViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
        // item.toString() fills the string resource's placeholder. Because of the safe call on
        // context, a null context would set the text to null.
        holder.itemView.findViewById<TextView>(R.id.tvMaxCardNum).text =
            holder.itemView.context?.getString(R.string.topup_max_added_bank_cards, item.toString())
        holder.itemView.clickWithTrigger {
            TopUpRouter.routeAddBankCardActivity()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.topup_item_bank_card_footer, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
