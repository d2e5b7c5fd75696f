package com.selreria.theme.ui

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off, such as while the player is
 * in landscape.
 */
class ScrollableLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var scrollVerticallyEnabled = true

    fun setCanScrollVertically(canScroll: Boolean) {
        scrollVerticallyEnabled = canScroll
    }

    override fun canScrollVertically(): Boolean {
        return scrollVerticallyEnabled && super.canScrollVertically()
    }
}
