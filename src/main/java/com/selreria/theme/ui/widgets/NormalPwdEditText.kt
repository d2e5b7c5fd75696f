/*
 * Adds a show/hide toggle to a password field. The end compound drawable acts as the toggle and is
 * drawn only while there is text. A tap inside its bounds flips isCipherText, which swaps both the
 * icon and the input type. The text watcher and the focus handler decide when the icon is drawn;
 * onTouchEvent decides when it is hit.
 */
package com.selreria.theme.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import com.selreria.theme.R

class NormalPwdEditText : NormalEditText {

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
     * true means masked input and the ciphertext icon.
     */
    private var isCipherText = true

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The icon shows whenever the text becomes non-empty, even without focus; clearing
                // the text hides it.
                if ((s?.length ?: 0) > 0) {
                    setIcon()
                } else {
                    goneIcon()
                }
            }

        })
    }

    private fun setIcon() {
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (isCipherText) R.drawable.theme_ic_ciphertext else R.drawable.theme_ic_plaintext,
            0
        )
    }

    private fun goneIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun onChange() {
        isCipherText = !isCipherText
        setIcon()
        // Only the variation changes; the class stays plain text in both states.
        inputType = if (isCipherText) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }

    @SuppressLint("WrongConstant")
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // On gaining focus the icon shows only if there is text, and any loss of focus hides it.
        if (focused && !text.isNullOrEmpty()) {
            setIcon()
        } else {
            goneIcon()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (compoundDrawables[2] != null) {
                // The hit zone is the strip between the drawable's left edge and the right
                // padding. Example: width 600, paddingRight 20 and totalPaddingRight 80 give x in
                // (520, 580).
                if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                    onChange()
                }
            }
        }
        // Every event, including toggle taps, is still passed to the superclass.
        return super.onTouchEvent(event)
    }

}
