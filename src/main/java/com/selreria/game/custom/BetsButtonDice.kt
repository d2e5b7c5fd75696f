/*
 * Compound bet button that inflates a layout with a CheckBox and two dice ImageViews. During
 * construction it styles them once from the game_betBtnType XML attribute. The type chooses the
 * background, text, text color and which dice show. Later changes go through the getters, because
 * the styling runs only in init.
 */
package com.selreria.game.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.game.R

class BetsButtonDice @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Style variant read from XML, 0 when the attribute is absent. Values outside 0 to 3 keep the
     * layout's own defaults.
     */
    private var type = 0

    init {
        // Must come before the findViewById calls below, which would otherwise get null and throw.
        inflate(context, R.layout.game_widget_bets_button_dice, this)
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.game_BetButton, defStyle, 0
        )
        type = typedArray.getInt(R.styleable.game_BetButton_game_betBtnType, 0)
        // Returns the TypedArray to its pool, so it must not be read after this.
        typedArray.recycle()
        // Type 0 is a text-only button showing "1" in red, with no dice.
        if (type == 0) {
            findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
            findViewById<CheckBox>(R.id.cbBackground).setTextColor(
                context.resources?.getColorStateList(
                    R.drawable.game_selector_color_red
                )
            )
            findViewById<CheckBox>(R.id.cbBackground).text = "1"
            findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.GONE
            findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
        } else if (type == 1) {
            findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
            findViewById<CheckBox>(R.id.cbBackground).text = ""
            findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
        } else if (type == 2) {
            findViewById<CheckBox>(R.id.cbBackground).text = ""
            findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_dice)
            findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivDiceRight).visibility = View.VISIBLE
        } else if (type == 3) {
            findViewById<CheckBox>(R.id.cbBackground).text = "9"
            findViewById<ImageView>(R.id.ivDiceLeft).visibility = View.GONE
            findViewById<ImageView>(R.id.ivDiceRight).visibility = View.GONE
            findViewById<CheckBox>(R.id.cbBackground).setBackgroundResource(R.drawable.game_selector_bg_bet_round)
            findViewById<CheckBox>(R.id.cbBackground).setTextColor(
                context.resources?.getColorStateList(
                    R.drawable.game_selector_color_red
                )
            )
        }
    }

    /**
     * Each access calls findViewById again instead of caching the view.
     */
    val cbBackground: CheckBox
        get() = findViewById<CheckBox>(R.id.cbBackground)

    val ivDiceLeft: ImageView
        get() = findViewById<ImageView>(R.id.ivDiceLeft)

    val ivDiceRight: ImageView
        get() = findViewById<ImageView>(R.id.ivDiceRight)

}
