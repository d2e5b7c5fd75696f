/*
 * Replaces every corner of the inherited shape with half the button's height, so the ends stay
 * semicircles at any size. It runs after NormalNegativeButton's own init and keeps the rest of
 * that shape unchanged.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.shape.RelativeCornerSize

/**
 * [NormalNegativeButton] with fully rounded ends.
 */
open class NormalNegativeRoundedButton : NormalNegativeButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setAllCornerSizes(RelativeCornerSize(0.5f)).build()
    }
}
