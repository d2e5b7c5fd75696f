/*
 * Creates cells for string items from game_item_marsix_shengxiao, setting the tvNumber view's text
 * size, making it a size-by-size square and optionally giving it a background, all once per holder
 * at creation.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

open class ShengXiaoItemViewDelegate(
    protected val size: Int,
    protected val textSize: Float,
    protected val bgResId: Int? = null
) : ItemViewDelegate<String, ShengXiaoItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.game_item_marsix_shengxiao, parent, false)
        // If tvNumber's params are not LinearLayout params, the cast gives null and the square
        // sizing is skipped, so the layout's own dimensions stay.
        val params = root.findViewById<TextView>(R.id.tvNumber).layoutParams as? LinearLayout.LayoutParams
        // The TextView textSize setter reads the value as scaled pixels, while size is used below
        // as raw pixels.
        root.findViewById<TextView>(R.id.tvNumber).textSize = textSize
        params?.apply {
            width = size
            height = size
            root.findViewById<TextView>(R.id.tvNumber).layoutParams = this
        }
        if (bgResId != null){
            root.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(bgResId)
        }
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
