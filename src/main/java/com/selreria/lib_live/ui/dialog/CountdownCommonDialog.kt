/*
 * Shows a confirmation dialog whose positive button stays greyed out and unclickable for a given
 * number of seconds, its label counting down once per second, then restores the plain label,
 * colour and clickability.
 */
package com.selreria.lib_live.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.CommonDialog
import kotlinx.coroutines.delay

class CountdownCommonDialog(
    private val second: Int,
    msg:String,
    negative:String,
    positive:String,
    negativeOnClick: (DialogFragment) -> Unit,
    positiveOnClick: (DialogFragment) -> Unit
) :
    CommonDialog(null, msg, negative, positive, negativeOnClick, positiveOnClick) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keep the positive button disabled while counting down once per second
        lifecycle.coroutineScope.launchWhenResumed {
            // If positiveTextView is null, nothing runs and the button keeps its default state.
            positiveTextView?.apply {
                setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                isClickable = false
                // With second = 3 the label shows "(3s)", "(2s)", "(1s)", about three seconds in
                // all; zero or negative gives an empty range and immediate enabling.
                val range = (second downTo 1)
                range.forEach {
                    text = "$positive(${it}s)"
                    delay(1000)
                }
                text = positive
                isClickable = true

                setTextColor(ResUtils.color(R.color.theme_textColorPositiveButton))
            }
        }
    }
}
