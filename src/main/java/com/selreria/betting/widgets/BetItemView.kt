/*
 * Shows one betting odd as a tile. With no odd it shows a lock icon; otherwise it shows a handicap
 * label and an odds value, colored by background type and selection state. setBgType stores the
 * type that setItemData and showNormal read later, so the type should be set before data is bound
 * for the colors to match. A positive or negative odd state paints the odds in an up or down color
 * with an arrow, and delayToNormal then restores the resting style through showNormal. Each
 * setItemData call first cancels any pending reset, so only the latest binding's reset can run.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.common.utils.ResUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BetItemView : FrameLayout {
    /**
     * Background type: "1" selects the dark style and any other value selects the light style.
     * setBgType, showNormal and setItemData all read it.
     */
    private var mBgType = "0"
    /**
     * Pending reset from delayToNormal, kept so setItemData can cancel it before binding again.
     */
    private var mNormalJob: Job? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below reach them directly.
        LayoutInflater.from(context).inflate(R.layout.betting_view_bet_item_view, this, true)
    }

    /**
     * Gives the same locked look as setItemData does for a blank odd, but leaves mNormalJob as it
     * is.
     */
    fun setItemLock() {
        findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE
        findViewById<ImageView>(R.id.ivItemLock).visibility = View.VISIBLE
    }

    /**
     * Restyles immediately for the given type, but a later setItemData can override it. For
     * example, type "1" and unselected sets the handicap to translucent white rather than theme
     * white.
     */
    fun setBgType(bgType: String) {
        mBgType = bgType
        if (mBgType == "1") {
            findViewById<ConstraintLayout>(R.id.itemViewBg).setBackgroundResource(R.drawable.betting_bet_item_bg_normal_black)
            findViewById<TextView>(R.id.tvHandicap).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_colorWhite))
        } else {
            findViewById<ConstraintLayout>(R.id.itemViewBg).setBackgroundResource(R.drawable.betting_bet_item_bg_normal)
            findViewById<TextView>(R.id.tvHandicap).setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
            findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }
    }

    /**
     * Runs on the main thread because it changes views. After 4000 ms it undoes the up or down
     * highlight. A later call to setItemData cancels a pending one.
     */
    private fun delayToNormal(isGateSelect: Boolean) {
        mNormalJob = GlobalScope.launch(Dispatchers.Main) {
            delay(4000)
            showNormal(isGateSelect)
        }
    }

    /**
     * Resting odds color is white for type "1", white when selected on the light style, and the
     * primary text color otherwise. Type "0" with isGateSelect false gives the primary color. The
     * arrow drawable is cleared in every case.
     */
    private fun showNormal(isGateSelect: Boolean) {
        if (mBgType == "1") {
            findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_colorWhite))
        } else if (isGateSelect) {
            findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_colorWhite))
        } else {
            findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }
        findViewById<AppCompatTextView>(R.id.tvOdds).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun setItemData(gameOdd: GameOddBean) {
        // Cancelling first stops a reset scheduled by an earlier binding from overwriting the
        // colors set below.
        mNormalJob?.cancel()
        mNormalJob = null
        // An empty or whitespace-only odd means no price, so the item shows as locked.
        if (gameOdd.odd.isBlank()) {
            findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.ivItemLock).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivItemLock).visibility = View.GONE
            findViewById<LinearLayout>(R.id.dataLayout).visibility = View.VISIBLE
            // The handicap row is shown only when there is handicap text to display.
            if (gameOdd.handiShow.isBlank()) {
                findViewById<TextView>(R.id.tvHandicap).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvHandicap).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvHandicap).text = gameOdd.handiShow
            }

            if (mBgType == "1") {
                // For type "1", a selected item keeps whatever background and colors earlier calls
                // left on it.
                if (gameOdd.isGateSelect) {
                    // Selected items keep their current background and colors
                } else {
                    findViewById<ConstraintLayout>(R.id.itemViewBg).setBackgroundResource(R.drawable.betting_bet_item_bg_normal_black)
                    findViewById<TextView>(R.id.tvHandicap).setTextColor(Color.parseColor("#99FFFFFF"))
                    findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                }
            } else {
                if (gameOdd.isGateSelect) {
                    findViewById<ConstraintLayout>(R.id.itemViewBg).setBackgroundResource(R.drawable.betting_bet_item_bg_highlight)
                    findViewById<TextView>(R.id.tvHandicap).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                    findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                } else {
                    findViewById<ConstraintLayout>(R.id.itemViewBg).setBackgroundResource(R.drawable.betting_bet_item_bg_normal)
                    findViewById<TextView>(R.id.tvHandicap).setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                    findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                }
            }
            findViewById<AppCompatTextView>(R.id.tvOdds).text = gameOdd.odd
            // The sign of oddState picks the flash. For example, 1 gives the up color and arrow
            // and schedules a reset, -1 gives the down color and arrow, and 0 applies the resting
            // style at once.
            if (gameOdd.oddState > 0) {
                findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_textOddsUp))
                findViewById<AppCompatTextView>(R.id.tvOdds).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_up, 0)
                delayToNormal(gameOdd.isGateSelect)
            } else if (gameOdd.oddState < 0) {
                findViewById<AppCompatTextView>(R.id.tvOdds).setTextColor(ResUtils.color(R.color.theme_textOddsDown))
                findViewById<AppCompatTextView>(R.id.tvOdds).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_down, 0)
                delayToNormal(gameOdd.isGateSelect)
            } else {
                showNormal(gameOdd.isGateSelect)
            }
        }
    }

}
