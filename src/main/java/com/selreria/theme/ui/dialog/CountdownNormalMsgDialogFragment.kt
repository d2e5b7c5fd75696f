/*
 * Shows a message dialog whose positive button stays unclickable while it counts down a given
 * number of seconds. newInstance sets the seconds, message, button text and callback as fields
 * before showing, and onViewCreated starts the countdown once resumed.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import kotlinx.coroutines.delay

/**
 * 一个有倒计时文字提示的弹窗
 */
class CountdownNormalMsgDialogFragment : NormalMsgDialogFragment() {

    private var mSecond = 0

    companion object {
        fun newInstance(
            second: Int,
            msg: String,
            positiveText: String? = null,
            positiveOnClick: ((DialogFragment) -> Unit)? = null
        ): CountdownNormalMsgDialogFragment {
            return CountdownNormalMsgDialogFragment().apply {
                mSecond = second
                mMsg = msg
                mPositiveText = positiveText
                mPositiveOnClick = positiveOnClick
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only while resumed. With second = 3 and text "OK" it shows "OK(3s)", "OK(2s)" and
        // "OK(1s)" for about a second each, then "OK"; with 0 or less, the loop is skipped and the
        // button is enabled at once.
        lifecycle.coroutineScope.launchWhenResumed {

            val btnPositive = requireView().findViewById<GradientRoundedButton?>(R.id.btnPositive)
                ?: return@launchWhenResumed
            btnPositive.isClickable = false
            for (i in mSecond downTo 1) {
                btnPositive.text = "${mPositiveText}(${i}s)"
                delay(1000)
            }
            btnPositive.text = mPositiveText
            btnPositive.isClickable = true
        }
    }
}
