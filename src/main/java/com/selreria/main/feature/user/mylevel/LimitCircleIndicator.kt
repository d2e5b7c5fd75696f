/*
 * Draws indicator dots for a paged list but keeps only a window of them visible around the
 * selection. After the base class animates the newly selected dot, animatePageSelected walks every
 * child dot. It shows or hides each one based on mLastPosition, read after the super call, and on
 * childCount.
 */
package com.selreria.main.feature.user.mylevel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import me.relex.circleindicator.CircleIndicator2

/**
 * 最多只显示 limitSize 个指示点的 CircleIndicator2，显示范围跟随当前选中位置.
 */
class LimitCircleIndicator : CircleIndicator2 {
    private val limitSize = 12

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun animatePageSelected(position: Int) {
        super.animatePageSelected(position)
        val childCount = childCount
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // There are three windows, each up to 12 dots wide. A position below 11 shows dots
            // 0–11. The last position shows the 12 dots ending at it. Any other position shows
            // from 10 dots before it to 1 dot after it. With 20 dots, mLastPosition 5 shows 0–11,
            // 15 shows 5–16, and 19 shows 8–19. The first check wins for short lists: with 5 dots,
            // every dot stays visible.
            if (mLastPosition < limitSize - 1) {
                if (i < limitSize) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }

            } else if (mLastPosition == this.childCount - 1) {
                if (i > mLastPosition - limitSize && i < mLastPosition + 1) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }

            } else {
                if (i > mLastPosition - limitSize + 1 && i < mLastPosition + 2) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }

            }
        }

    }
}
