/*
 * Shows the delivery state of one message by toggling three child views from an inflated layout: a
 * loading image, an error image and a state text. Each show method makes exactly one of them
 * visible. Every show method except showSending first clears the loading animation, so that image
 * has no animation in any state but sending. The error image is the only clickable part, and its
 * clicks go to an OnStateClickListener.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selreria.cssdk.R

/**
 * 消息状态ui处理
 */
internal class MessageStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    styleAttr: Int = 0
) : FrameLayout(context, attrs, styleAttr) {

    init {
        // attachToRoot true adds the layout's children to this FrameLayout, so later findViewById
        // calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.layout_message_state_view, this, true)
    }

    fun setOnStateClickListener(listener: OnStateClickListener?) {
        findViewById<ImageView>(R.id.ivError)?.apply {
            // With a null listener the click is still taken but does nothing; calling again
            // replaces the previous listener.
            setOnClickListener {
                listener?.onErrorClick(it)
            }
        }
    }

    fun setErrorIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.ivError).setImageDrawable(drawable)
    }

    fun setLoadingIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.ivLoading).setImageDrawable(drawable)
    }

    /**
     * 显示错误提示的图标
     */
    fun showError() {
        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.GONE
        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.VISIBLE
    }

    /**
     * 显示"标记已读"
     */
    fun showMarkRead() {
        context?.resources?.getColor(R.color.colorFontTips)?.apply {
            findViewById<TextView>(R.id.tvState).setTextColor(this)
        }
        // The mark-read and sent states share this one text view, differing only in color and
        // string.
        findViewById<TextView>(R.id.tvState).text = context?.getString(R.string.mark_read)

        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE
    }

    /**
     * 显示"已发送"
     */
    fun showSent() {
        context?.resources?.getColor(R.color.colorFontHighlight)?.apply {
            findViewById<TextView>(R.id.tvState).setTextColor(this)
        }
        findViewById<TextView>(R.id.tvState).text = context?.getString(R.string.sent)

        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE
    }

    /**
     * 显示发送中
     */
    fun showSending() {
        findViewById<ImageView>(R.id.ivLoading).apply {
            //判断当前 View 是否已经设置了动画
            if (animation == null) {
                val loadingAnim: Animation =
                    AnimationUtils.loadAnimation(context, R.anim.belive_anim_progress)
                loadingAnim.interpolator = LinearInterpolator();
                startAnimation(loadingAnim)
            }
        }
        findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvState).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE
    }


    /**
     * Receives the error image view that was clicked.
     */
    interface OnStateClickListener {
        fun onErrorClick(v: View)
    }
}
