/*
 * Supplies the search-box row for a String entry in a MultiType list by inflating
 * betting_item_match_search. The row's content comes from the layout alone: binding looks up the
 * ClearEditText but sets nothing on it, so the String item is not displayed.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.theme.ui.widgets.ClearEditText

class MatchSearchItemView :
    ItemViewDelegate<String, MatchSearchItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_match_search, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<ClearEditText>(R.id.etSearchKey).apply {

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
