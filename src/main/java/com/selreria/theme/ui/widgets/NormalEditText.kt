package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * Base of the theme's input fields. Subclasses set themselves up in [init], which they call
 * from their own constructors, after their fields exist.
 */
open class NormalEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    open fun init(attrs: AttributeSet?, defStyle: Int) {
    }
}
