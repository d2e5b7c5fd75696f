/*
 * Shows a dialog with a title, a message and up to two buttons. newInstance fills the fields,
 * onCreateView inflates the layout, and onViewCreated copies the fields into the views and wires
 * the buttons. The fields must therefore be set before the view is created. Each button runs its
 * callback if one is set, and otherwise just dismisses the dialog.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.NormalNegativeRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

class NormalDialogFragment : BaseAlertDialogFragment() {
    var mTitle: String? = null
    var mMsg: String? = null
    var mNegativeText: String? = null
    var mNegativeOnClick: ((DialogFragment) -> Unit)? = null
    var mPositiveText: String? = null
    var mPositiveOnClick: ((DialogFragment) -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<AppCompatTextView>(R.id.tvMsg).text = mMsg
        // An empty string is treated like null, so negativeText "" hides the negative button
        // instead of showing a blank one.
        if (mNegativeText.isNullOrEmpty()) {
            // Without a negative button the positive one shrinks to its content
            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).visibility =
                View.GONE
            // The lone positive button gets 20dp of side padding and at least 100dp of width, both
            // converted to pixels by SmartUtil.dp2px.
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive)
                .setPadding(SmartUtil.dp2px(20f), 0, SmartUtil.dp2px(20f), 0)
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).minWidth =
                SmartUtil.dp2px(100f)
            // Changing width on the existing LayoutParams object does not by itself re-measure the
            // view.
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the same params back through setLayoutParams makes the view request a new
            // layout, so the WRAP_CONTENT width takes effect.
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams =
                requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams
        } else {
            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).text =
                mNegativeText
        }
        // A null text keeps the label from the layout. Unlike the negative text, an empty string
        // is applied here and leaves the button blank.
        this.mPositiveText?.let {
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).text = it
        }
        // When a callback is set, the dialog stays open; the callback gets this fragment and must
        // call dismiss itself to close it.
        requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).clickWithTrigger {
            if (mNegativeOnClick == null) {
                dismiss()
            } else {
                mNegativeOnClick?.invoke(this)
            }
        }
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
            title: String?, msg: String?,
            negativeText: String? = null,
            positiveText: String? = null,
            negativeOnClick: ((DialogFragment) -> Unit)? = null,
            positiveOnClick: ((DialogFragment) -> Unit)? = null
        ): NormalDialogFragment {
            val fragment = NormalDialogFragment()
            fragment.mTitle = title
            fragment.mMsg = msg
            fragment.mNegativeText = negativeText
            fragment.mPositiveText = positiveText
            fragment.mNegativeOnClick = negativeOnClick
            fragment.mPositiveOnClick = positiveOnClick
            return fragment
        }
    }
}
