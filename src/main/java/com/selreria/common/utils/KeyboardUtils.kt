package com.selreria.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

object KeyboardUtils {

    /**
     * True when the focused view is an EditText and the touch lands outside it.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent?): Boolean {
        if (v !is EditText || event == null) return false
        val location = IntArray(2).also { v.getLocationInWindow(it) }
        return event.x < location[0] || event.x > location[0] + v.width ||
                event.y < location[1] || event.y > location[1] + v.height
    }

    fun hideSoftInput(activity: Activity) {
        hideSoftInput(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * While the soft keyboard is up, moves view up so that its bottom stays offset pixels above
     * the keyboard; puts it back when the keyboard goes. Stops listening when lifecycle is destroyed.
     */
    fun addLayoutListener(activity: Activity, lifecycle: Lifecycle, view: View, offset: Int) {
        val root = activity.window.decorView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val keyboardShown = root.height - visible.bottom > root.height / 4
            view.translationY = if (keyboardShown) {
                val location = IntArray(2).also { view.getLocationInWindow(it) }
                val bottom = location[1] - view.translationY + view.height
                minOf(0f, visible.bottom - offset - bottom)
            } else 0f
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        })
    }
}
