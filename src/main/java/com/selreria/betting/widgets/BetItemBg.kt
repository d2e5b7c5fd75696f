/*
 * Draws one betting cell: a background, right and bottom borders, a trend label and two
 * BetItemView children, only one of them visible at a time. initItem resets the cell for reuse and
 * stores the theme in mBgType, which setBgColor reads. Call initItem before setBgColor.
 * setItemData fills the label and gives the same odd to both children.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.theme.ui.widgets.clickWithTrigger

/***
 *
 * 投注项背景
 * @property mBgType String
 * @constructor
 */
open class BetItemBg : FrameLayout {

    /**
     * 背景色 0:白色 1:黑色
     */
    private var mBgType = "0"

    constructor(context: Context) : super(context) { init(null, 0) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(attrs, 0) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { init(attrs, defStyle) }

    /**
     * Inflates with attachToRoot true, so the child ids used below are found on this view; attrs
     * and defStyle are unused.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.betting_view_bet_item_bg, this, true)
    }

    /***
     * 设置状态的颜色
     * @param itemColor String
     */
    fun setBgColor(itemColor: String = "") {
        // The final else pairs with the outer if. "grey" gives #fafafa in the light theme or a
        // translucent grey in the dark one. Any other value, including the default empty string,
        // gives the theme's plain background.
        if (itemColor == "grey")
            if (mBgType == "1") {
                findViewById<ConstraintLayout>(R.id.itemBg).setBackgroundColor(Color.parseColor("#E64D4D4D"))
            }else {
                findViewById<ConstraintLayout>(R.id.itemBg).setBackgroundColor(Color.parseColor("#fafafa"))
            }
        else if (mBgType == "1") {
            findViewById<ConstraintLayout>(R.id.itemBg).setBackgroundColor(Color.parseColor("#F2343434"))
        }else {
            findViewById<ConstraintLayout>(R.id.itemBg).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /***
     * 设置边框
     *      右侧和下侧
     *      右侧
     *      下侧
     * @param type String
     */
    fun setBorder(type: String = "") {
        // Any unlisted type, including the default empty string, hides both borders.
        when(type) {
            "right" -> {
                findViewById<View>(R.id.vRightBorder).visibility = View.VISIBLE
                findViewById<View>(R.id.vBottomBorder).visibility = View.GONE
            }
            "bottom" -> {
                findViewById<View>(R.id.vRightBorder).visibility = View.GONE
                findViewById<View>(R.id.vBottomBorder).visibility = View.VISIBLE
            }
            "both" -> {
                findViewById<View>(R.id.vRightBorder).visibility = View.VISIBLE
                findViewById<View>(R.id.vBottomBorder).visibility = View.VISIBLE
            }
            else -> {
                findViewById<View>(R.id.vRightBorder).visibility = View.GONE
                findViewById<View>(R.id.vBottomBorder).visibility = View.GONE
            }
        }
    }


    fun getItemBg() : ViewGroup {
        return findViewById<ConstraintLayout>(R.id.itemBg)
    }


    /**
     * 初始化项
     *
     * @param hideTrend 是否隐藏走势按钮
     */
    fun initItem(hideTrend : Boolean = false, bgType: String = "0") {
        // Sets an empty click action on the cell before any data is bound.
        clickWithTrigger { }
        // A cell left without an odd shows no side of an earlier bind.
        findViewById<TextView>(R.id.tvTrend).text = ""

        // Stored before setBgColor runs, because that method picks its colours from mBgType. The
        // call with no argument picks the non-grey colour.
        mBgType = bgType
        setBgColor()
        setBorder()
        // Only "1" selects the dark colours; any other string, not just "0", gets the light ones.
        if (mBgType == "1") {
            findViewById<TextView>(R.id.tvTrend).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<View>(R.id.vRightBorder).setBackgroundColor(Color.parseColor("#6f6f6f"))
            findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#6f6f6f"))
        }else {
            findViewById<TextView>(R.id.tvTrend).setTextColor(Color.parseColor("#333333"))
            findViewById<View>(R.id.vRightBorder).setBackgroundColor(Color.parseColor("#F7F7F7"))
            findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#F7F7F7"))
        }

        // Exactly one of betItem and centerItem is visible. Hiding the trend label moves the odd
        // to the centred child.
        if (hideTrend) {
            findViewById<TextView>(R.id.tvTrend).visibility = View.GONE
            findViewById<BetItemView>(R.id.betItem).visibility = View.GONE
            findViewById<BetItemView>(R.id.centerItem).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTrend).visibility = View.VISIBLE
            findViewById<BetItemView>(R.id.betItem).visibility = View.VISIBLE
            findViewById<BetItemView>(R.id.centerItem).visibility = View.GONE
        }

        // Both children are locked and themed, visible or not, so either one is ready when it is
        // shown.
        findViewById<BetItemView>(R.id.betItem).setItemLock()
        findViewById<BetItemView>(R.id.betItem).setBgType(mBgType)
        findViewById<BetItemView>(R.id.centerItem).setItemLock()
        findViewById<BetItemView>(R.id.centerItem).setBgType(mBgType)
    }


    /**
     * 设置项数据
     * @param gameOdd GameOddBean
     */
    fun setItemData(gameOdd: GameOddBean) {
        // Both children get the same odd, so whichever one initItem made visible shows it.
        findViewById<TextView>(R.id.tvTrend).text = gameOdd.trendShow
        findViewById<BetItemView>(R.id.betItem).setItemData(gameOdd)
        findViewById<BetItemView>(R.id.centerItem).setItemData(gameOdd)
    }
}
