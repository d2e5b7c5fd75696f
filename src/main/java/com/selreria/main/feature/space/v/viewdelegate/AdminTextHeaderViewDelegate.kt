/*
 * Renders a plain String item as a header row built in code with no layout file. The holder wraps
 * one TextView whose size and colour are fixed when it is created, and binding only replaces its
 * text.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class AdminTextHeaderViewDelegate : ItemViewDelegate<String, AdminTextHeaderViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(TextView(context).apply {
            /**
             * TextView.setTextSize(float) reads this value in sp.
             */
            textSize = 15f
            setTextColor(ResUtils.color(R.color.main_textColorTipsHighlight))
        })

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as? TextView)?.text = item
    }
}
