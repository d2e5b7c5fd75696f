/*
 * Reports drags that try to go past either end of the pager. The down position is saved in
 * dispatchTouchEvent, and each move in onTouchEvent compares its horizontal distance from that
 * point with criticalValue, in pixels. The listener is called on every qualifying move, so one
 * drag can call it many times.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class SideViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var mOnSideListener: OnSideListener? = null
    private var startX = 0
    private var criticalValue = 100

    interface OnSideListener {
        //左侧
        fun onLeftSide()

        //右侧
        fun onRightSide()
    }

    fun setOnSideListener(listener: OnSideListener) {
        this.mOnSideListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //记录起点
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            startX = ev.x.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {
            // Example: startX 500 and x 380 on the last page give 120 > 100, so onRightSide fires.
            // With no adapter the last index is -1, so this never matches.
            if (this.startX - ev.x > criticalValue && currentItem == (adapter?.count ?: 0) - 1) {
                this.mOnSideListener?.onRightSide()
            }
            if (ev.x - startX > criticalValue && currentItem == 0) {
                this.mOnSideListener?.onLeftSide()
            }
        }
        return super.onTouchEvent(ev)
    }
}
