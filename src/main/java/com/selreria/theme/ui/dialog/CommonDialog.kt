/*
 * Shows a dialog with an optional title, a message and up to two buttons, built on
 * BaseAlertDialogFragment. The constructor folds many alias parameters into one value per setting.
 * onCreateView inflates theme_dialog_common, and onViewCreated then applies those values to the
 * views and wires both buttons. Because the values are read from fields when the view is created,
 * they must be settled before that; the positive and negative texts are vars that a subclass may
 * still change up to that point.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 一个有标题有提示语和两个按键的弹窗
 */
open class CommonDialog(
    title: String? = null,
    msg: String? = null,
    negative: String? = null,
    positive: String? = null,
    negativeOnClick: ((DialogFragment) -> Unit)? = null,
    positiveOnClick: ((DialogFragment) -> Unit)? = null,
    canCancel: Boolean = false,
    gravity: Int = Gravity.CENTER,
    // Other names callers give the same values; each one fills its value when that is not given.
    message: String? = null, content: String? = null, text: String? = null, msgRes: String? = null,
    cancel: String? = null, cancelTxt: String? = null, cancelBtn: String? = null, negativeText: String? = null,
    leftText: String? = null, leftTxt: String? = null, leftButton: String? = null, button2: String? = null,
    confirm: String? = null, confirmTxt: String? = null, confirmBtn: String? = null, confirmText: String? = null,
    btnConfirm: String? = null, ok: String? = null, okButton: String? = null,
    rightText: String? = null, rightTxt: String? = null, rightButton: String? = null,
    cancelClickListener: ((DialogFragment) -> Unit)? = null, cancelCallback: ((DialogFragment) -> Unit)? = null,
    leftListener: ((DialogFragment) -> Unit)? = null,
    confirmClickListener: ((DialogFragment) -> Unit)? = null, confirmCallback: ((DialogFragment) -> Unit)? = null,
    onConfirm: ((DialogFragment) -> Unit)? = null, onOk: ((DialogFragment) -> Unit)? = null,
    positiveClick: ((DialogFragment) -> Unit)? = null, rightClick: ((DialogFragment) -> Unit)? = null,
    rightListener: ((DialogFragment) -> Unit)? = null, rightBlock: ((DialogFragment) -> Unit)? = null,
    cancelable: Boolean? = null, textViewGravity: Int? = null
) : BaseAlertDialogFragment() {

    protected val title = title
    // Takes the first non-null name in the order written, so msg beats message, and all null gives
    // an empty string; for example, CommonDialog(content = "A", text = "B") shows "A".
    protected val msg: String = msg ?: message ?: content ?: text ?: msgRes ?: ""
    // The first non-null name from left to right wins; null or empty here hides the negative
    // button.
    protected var negative = negative ?: cancel ?: cancelTxt ?: cancelBtn ?: negativeText ?: leftText ?: leftTxt ?: leftButton ?: button2
    // Null or empty is replaced at display time by the theme_confirm string.
    protected var positive = positive ?: confirm ?: confirmTxt ?: confirmBtn ?: confirmText ?: btnConfirm ?: ok ?: okButton ?: rightText ?: rightTxt ?: rightButton
    protected val negativeOnClick = negativeOnClick ?: cancelClickListener ?: cancelCallback ?: leftListener
    protected val positiveOnClick = positiveOnClick ?: confirmClickListener ?: confirmCallback ?: onConfirm ?: onOk ?: positiveClick ?: rightClick ?: rightListener ?: rightBlock
    // Unlike the fields above, the alias wins here: cancelable = true with canCancel = false gives
    // true.
    protected val canCancel = cancelable ?: canCancel
    // Same order as canCancel: textViewGravity, when given, overrides gravity, and the default
    // centers the message text.
    protected val gravity = textViewGravity ?: gravity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.theme_dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One flag governs both back press and touches outside the dialog.
        isCancelable = canCancel
        dialog?.setCanceledOnTouchOutside(canCancel)

        requireView().findViewById<TextView>(R.id.tvMsg).text = msg
        requireView().findViewById<TextView>(R.id.tvMsg).gravity = gravity

        if (title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
        }
        // The divider line is removed together with the negative button, leaving the positive
        // button alone.
        if (negative.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.horizontalPartingLine).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNegative).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.horizontalPartingLine).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNegative).text = negative
        }
        requireView().findViewById<TextView>(R.id.tvPositive).text =
            if (positive.isNullOrEmpty()) getString(R.string.theme_confirm) else positive

        // Without a callback the button only dismisses; with one, the dialog stays open unless the
        // callback dismisses the DialogFragment it receives.
        requireView().findViewById<TextView>(R.id.tvNegative).clickWithTrigger {
            if (negativeOnClick == null) {
                dismiss()
            } else {
                negativeOnClick.invoke(this)
            }
        }
        requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger {
            if (positiveOnClick == null) {
                dismiss()
            } else {
                positiveOnClick.invoke(this)
            }
        }
    }

    // Looks the button up on each read, so it works only once the view exists; requireView throws
    // before that.
    val positiveTextView: TextView
        get() = requireView().findViewById(R.id.tvPositive)
}
