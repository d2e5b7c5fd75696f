/*
 * Shows a result value from 1 to 20 as a picture in a bare ImageView built in code rather than
 * inflated from a layout. The view is given size-by-size RecyclerView layout params at creation,
 * and binding parses the item and picks one of twenty mipmaps.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

class XingYunNongchangItemViewDelegate(private val size: Int) :
    ItemViewDelegate<String, XingYunNongchangItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // Non-numeric items, and numbers outside 1 to 20 through the null branch, set no image, so
        // a reused view keeps its previous one; "05" parses to 5 and gives cqxync05.
        item.toIntOrNull()?.let {
            val resId = when (it) {
                1 -> R.mipmap.cqxync01
                2 -> R.mipmap.cqxync02
                3 -> R.mipmap.cqxync03
                4 -> R.mipmap.cqxync04
                5 -> R.mipmap.cqxync05
                6 -> R.mipmap.cqxync06
                7 -> R.mipmap.cqxync07
                8 -> R.mipmap.cqxync08
                9 -> R.mipmap.cqxync09
                10 -> R.mipmap.cqxync10
                11 -> R.mipmap.cqxync11
                12 -> R.mipmap.cqxync12
                13 -> R.mipmap.cqxync13
                14 -> R.mipmap.cqxync14
                15 -> R.mipmap.cqxync15
                16 -> R.mipmap.cqxync16
                17 -> R.mipmap.cqxync17
                18 -> R.mipmap.cqxync18
                19 -> R.mipmap.cqxync19
                20 -> R.mipmap.cqxync20
                else -> null
            }

            // The type check guards setImageResource; this class creates the holder's view only as
            // an ImageView in onCreateViewHolder.
            resId?.let { id ->
                when (val v = holder.itemView) {
                    is ImageView -> v.setImageResource(id)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
