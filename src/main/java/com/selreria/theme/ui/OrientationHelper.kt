package com.selreria.theme.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources

object OrientationHelper {

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param activity Fragment的上下文
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(activity: Activity?,
                          portrait: () -> Unit = {},
                          landscape: () -> Unit = {},
                          onPortrait: () -> Unit = portrait,
                          onLandscape: () -> Unit = landscape) {
        // A null activity passes null through, so the screen's current orientation decides.
        handleOrientation(activity?.requestedOrientation, onPortrait, onLandscape)
    }

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param newConfig Activity Configuration
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(newConfig: Configuration,
                          portrait: () -> Unit = {},
                          landscape: () -> Unit = {},
                          onPortrait: () -> Unit = portrait,
                          onLandscape: () -> Unit = landscape) {
        // Only Configuration.ORIENTATION_PORTRAIT runs portrait, so exactly one callback runs.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) onPortrait() else onLandscape()
    }

    /**
     * 适用于可能在横屏和竖屏显示不同的UI
     * 根据屏幕方向，执行不同的函数
     * @param requestedOrientation Activity requestedOrientation (ActivityInfo.SCREEN_ORIENTATION_*)
     * @param portrait 竖屏方向执行的方法
     * @param landscape 横屏方向执行的方法
     */
    fun handleOrientation(requestedOrientation: Int?,
                          portrait: () -> Unit = {},
                          landscape: () -> Unit = {},
                          onPortrait: () -> Unit = portrait,
                          onLandscape: () -> Unit = landscape) {
        // A locked orientation decides by itself. Any other value, such as UNSPECIFIED or null,
        // follows the screen's current orientation. Exactly one callback runs.
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> onPortrait()
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> onLandscape()
            else -> handleOrientation(Resources.getSystem().configuration, onPortrait, onLandscape)
        }
    }

}
