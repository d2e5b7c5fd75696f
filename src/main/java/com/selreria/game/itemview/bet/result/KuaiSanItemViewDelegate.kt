/*
 * Shows one dice result per list item as a die image. onCreateViewHolder can resize the image to a
 * fixed square once for all holders. onBindViewHolder then picks the die face from the item
 * string.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

open class KuaiSanItemViewDelegate(private val size: Int) :
    ItemViewDelegate<String, KuaiSanItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_kuai_san_view, parent, false)
        // A size of 0 or less keeps the layout's own image dimensions. Otherwise the image becomes
        // a size-by-size pixel square. This is only applied when the view already carries layout
        // params.
        if (size > 0) {
            itemView.findViewById<ImageView>(R.id.ivItem).let { imageView ->
                val layoutParams = imageView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = size
                    layoutParams.height = size
                    itemView.findViewById<ImageView>(R.id.ivItem).setLayoutParams(layoutParams)
                }
            }
        }
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // Example: item "4" parses to 4 and shows ic_dice_4. Items outside 1 to 6, or ones that
        // are not numbers, match no branch, and the image stays as it was.
        when (item.toIntOrNull()) {
            1 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_1)
            2 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_2)
            3 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_3)
            4 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_4)
            5 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_5)
            6 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.ic_dice_6)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
