package com.selreria.theme.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

/**
 * Input field with a clear icon at its end, shown while it has focus and text. Tapping the icon
 * empties the field.
 */
open class ClearEditText : NormalEditText {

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

    private val clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_delete)

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)
        doAfterTextChanged { updateClearIcon() }
    }

    /**
     * Runs block after each change of the text.
     */
    fun setAfterTextChanged(block: (Editable?) -> Unit) {
        doAfterTextChanged(block)
    }

    /**
     * Only the end slot changes; start, top and bottom drawables from the layout stay.
     */
    private fun updateClearIcon() {
        val show = isFocused && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], if (show) clearIcon else null, drawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x > width - totalPaddingRight && event.x < width - paddingRight
        ) {
            setText("")
        }
        return super.onTouchEvent(event)
    }
}
