/*
 * Shows a numeric result string in the inherited tvNumber text view and gives each value from 1 to
 * 10 its own background drawable.
 */
package com.selreria.game.itemview.bet.result

import android.widget.TextView

import com.selreria.game.R

class SaiCheItemViewDelegate(size: Int, textSize: Float) : PrizeNumberItemViewDelegate(size, textSize) {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        val tvNum = holder.itemView.findViewById<TextView>(R.id.tvNumber)
        // An item that does not parse as an Int sets nothing, so the text and background stay as
        // they were; "07" parses to 7, so the view shows "07" on the round_7 background.
        item.toIntOrNull()?.let {
            tvNum.text = item
            // Values outside 1 to 10 still get their text set but keep whatever background the
            // view already had.
            when (it) {
                1 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_1)
                2 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_2)
                3 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_3)
                4 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_4)
                5 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_5)
                6 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_6)
                7 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_7)
                8 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_8)
                9 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_9)
                10 -> tvNum.setBackgroundResource(R.drawable.game_bg_racing_round_10)
            }
        }
    }
}
