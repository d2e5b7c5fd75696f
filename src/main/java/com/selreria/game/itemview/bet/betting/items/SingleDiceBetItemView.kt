/*
 * Shows a bet option as a single dice image on the rectangular selector background. bind turns the
 * bet item name into a number and uses it to pick an icon from the list for the item's game type.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.BetHelper

class SingleDiceBetItemView : FrameLayout, IBetItemView {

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
        LayoutInflater.from(context).inflate(R.layout.game_single_dice_bet_item_view, this, true)
        setBackgroundResource(R.drawable.game_selector_betting_item_rectangle)

    }

    /**
     * The icon list is 1-based by name, so a name of "3" selects index 2. A non-numeric name or an
     * out-of-range number leaves the image as it was.
     */
    override fun bind(data: BetItemInfo) {
        val name = BetHelper.getBetItemName(data.key)
        val icStringArray = BetHelper.getBetItemIconArray(data.gameType)
        name?.toIntOrNull()?.let { id ->
            icStringArray.getOrNull(id - 1)?.let { odds ->
                findViewById<ImageView>(R.id.ivItem).setImageResource(odds)
            }
        }
        // The container's selector background (set in init) shows the pick.
        isSelected = data.isSelected == true
    }
}
