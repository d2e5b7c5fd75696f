/*
 * Flattens a MaterialButton into a plain rectangular negative action. init runs at the end of
 * every constructor: it clears the minimum sizes, centres the text, and replaces the background,
 * ripple, corner radius, elevation and text colour with theme colours. Because init is open and
 * called from the constructor, a subclass override runs before that subclass's own property
 * initializers.
 */
package com.selreria.theme.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity

import com.google.android.material.button.MaterialButton
import com.selreria.theme.R

open class NormalNegativeButton : MaterialButton {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    @SuppressLint("PrivateResource", "RestrictedApi")
    open fun init(attrs: AttributeSet?, defStyle: Int) {
        minHeight = 0
        minWidth = 0
        gravity = Gravity.CENTER
        setBackgroundColor(resources.getColor(R.color.theme_colorNegativeBtnNormal))
        rippleColor =
            ColorStateList.valueOf(resources.getColor(R.color.theme_colorNegativeBtnNormalRippleColor))
        // Removing the state list animator stops the press elevation animation, which keeps
        // elevation at 0.
        stateListAnimator = null
        cornerRadius = 0
        elevation = 0F
        setTextColor(resources.getColor(R.color.theme_textColorPrimary))
    }

}
