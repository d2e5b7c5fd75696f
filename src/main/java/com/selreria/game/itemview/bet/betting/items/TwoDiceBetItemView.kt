/*
 * Shows a two-dice bet option as a selectable tile with one die image per digit of the option's
 * name. The layout is inflated once when the view is built. bind() then asks BetHelper for the
 * option's name from its key and for the icon list of its game type. It turns the first two
 * characters of the name into die faces and copies the selection flag from the data.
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

class TwoDiceBetItemView : FrameLayout, IBetItemView {

    /**
     * Every constructor ends in init, so the layout and background exist before bind can look up
     * the dice views.
     */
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
        // Attaching to this FrameLayout puts the dice ImageViews under this view, which is why
        // findViewById in bind can reach them.
        LayoutInflater.from(context).inflate(R.layout.game_two_dice_bet_item_view, this, true)
        setBackgroundResource(R.drawable.game_selector_betting_item_rectangle)
    }

    override fun bind(data: BetItemInfo) {
        val betItemName = BetHelper.getBetItemName(data.key)
        val betItemIconArray = BetHelper.getBetItemIconArray(data.gameType)
        // A null or empty name sets no die; a one-character name sets only the first die and
        // leaves the second image as it was.
        val length = betItemName?.length;
        if (length != null && length > 0) {
            val keyName1 = betItemName?.get(0)
            val ivFirstDice = findViewById<ImageView>(R.id.ivFirstDice)
            showDice(ivFirstDice, keyName1.toString(), betItemIconArray)
        }
        if (length != null && length > 1) {
            val keyName2 = betItemName?.get(1)
            val ivSecondDice = findViewById<ImageView>(R.id.ivSecondDice)
            showDice(ivSecondDice, keyName2.toString(), betItemIconArray)
        }
        // Selection state drives the background selector set in init, so the tile's look follows
        // data.isSelected.
        setSelected(data.isSelected)
    }

    private fun showDice(ivDice: ImageView, number: String, icArray: List<Int>) {
        // Example: name "35" gives digit 3 at index 2 and digit 5 at index 4. A non-digit
        // character, a 0, or a digit beyond the list size gives no icon, and the image is left
        // unchanged.
        val intNum = number.toIntOrNull()
        intNum?.let {
            // 获取对应的骰子图标 ID (点数-1索引)
            icArray.getOrNull(it-1)?.let { iconRes ->
                ivDice.setImageResource(iconRes)
            }
        }
    }
}
