/*
 * Reads the system display's pixel width and height on each access; getScreenWidth only forwards
 * to screenWidth.
 */
package com.selreria.common.utils

import android.content.res.Resources

object ScreenUtils {
    /** Width of the display in pixels. */
    val screenWidth: Int get() = Resources.getSystem().displayMetrics.widthPixels

    @JvmName("screenWidthFn") fun getScreenWidth() = screenWidth

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
