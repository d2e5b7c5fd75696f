package com.selreria.theme.ui

import android.app.Activity
import android.content.res.Configuration

object OrientationHelper {

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param activity Fragment的上下文
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(activity: Activity?,
                          portrait: () -> Unit,
                          landscape: () -> Unit) {
        // A null activity passes null through, so the landscape callback runs.
        handleOrientation(activity?.requestedOrientation, portrait, landscape)
    }

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param newConfig Activity Configuration
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(newConfig: Configuration,
                          portrait: () -> Unit,
                          landscape: () -> Unit) {
        handleOrientation(newConfig.orientation, portrait, landscape)
    }

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param orientation Activity Orientation
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(orientation: Int?,
                          portrait: () -> Unit,
                          landscape: () -> Unit) {
        // Only Configuration.ORIENTATION_PORTRAIT runs portrait. Every other value, including
        // null, runs landscape, so exactly one callback runs.
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> portrait()
            else -> landscape()
        }
    }

}
