/*
 * Shows a bet option as a text label on a round selector background, using the same text layout as
 * RectangleBetItemView. bind sets the name from BetHelper and copies the selection onto the
 * container and the label.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.BetHelper

class RoundBetItemView : FrameLayout, IBetItemView {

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
        LayoutInflater.from(context).inflate(R.layout.game_bet_text_item_view, this, true)
        setBackgroundResource(R.drawable.game_selector_bg_bet_round_of_select)
    }

    /**
     * This view has no sizing, colour or language handling, so the label keeps whatever the layout
     * defines.
     */
    override fun bind(data: BetItemInfo) {
        findViewById<AppCompatTextView>(R.id.tvItem).text = BetHelper.getBetItemName(data.key)
        isSelected = data.isSelected == true
        findViewById<AppCompatTextView>(R.id.tvItem).isSelected = data.isSelected == true
    }
}
