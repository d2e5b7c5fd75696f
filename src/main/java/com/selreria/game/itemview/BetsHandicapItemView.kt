/*
 * Renders one handicap row in a multi-type list: rows are striped by adapter position, and each
 * row holds an inner three-column grid of six dice cells drawn by BetsRoundItemView. The inner
 * adapter is built the first time a holder is bound and reused on later binds, which only refresh
 * it. The bound bean is never read, so every row shows the same grid.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.game.R
import com.selreria.game.bean.BetsDiceBean
import com.selreria.game.bean.BetsHandicapBean

class BetsHandicapItemView : ItemViewDelegate<BetsHandicapBean, BetsHandicapItemView.ViewHolder>() {
    //context
    private var mContext: Context? = null

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        /**
         * The context is cached here because onBindViewHolder needs it for the grid layout
         * manager. It is overwritten each time a holder is created.
         */
        mContext = context
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_bets_handicap, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, bean: BetsHandicapBean) {
        // Even positions (0, 2, 4…) get the transparent background and odd positions get white,
        // which alternates row colors.
        if (holder.adapterPosition % 2 == 0){
            holder.itemView.setBackgroundResource(R.color.theme_transparent)
        } else {
            holder.itemView.setBackgroundResource(R.color.theme_colorWhite)
        }

        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap)
        // A recycled holder keeps its inner adapter, so the grid and its items are set up only
        // once per holder. Later binds just call notifyDataSetChanged.
        if (recyclerView.adapter == null) {
            holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)

            val adapter = MultiTypeAdapter()
            adapter.register(BetsDiceBean::class.java, BetsRoundItemView())
            holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).adapter=adapter

            val items = ArrayList<BetsDiceBean>()
            // 1..6 is inclusive, so this adds six empty beans, which fill two rows of three in the
            // grid.
            for (i in 1..6)
                items.add(BetsDiceBean())

            adapter.items = items

            adapter.notifyDataSetChanged()
        } else {
            val adapter = holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).adapter
            adapter?.notifyDataSetChanged()
        }

    }
}
