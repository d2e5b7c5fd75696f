/*
 * Shows a bet option either as up to three dice images or, for the "weitou" value, as a text name.
 * bind parses the item key with BetHelper, switches between the dice group and the name label, and
 * fills each die from the icon list for the item's game type.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.BetHelper

class ThreeDiceBetItemView : FrameLayout, IBetItemView {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.game_three_dice_bet_item_view, this, true)
        setBackgroundResource(R.drawable.game_selector_betting_item_rectangle)

    }

    override fun bind(data: BetItemInfo) {
        val text = BetHelper.parseItemValue(data.key)
        val icStringArray = BetHelper.getBetItemIconArray(data.gameType)

        // The "weitou" match ignores case; in that case the whole dice group is hidden and the
        // label shows BetHelper's name for the key.
        if (text.equals("weitou", true)) {
            findViewById<Group>(R.id.groupDice).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).let{
                it.visibility = View.VISIBLE
                it.text = BetHelper.getBetItemName(data.key)
            }
        } else {
            findViewById<Group>(R.id.groupDice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvName).visibility = View.GONE

            // Each character of the parsed value is one die, so "456" sets icons at indexes 3, 4
            // and 5. A null value gives size 0, and characters beyond the third are ignored.
            val size = text?.length ?: 0
            if (size > 0) {
                text?.get(0)?.let { showDice(findViewById<ImageView>(R.id.ivFirstDice), it.toString(), icStringArray) }
            }
            if (size > 1) {
                text?.get(1)?.let { showDice(findViewById<ImageView>(R.id.ivSecondDice), it.toString(), icStringArray) }
            }
            if (size > 2) {
                text?.get(2)?.let { showDice(findViewById<ImageView>(R.id.ivThirdDice), it.toString(), icStringArray) }
            }
        }
        isSelected = data.isSelected == true
    }

    /**
     * Maps a single digit to an icon, with "1" at index 0. A non-digit or a number past the end of
     * the list leaves the ImageView unchanged.
     */
    private fun showDice(view : ImageView, number: String, icArray: List<Int>) {
        number.toIntOrNull()?.let { id ->
            icArray.getOrNull(id - 1)?.let { odds ->
                view.setImageResource(odds)
            }
        }
    }
}
