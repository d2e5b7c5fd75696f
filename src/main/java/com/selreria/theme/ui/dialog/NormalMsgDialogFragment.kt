/*
 * Shows a message-only dialog with a single positive button. newInstance sets the message, the
 * button text and the callback, and onViewCreated applies them to the inflated layout. The class
 * is open and its fields are protected so subclasses can set them or reuse this setup.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

open class NormalMsgDialogFragment : BaseAlertDialogFragment() {
    protected var mMsg: String? = null
    protected var mPositiveText: String? = null
    protected var mPositiveOnClick: ((DialogFragment) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.tvMsg).text = mMsg
        // Null and empty texts both keep the label defined in the layout.
        this.mPositiveText?.let { mPositiveText ->
            if (mPositiveText.isNotEmpty()) {
                requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).text =
                    mPositiveText
            }
        }
        // With no callback the button only dismisses. With one, the dialog stays open unless the
        // callback dismisses it.
        requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).clickWithTrigger {
            if (mPositiveOnClick == null) {
                dismiss()
            } else {
                mPositiveOnClick?.invoke(this)
            }
        }
    }

    companion object {
        fun newInstance(
            msg: String?,
            positiveText: String? = null,
            positiveOnClick: ((DialogFragment) -> Unit)? = null
        ): NormalMsgDialogFragment {
            val fragment = NormalMsgDialogFragment()
            fragment.mMsg = msg
            fragment.mPositiveText = positiveText
            fragment.mPositiveOnClick = positiveOnClick
            return fragment
        }
    }
}
