package com.selreria.theme.ui.widgets

import android.view.View

/**
 * Sets a click listener that drops a click coming less than [time] ms after the last one it
 * let through on this view, so a double tap runs the action once. [applied] is another name
 * some callers give the action; [block], the trailing lambda, wins when both are passed.
 */
fun <T : View> T.clickWithTrigger(
    applied: ((T) -> Unit)? = null,
    time: Long = 600,
    block: (T) -> Unit = { applied?.invoke(it) }
) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= time) {
            lastClickTime = now
            block(this)
        }
    }
}
