/*
 * Shows a bet option as a text label on a rectangular selector background, optionally forced to a
 * fixed square size. Only the first constructor stores the black-style flag and size; the XML
 * constructors keep the defaults, so init sees no size. bind chooses the label text, may turn on
 * auto-sizing depending on the session language, picks a text colour selector by key or style, and
 * copies the selection onto the container and the label.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.selreria.common.app.Session
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.BetHelper

class RectangleBetItemView : FrameLayout, IBetItemView {

    private var mIsBlackStyle : Boolean = false
    /**
     * A null or non-positive value keeps the size defined in the inflated layout.
     */
    private var mSize: Int? = null

    /**
     * The fields are assigned before init because init reads mSize.
     */
    constructor(context: Context, isBlackStyle: Boolean = false, size: Int? = null) : super(context) {
        mIsBlackStyle = isBlackStyle
        mSize = size
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.game_bet_text_item_view, this, true)
        mSize?.let { size ->
            if (size > 0) {
                // 指定条目宽高
                root.findViewById<FrameLayout>(R.id.flRoot).apply {
                    // Inside this class, LayoutParams resolves to FrameLayout.LayoutParams through
                    // the superclass, and the cast throws if flRoot carries another params type.
                    layoutParams = (layoutParams as LayoutParams).apply {
                        width = size
                        height = size
                    }
                }
            }
        }
        setBackgroundResource(R.drawable.game_selector_betting_item_rectangle)
    }

    override fun bind(data: BetItemInfo) {
        // For "4d_qiu" keys the label is only the key's last character, so "4d_qiu7" shows "7";
        // other keys are named by BetHelper.getBetItemName.
        val name = if (data.key?.startsWith("4d_qiu") == true) {
            data.key?.last().toString()
        } else BetHelper.getBetItemName(data.key)
        
        findViewById<AppCompatTextView>(R.id.tvItem).run {
            text = name

            // A null globalConfig or null language is treated like "1" and leaves the text size
            // fixed; otherwise text auto-sizes from 8 to 10 sp in steps of 1.
            if (Session.globalConfig?.language != "1" && Session.globalConfig?.language != null) {
                // language 不为 "1" 时，进行文字大小自适应
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this, 8, 10, 1, TypedValue.COMPLEX_UNIT_SP
                )
            }
        }
        // The three "temasebo_" keys take priority over black style, and "temasebo_hong" uses the
        // same selector as the default branch.
        val colorStateList = when {
            data.key == "temasebo_lan" -> resources.getColorStateList(R.color.game_selector_color_betting_item_blue)
            data.key == "temasebo_hong" -> {
                resources.getColorStateList(R.color.game_selector_color_betting_item)
            }
            data.key == "temasebo_lv" -> {
                resources.getColorStateList(R.color.game_selector_color_betting_item_green)
            }
            mIsBlackStyle -> resources.getColorStateList(R.color.game_selector_color_betting_item_black_style)
            else -> resources.getColorStateList(R.color.game_selector_color_betting_item)
        }
        findViewById<AppCompatTextView>(R.id.tvItem).setTextColor(colorStateList)
        // Both the container and the label are marked selected, so the background selector and the
        // text colour selector switch state together.
        isSelected = data.isSelected == true
        findViewById<AppCompatTextView>(R.id.tvItem).isSelected = data.isSelected == true
    }
}
