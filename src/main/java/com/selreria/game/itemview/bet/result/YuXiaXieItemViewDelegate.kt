/*
 * Turns a result value from 1 to 6 into one of six game_ic_yxx images in the ivItem view of the
 * inherited holder; only binding is overridden, and size is passed unchanged to
 * KuaiSanItemViewDelegate.
 */
package com.selreria.game.itemview.bet.result

import android.widget.ImageView

import com.selreria.game.R

class YuXiaXieItemViewDelegate(size: Int) : KuaiSanItemViewDelegate(size){
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // If the item is not an Int, no image is set and a reused view keeps its old picture; "4"
        // parses to 4 and selects game_ic_yxx_4.
        item.toIntOrNull()?.apply {
            // Numbers such as 0 or 7 match no branch, so the image is left as it was.
            when(this){
                1 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_1)
                }
                2 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_2)
                }
                3 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_3)
                }
                4 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_4)
                }
                5 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_5)
                }
                6 -> {
                    holder.itemView.findViewById<ImageView>(R.id.ivItem)
                        .setImageResource(R.mipmap.game_ic_yxx_6)
                }
            }
        }
    }
}
