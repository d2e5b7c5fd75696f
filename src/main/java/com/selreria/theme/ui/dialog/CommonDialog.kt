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
    protected val title: String? = null,
    protected val msg: String,
    protected var negative: String? = null,
    protected var positive: String? = null,
    protected val negativeOnClick: ((DialogFragment) -> Unit)? = null,
    protected val positiveOnClick: ((DialogFragment) -> Unit)? = null,
    protected val canCancel: Boolean = false,
    protected val gravity: Int = Gravity.CENTER
) : BaseAlertDialogFragment() {

    /**
     * Inflates the shared layout whose tvTitle, tvMsg, tvNegative, tvPositive and
     * horizontalPartingLine views are looked up below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.theme_dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back key and outside taps are set separately; with canCancel false, only a button click
        // or code can close the dialog.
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
        // The negative button and its divider are hidden together, so an empty negative leaves a
        // single full positive button.
        if (negative.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.horizontalPartingLine).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNegative).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.horizontalPartingLine).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNegative).text = negative
        }
        // The positive button is always shown, falling back to the theme_confirm string when no
        // text is given.
        requireView().findViewById<TextView>(R.id.tvPositive).text =
            if (positive.isNullOrEmpty()) getString(R.string.theme_confirm) else positive

        // A given callback replaces dismiss(), so that callback must close the dialog itself if it
        // should go away.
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

    /**
     * Valid only once the view exists; requireView() throws before onCreateView or after the view
     * is destroyed.
     */
    fun getPositiveTextView(): TextView {
        return requireView().findViewById(R.id.tvPositive)
    }
}
