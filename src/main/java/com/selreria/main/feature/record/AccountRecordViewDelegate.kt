/*
 * Turns each AccountRecord into a list row. The row shows a shortened time, the type name joined
 * with the content, and the amount with a sign and a color set by direction. Tapping a row opens
 * the details screen with that record.
 */
package com.selreria.main.feature.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_item_account_record.view.*

class AccountRecordViewDelegate : ItemViewDelegate<AccountRecord, AccountRecordViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: AccountRecord){
        var time = item.dealed_at
        /**
         * Only times longer than five characters are shown, with the first five characters
         * dropped; for example "abcdefg" becomes "fg". For a null or shorter time, tvTime is not
         * written in this bind.
         */
        if(time!=null && time.length>5)
            holder.itemView.tvTime.text = time.substring(5)

        /**
         * A null or empty content shows type_name alone; otherwise the row shows
         * "type_name-content".
         */
        holder.itemView.tvType.text = "${item.type_name}${if(item.content.isNullOrEmpty()) "" else "-${item.content}"}"

        val money = MoneyFormat.format(item.amount)
        if(item.direction==-1){
            holder.itemView.tvMoney.setTextColor(ResUtils.color(R.color.main_textColorExpend))
            holder.itemView.tvMoney.text = "-${money}"
        }else{
            holder.itemView.tvMoney.setTextColor(ResUtils.color(R.color.main_textColorIncome))
            holder.itemView.tvMoney.text = "+${money}"
        }
        /**
         * The listener is set again on every bind, so a recycled row routes with the item it is
         * bound to now.
         */
        holder.itemView.clickWithTrigger {
            AppRouter.routeAccountRecordDetailsActivity(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_account_record, parent, false)
        return ViewHolder(view)
    }
}
