/*
 * Binds one anchor income record into a row. The record's type picks a localized title, and the
 * total amount is shown as given. Unless dateType is 1, a second line joins the revenue-sharing
 * ratio text with the formatted amount, styled larger and in a highlight colour. Rows are
 * recycled, so the visibility of that line is set on both branches.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.common.data.enums.IncomeTypeEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Describe: 收益
 */
class IncomeViewDelegate :
    ItemViewDelegate<AnchorIncomeRecord.ItemAnchorIncomeRecord, IncomeViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: AnchorIncomeRecord.ItemAnchorIncomeRecord) {
        /**
         * Any type outside the five listed values gets an empty title, so the row does not keep
         * text from an earlier binding.
         */
        val type = when(item.type){
            IncomeTypeEnum.GIFT -> ResUtils.string(R.string.main_gift_amount)
            IncomeTypeEnum.REWARD -> ResUtils.string(R.string.main_reward_amount)
            IncomeTypeEnum.GUARD -> ResUtils.string(R.string.main_guard_amount)
            IncomeTypeEnum.ROOM -> ResUtils.string(R.string.main_room_amount)
            IncomeTypeEnum.WIN_ORDER ->ResUtils.string(R.string.main_win_order_amount)
            else -> ""
        }
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = type
        holder.itemView.findViewById<TextView>(R.id.tvTotalAmount).text = item.total_amount
        if(item.dateType == 1){
            // INVISIBLE rather than GONE keeps the view's space, so the row height stays the same
            // for every dateType.
            holder.itemView.findViewById<TextView>(R.id.tvAmount).visibility = View.INVISIBLE
        }else{
            val amount = SpannableStringBuilder().apply {
                append(ResUtils.string(R.string.main_revenue_sharing_ratio, item.ratio))
                // The leading space separates the amount from the ratio text. It falls inside the
                // span range, so it takes the same colour and size.
                val value = SpannableString(" ${MoneyFormat.format(item.amount)}")
                value.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighPrimary)),
                    0,
                    value.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 16dp is converted to pixels because AbsoluteSizeSpan built with one argument
                // reads its size as pixels.
                value.setSpan(
                    AbsoluteSizeSpan(SmartUtil.dp2px(16f)),
                    0,
                    value.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(value)
            }
            holder.itemView.findViewById<TextView>(R.id.tvAmount).text = amount
            // Restores visibility that an earlier dateType 1 binding may have left on this
            // recycled holder.
            holder.itemView.findViewById<TextView>(R.id.tvAmount).visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context)
                .inflate(R.layout.main_item_live_income, parent, false)
        )
    }
}
