/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that shows only a small
 * centered progress image. The constructor builds the view once. The layout then calls
 * onStartAnimator when refreshing begins, which starts the preloaded animation, and onFinish when
 * it ends, which clears it. The other callbacks are left empty, so the header does not react to
 * drag distance, state changes or theme colors.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.selreria.cssdk.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil

internal class CustomRefreshHeader(context: Context) : LinearLayout(context), RefreshHeader {

    /**
     * Loaded once and reused for every refresh, so repeated refreshes do not reload the resource.
     */
    private val loadingAnim: Animation =
        AnimationUtils.loadAnimation(context, R.anim.belive_anim_progress)
    private val mProgressView: ImageView

    init {
        mProgressView = ImageView(context)
        addView(mProgressView)
        loadingAnim.interpolator = LinearInterpolator()
        val dp18 = SmartUtil.dp2px(18f)
        // addView has already given the image default layout params, so this is not null; reading
        // it before addView would give null.
        val lp = mProgressView.layoutParams
        lp.width = dp18
        lp.height = dp18
        mProgressView.layoutParams = lp
        mProgressView.setImageResource(R.mipmap.belive_img_progress)
        gravity = Gravity.CENTER
        val dp10 = SmartUtil.dp2px(10f)
        setPadding(0, dp10, 0, dp10)
    }

    override fun getView(): CustomRefreshHeader = this

    /**
     * Translate makes the header move together with the content as it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        Log.d("Belive", "onStartAnimator")
        mProgressView.startAnimation(loadingAnim)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        Log.d("Belive", "onFinish")
        mProgressView.clearAnimation()
        // Returning 0 asks the layout to wait no extra milliseconds before closing the header once
        // the refresh ends.
        return 0
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }
}
