/*
 * Shows a centred dialog with a title, a hint and an amount field, and on confirm parses the typed
 * text to a Long and hands it, with the dialog itself, to the callback. newInstance stores the
 * title and hint in the arguments bundle, and onViewCreated copies them into the views. onStart
 * sets the window size. Closing the dialog is left to the callback, except when a
 * NumberFormatException reaches the click handler, in which case the dialog dismisses itself.
 */
package com.selreria.game.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selreria.common.extension.strToLong
import com.selreria.game.R
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * The callback is a constructor property and is not put in the arguments bundle. When it is null,
 * confirm does nothing and the dialog stays open.
 */
class AmountInputDialogFragment(private val callback: ((Long, DialogFragment) -> Unit)? = null) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_amount_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.btn_confirm).clickWithTrigger {
            // The try covers both the parse and the callback, so a NumberFormatException from
            // either one is printed and closes the dialog.
            try {
                callback?.invoke(requireView().findViewById<EditText>(R.id.etAmountInput)?.text.toString().strToLong(), this)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                dismiss()
            }
        }

        // Only newInstance sets arguments. A dialog built directly with the constructor keeps the
        // title and hint from the layout.
        arguments?.let { bundle ->
            val title = bundle.getString(ARG_TITLE)
            val hint = bundle.getString(ARG_HINT)
            // A null title or hint clears that text.
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<EditText>(R.id.etAmountInput).hint = hint
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, when the dialog's window exists. Width is fixed at 293 dp
        // converted to pixels, height wraps the content, and the window sits centred.
        dialog?.window?.apply {
            val attributes: WindowManager.LayoutParams = attributes
            attributes.width = SmartUtil.dp2px(293f)
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            setAttributes(attributes)
            // The flag exists only from API 21, so the check keeps older devices from reading it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_HINT = "hint"

        fun newInstance(title: String?, hint: String?, callback: ((Long, DialogFragment) -> Unit)?): AmountInputDialogFragment {
            return AmountInputDialogFragment(callback).apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_HINT, hint)
                }
            }
        }
    }
}
