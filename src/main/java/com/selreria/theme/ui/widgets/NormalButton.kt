/*
 * init restyles a MaterialButton and runs from each constructor after super. The minimum sizes
 * drop to zero, the background tint picks grey when disabled and primary otherwise, and the ripple
 * uses the dark primary colour. The press animator, the elevation and the corner radius are all
 * removed, leaving a flat button with square corners.
 */
package com.selreria.theme.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity

import com.google.android.material.button.MaterialButton
import com.selreria.theme.R

/**
 * Flat primary-coloured button; the positive counterpart of [NormalNegativeButton]. Disabled it
 * turns grey.
 */
open class NormalButton : MaterialButton {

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
        // With zero minimums the button can shrink to its text plus padding.
        minHeight = 0
        minWidth = 0
        gravity = Gravity.CENTER
        // The state list is matched in order, so the disabled entry must come before the empty
        // fallback entry.
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(
                resources.getColor(R.color.theme_colorNegativeBtnNormal),
                resources.getColor(R.color.theme_colorPrimary)
            )
        )
        rippleColor = ColorStateList.valueOf(resources.getColor(R.color.theme_colorPrimaryDark))
        // Without this animator, a press can no longer raise the elevation that is set to zero
        // below.
        stateListAnimator = null
        cornerRadius = 0
        elevation = 0F
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                    resources.getColor(R.color.theme_textColorTertiary),
                    resources.getColor(R.color.theme_colorWhite)
                )
            )
        )
    }
}
