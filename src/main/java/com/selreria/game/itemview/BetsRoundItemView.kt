/*
 * Inflates the round cell that BetsHandicapItemView uses for each dice item in its grid. Binding
 * does nothing, so every cell shows its layout exactly as inflated.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.BetsDiceBean

class BetsRoundItemView : ItemViewDelegate<BetsDiceBean, BetsRoundItemView.ViewHolder>() {
    //context
    private var mContext: Context? = null

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_bets_round, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The bean is not read, so the six empty BetsDiceBean items supplied by the handicap row all
     * look the same.
     */
    override fun onBindViewHolder(holder: ViewHolder, bean: BetsDiceBean) {

    }
}
