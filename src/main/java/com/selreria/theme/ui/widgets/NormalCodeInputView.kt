/*
 * Builds a code input row by inflating a layout that holds an edit field and a text view, then
 * exposes both through getters so callers can read the code and drive the right-hand text. The
 * edit field's focus is copied into this container's selected state.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.selreria.theme.R

/**
 * 常规验证码输入框
 *
 */
open class NormalCodeInputView : FrameLayout {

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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(
            R.layout.theme_layout_code_input_view, this,
            true
        )
        findViewById<NormalEditText>(R.id.editText).background = null
        // Mirroring focus into isSelected lets selected-state drawables on the container react
        // while the field is being edited.
        findViewById<NormalEditText>(R.id.editText).onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus -> isSelected = hasFocus }
    }

    fun getRightTextView(): TextView {
        return findViewById(R.id.tvGetCode)
    }

    fun getEditText(): EditText {
        return findViewById(R.id.editText)
    }
}
