package com.selreria.thirdgame.floatball

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * The float ball of the web game: a small draggable ball (RoundWindowSmallView) and, after a tap
 * on it, the menu (RoundWindowBigView) in its place. Both are windows of the game activity.
 */
class RoundView {

    private var mNearLeft = true
    private var mSmallView: RoundWindowSmallView? = null
    private var mBigView: RoundWindowBigView? = null
    private var mSmallParams: WindowManager.LayoutParams? = null
    private var mMenu1cb: (() -> Unit)? = null
    private var mMenu2cb: (() -> Unit)? = null
    private var mMenu3cb: (() -> Unit)? = null

    fun isNearLeft() = mNearLeft

    fun setNearLeft(nearLeft: Boolean) {
        mNearLeft = nearLeft
    }

    /**
     * Shows the ball once the activity's window is up; the callbacks are the menu's three items.
     */
    fun showRoundView(activity: Activity, menu1cb: () -> Unit, menu2cb: () -> Unit, menu3cb: () -> Unit) {
        mMenu1cb = menu1cb
        mMenu2cb = menu2cb
        mMenu3cb = menu3cb
        activity.window.decorView.post {
            if (!activity.isFinishing) createSmallWindow(activity)
        }
    }

    fun closeRoundView(activity: Activity) {
        removeBigWindow(activity)
        removeSmallWindow(activity)
    }

    fun createSmallWindow(context: Context) {
        if (mSmallView != null) return
        val view = RoundWindowSmallView(this, context)
        // The ball keeps its place between openings of the menu; it starts at the left, mid-height.
        val params = mSmallParams ?: newParams().apply { y = view.mHeight / 2 }
        mSmallParams = params
        view.setParams(params)
        windowManager(context).addView(view, params)
        mSmallView = view
    }

    fun removeSmallWindow(context: Context) {
        mSmallView?.let { remove(context, it) }
        mSmallView = null
    }

    /**
     * The menu opens at the ball's height, against the edge the ball sits at.
     */
    fun createBigWindow(context: Context) {
        if (mBigView != null) return
        val view = RoundWindowBigView(this, context, mMenu1cb, mMenu2cb, mMenu3cb)
        val params = newParams().apply {
            gravity = (if (mNearLeft) Gravity.START else Gravity.END) or Gravity.TOP
            y = mSmallParams?.y ?: 0
        }
        windowManager(context).addView(view, params)
        mBigView = view
    }

    fun removeBigWindow(context: Context) {
        mBigView?.let { remove(context, it) }
        mBigView = null
    }

    private fun newParams() = WindowManager.LayoutParams().apply {
        type = WindowManager.LayoutParams.TYPE_APPLICATION
        format = PixelFormat.RGBA_8888
        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    private fun remove(context: Context, view: View) {
        if (view.isAttachedToWindow) windowManager(context).removeViewImmediate(view)
    }

    private fun windowManager(context: Context) =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
