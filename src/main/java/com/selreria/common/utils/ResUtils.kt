/*
 * Looks up strings, colors and drawables through static CommonApplication references, so callers
 * need no Context of their own.
 */
package com.selreria.common.utils

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.selreria.common.app.CommonApplication

object ResUtils {
    fun string(id: Int, vararg any: Any?) = CommonApplication.CTX.getString(id, *any)

    fun color(id: Int) = CommonApplication.INSTANCE.resources.getColor(id)

    /**
     * Passing a null theme means theme attributes inside the drawable are not resolved.
     */
    fun drawable(id: Int) = ResourcesCompat.getDrawable(CommonApplication.INSTANCE.resources, id, null)
}
