/*
 * init builds three GradientDrawables and lets a StateListDrawable choose among them. The states
 * are matched top down: disabled comes first, so a disabled button never shows the pressed fill;
 * pressed comes next; the empty state set is the fallback. The pressed fill blends each end colour
 * 20% toward black. onSizeChanged then sets each shape's corner radius to half the height, so a 48
 * px tall button gets 24 px corners.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils

import com.selreria.theme.R

/**
 * Pill-shaped button filled with a left-to-right gradient from the primary to the accent
 * colour. Pressed it darkens, disabled it turns grey.
 */
open class GradientRoundedButton : AppCompatTextView {

    /**
     * Each constructor calls init after super, so a subclass that overrides init runs its own
     * setup at the same point.
     */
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

    /**
     * Kept so that onSizeChanged can round all three shapes, not only the one being shown.
     */
    private lateinit var shapes: List<GradientDrawable>

    open fun init(attrs: AttributeSet?, defStyle: Int) {
        val start = resources.getColor(R.color.theme_colorPrimary)
        val end = resources.getColor(R.color.theme_colorAccent)
        val normal = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(start, end))
        val pressed = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(ColorUtils.blendARGB(start, Color.BLACK, 0.2f), ColorUtils.blendARGB(end, Color.BLACK, 0.2f))
        )
        // The disabled state is a flat colour with no gradient.
        val disabled = GradientDrawable().apply { setColor(resources.getColor(R.color.theme_colorNegativeBtnNormal)) }
        shapes = listOf(normal, pressed, disabled)
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), disabled)
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(), normal)
        }
        gravity = Gravity.CENTER
        // Being clickable lets the view enter the pressed state, and so show the pressed fill,
        // even without a click listener.
        isClickable = true
        isFocusable = true
        // White on the gradient; darker grey on the light grey disabled fill.
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                    resources.getColor(R.color.theme_textColorSecondary),
                    resources.getColor(R.color.theme_colorWhite)
                )
            )
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shapes.forEach { it.cornerRadius = h / 2f }
    }
}
