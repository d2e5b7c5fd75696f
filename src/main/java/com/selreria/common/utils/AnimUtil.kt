/*
 * Provides view animations: a rotation around the view's centre that keeps its end angle, and
 * height-based expand and collapse effects for showing and hiding a view. Expand and collapse
 * first get the view's natural height from measureWrapHeight. A custom Animation then changes
 * layoutParams.height on each frame and calls requestLayout so the parent lays the view out again.
 * Both effects run for 300 ms with a fast-out, linear-in interpolator, and they set visibility at
 * the ends, so a view can grow from GONE and shrink back to GONE.
 */
package com.selreria.common.utils

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

object AnimUtil {
    fun getRotateAnimation(fromDegrees: Float, toDegrees: Float, durationMillis: Int): Animation {
        // The pivot sits at 0.5 of the view's own width and height, so the view turns around its
        // centre; fillAfter keeps the final angle once the animation ends.
        val rotate = RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = durationMillis.toLong()
        rotate.fillAfter = true
        return rotate
    }

    /**
     * If height is given, the view grows to exactly that many pixels and keeps that size; if it is
     * null, the view grows to its measured wrap height and ends at WRAP_CONTENT so later content
     * changes can still resize it.
     */
    fun expand(view: View, height: Int? = null) {
        measureWrapHeight(view)
        val targetHeight = height ?: view.measuredHeight
        // 首先将展开的高度置为0
        view.layoutParams.height = 0

        // 创建一个关于此组件的动画
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // 如果展开完成
                if (interpolatedTime == 1f)
                    view.layoutParams.height = height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                else
                // 每帧增加展开的高度
                    view.layoutParams.height = (targetHeight * interpolatedTime).toInt()
                view.requestLayout()

                // 如果组件不可见且展开高度>0.1，则将展开组件设为可视
                if (!(view.visibility == View.VISIBLE) && view.layoutParams.height.toDouble() > 0.1) {
                    view.visibility = View.VISIBLE
                }
            }
        }
        animation.duration = 300

        // 初始化动画插入器
        animation.interpolator = FastOutLinearInInterpolator()

        // 开展执行动画
        view.startAnimation(animation)
    }

    /**
     * The view is measured at the parent's inner width in EXACTLY mode so that wrapping content
     * reports its real height; if there is no parent View or the parent has width 0, the width is
     * left UNSPECIFIED. Height is always UNSPECIFIED, so the full content height is measured.
     */
    private fun measureWrapHeight(view: View) {
        val parent = view.parent as? View
        val parentWidth = if (parent != null) parent.width - parent.paddingLeft - parent.paddingRight else 0
        val widthSpec = if (parentWidth > 0)
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    fun collapse(view: View) {
        measureWrapHeight(view)
        // 首先获取该组件的实际高度
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // 如果已经折叠完成
                if (interpolatedTime == 1f) {
                    // layoutParams.height is not reset here; expand sets it back to 0 before it
                    // starts growing the view again.
                    view.visibility = View.GONE    // 收缩到0时，即为GONE模式
                } else {
                    val params = view.layoutParams
                    // 每帧降低组件高度
                    params.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }
        }

        // 初始化折叠动画的持续时间
        animation.duration = 300
        // 初始化折叠动画插入器
        animation.interpolator = FastOutLinearInInterpolator()

        // 开始执行动画
        view.startAnimation(animation)
    }
}
