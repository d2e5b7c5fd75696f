/*
 * Shows a dialog with a title, one text field and two buttons. It returns the typed text through
 * the positive callback. newInstance builds the fragment with an input type and fills the fields,
 * including a maximum length, and onViewCreated applies them to the views. The negative button
 * gets only the fragment, while the positive one also gets the field's current text as a String. A
 * button with no callback just dismisses.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.NormalNegativeRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * inputType is held in the instance, and the no-argument constructor falls back to plain text with
 * no practical length limit.
 */
class NormalEditDialogFragment(private var inputType: Int) : BaseAlertDialogFragment() {
    constructor() : this(InputType.TYPE_CLASS_TEXT) {
        mLengthFilter = InputFilter.LengthFilter(Int.MAX_VALUE)
    }

    var mTitle: String? = null
    var mHint: String? = null
    var mNegativeText: String? = null
    var mNegativeOnClick: ((DialogFragment) -> Unit)? = null
    var mPositiveText: String? = null
    var mPositiveOnClick: ((DialogFragment, String) -> Unit)? = null

    //lengthFilter
    var mLengthFilter: InputFilter.LengthFilter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<AppCompatEditText>(R.id.editText).hint = mHint
        requireView().findViewById<AppCompatEditText>(R.id.editText).inputType = inputType
        // This replaces any filters the layout declared with just the length filter, so the
        // field's only input limit is the one set here.
        requireView().findViewById<AppCompatEditText>(R.id.editText).filters = arrayOf(mLengthFilter)
        // A null text leaves the layout's default label, while an empty string is applied as is.
        this.mNegativeText?.let { mNegativeText ->
            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).text =
                mNegativeText
        }
        this.mPositiveText?.let { mPositiveText ->
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).text =
                mPositiveText
        }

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
                // The text is read at click time, so it reflects the field's state then. The
                // dialog is not dismissed here; the callback must do that itself.
                mPositiveOnClick?.invoke(
                    this, requireView().findViewById<AppCompatEditText>(
                        R.id.editText
                    ).text.toString()
                )
            }
        }
    }

    companion object {
        /**
         * Several parameters overlap in meaning, and in each pair the first-named one wins when
         * both are given.
         */
        fun newInstance(
            title: String?, hint: String? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            length: Int = Int.MAX_VALUE,
            negativeText: String? = null,
            positiveText: String? = null,
            negativeOnClick: ((DialogFragment) -> Unit)? = null,
            positiveOnClick: ((DialogFragment, String) -> Unit)? = null,
            // Other names callers give the same values.
            inputHint: String? = null, maxWord: Int? = null, maxLength: Int? = null,
            listener: ((DialogFragment, String) -> Unit)? = null
        ): NormalEditDialogFragment {
            val fragment = NormalEditDialogFragment(inputType)
            fragment.mTitle = title
            fragment.mHint = hint ?: inputHint
            // Precedence is maxWord, then maxLength, then length. For example, maxWord = null and
            // maxLength = 20 with the default length gives a 20-character limit; with all three
            // left out, the limit is Int.MAX_VALUE.
            fragment.mLengthFilter = InputFilter.LengthFilter(maxWord ?: maxLength ?: length)
            fragment.mNegativeText = negativeText
            fragment.mPositiveText = positiveText
            fragment.mNegativeOnClick = negativeOnClick
            // If both are given, positiveOnClick is used and listener is ignored.
            fragment.mPositiveOnClick = positiveOnClick ?: listener
            return fragment
        }
    }
}
