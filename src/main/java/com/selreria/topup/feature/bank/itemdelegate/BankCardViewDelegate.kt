/*
 * Binds one BankCard to a list row: the bank name, a masked card number, and a background image.
 * The image URL is built from the session's domain config plus the card's icon path. The multitype
 * adapter inflates rows through onCreateViewHolder and binds each item through onBindViewHolder.
 */
package com.selreria.topup.feature.bank.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.app.Session
import com.selreria.common.image.ImageLoader
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard

class BankCardViewDelegate : ItemViewDelegate<BankCard, BankCardViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BankCard) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.bank_name
        // Only the last four characters are kept. For example, "6222021234567890" (length 16)
        // takes substring(12, 16) = "7890". Shorter numbers are shown whole. A null number yields
        // null, which the string template on the next line prints as "null".
        val cardNumberLast = if ((item.card_number?.length ?: 0) >= 4) {
            item.card_number?.substring((item.card_number?.length ?: 0) - 4, item.card_number?.length ?: 0)
        } else {
            item.card_number
        }
        holder.itemView.findViewById<TextView>(R.id.tvBankCardNo).text = "**** **** **** $cardNumberLast"
        // The icon path is joined to bossPublicUrl with a single slash.
        val iconUrl = Session.getDomainConfig().bossPublicUrl + "/" + item.icon
        ImageLoader.load(iconUrl, holder.itemView.findViewById<ImageView>(R.id.ivBg))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.topup_item_bank_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
