/*
 * Binds one order card and lets the user expand it into a nested list of its detail entries.
 * onBindViewHolder passes the card's views to bindOrder, then calls bindItems with the item's
 * stored isExpanded flag. The tvStatus view flips that flag on the item and calls bindItems again,
 * which swaps the arrow icon and shows or hides the nested RecyclerView. Because the flag lives on
 * the BettingItem, a recycled holder shows the state of whichever item it is bound to. When mStyle
 * is 1, layout changes are made once per holder in onCreateViewHolder.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 类描述：串关相关订单区域 ViewDelegate
 *
 */
class BettingPassViewDelegate constructor(
    private val mStyle: Int?
) : AbstractBettingViewDelegate<BettingItem, BettingPassViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BettingItem) {
        val itemView = holder.itemView
        // These are lazy locals, but passing them as arguments to bindOrder reads each one, so all
        // six lookups happen at that call.
        val ivStatus by lazy { itemView.findViewById<TextView>(R.id.tvStatus) }
        val tvProfit by lazy { itemView.findViewById<TextView>(R.id.tvProfit) }
        val tvMoney by lazy { itemView.findViewById<TextView>(R.id.tvMoney) }
        val tvOrder by lazy { itemView.findViewById<TextView>(R.id.tvOrder) }
        val tvTime by lazy { itemView.findViewById<TextView>(R.id.tvTime) }
        val cvBg by lazy { itemView.findViewById<CardView>(R.id.cvBg) }

        bindOrder(item, ivStatus, tvProfit, tvMoney, tvOrder, tvTime, cvBg, mStyle)

        // Binding from item.isExpanded first makes a reused holder drop the previous item's arrow
        // and list state.
        bindItems(item.isExpanded, item.detail,
            itemView.findViewById(R.id.rvExpandBetting),
            itemView.findViewById(R.id.tvStatus)
        )

        // The click changes the item's flag and redraws only this card's arrow and nested list,
        // without notifying the outer adapter.
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus).clickWithTrigger {
            item.isExpanded = !item.isExpanded
            bindItems(item.isExpanded, item.detail,
                itemView.findViewById(R.id.rvExpandBetting),
                itemView.findViewById(R.id.tvStatus)
            )
        }
    }

    /**
     * mStyle is fixed for this delegate instance, so the style-1 changes below are safe to apply
     * once at creation rather than on every bind.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_betting_pass, parent, false)
        val holder = ViewHolder(root)
        val itemView = holder.itemView
        if (mStyle != null && mStyle == 1) {
            itemView.findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ResUtils.color(R.color.betting_live_room_item_record_league))
            itemView.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvOrder).visibility = View.GONE
            val viewPartingLine = itemView.findViewById<View>(R.id.viewPartingLine)
            val marginLayoutParams =
                viewPartingLine.layoutParams as ConstraintLayout.LayoutParams
            marginLayoutParams.marginStart = 0
            marginLayoutParams.marginEnd = 0
            viewPartingLine.layoutParams = marginLayoutParams
            // tvProfit is re-anchored to the parent's end and to tvMoney's top. The params are
            // assigned back so the view lays out again with the new constraints.
            val layoutParams =
                itemView.findViewById<TextView>(R.id.tvProfit)
                    .layoutParams as ConstraintLayout.LayoutParams
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = itemView.findViewById<TextView>(R.id.tvMoney).id
            itemView.findViewById<TextView>(R.id.tvProfit).layoutParams = layoutParams
        }
        return holder
    }

    /**
     * Sets the arrow and the list visibility for one card. The up arrow means expanded and the
     * down arrow collapsed; it goes in the end (right) slot, and 0 clears the other three slots.
     */
    fun bindItems(
        isExpanded: Boolean,
        list: List<Any>?,
        recyclerView: RecyclerView,
        tvStatus: TextView
    ) {
        val drawable = if (isExpanded) {
            R.drawable.betting_ic_record_up_arrow
        } else {
            R.drawable.betting_ic_record_down_arrow
        }
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)

        if (isExpanded) {
            // 复用已有的 MultiTypeAdapter，没有则新建并注册子项 ItemViewDelegate
            val adapter = recyclerView.adapter as? MultiTypeAdapter ?: MultiTypeAdapter().apply {
                register(
                    BettingItem.BettingDetails::class.java,
                    BettingPassItemViewDelegate(mStyle)
                )
            }
            recyclerView.adapter = adapter
            // A null detail list becomes an empty list. A full notifyDataSetChanged is used
            // because the whole list is replaced.
            adapter.items = list ?: listOf()
            adapter.notifyDataSetChanged()

            recyclerView.visibility = View.VISIBLE
        } else {
            // Collapsing only hides the list; the adapter and its items stay attached until the
            // next expansion replaces them.
            recyclerView.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
