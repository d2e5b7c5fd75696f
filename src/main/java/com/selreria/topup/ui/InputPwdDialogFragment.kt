/*
 * A password-entry dialog that cannot be cancelled. It reports the full code to the callback as
 * soon as the input view signals completion, but it does not close itself. The caller verifies the
 * code and either dismisses the dialog or calls showError. showError clears the entry and shows
 * the message, and the next keystroke hides the message again. Dismissing by any route hides the
 * soft keyboard. showError uses requireView, so it must only be called while the dialog's view
 * exists.
 */
package com.selreria.topup.ui

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.wynsbin.vciv.SoftInputUtils
import com.wynsbin.vciv.VerificationCodeInputView

/**
 * 输入密码弹窗
 */
class InputPwdDialogFragment(
    private val callback: ((pwd: String) -> Unit)?
) : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not cancelable, so back presses and outside touches do nothing. The close icon or the
        // caller's dismiss are the only ways out.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Base_InputDialog)
        setCancelable(false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        // The width is 80% of the physical screen (1080 px gives 864 px), and -2 is WRAP_CONTENT
        // for the height.
        dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.8f).toInt() , -2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.topup_dialog_fragment_input_pwd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            dismiss()
        }

        requireView().findViewById<FixBugVerificationCodeInputView>(R.id.inputView).run {

            setOnInputListener(object : VerificationCodeInputView.OnInputListener {
                override fun onComplete(content: String) {
                    // The dialog stays open; closing or reporting a wrong password is left to
                    // whoever owns the callback.
                    callback?.invoke(content)
                }

                override fun onInput() {
                    // INVISIBLE rather than GONE keeps the error line's space, so the dialog does
                    // not shrink while the user types.
                    requireView().findViewById<TextView>(R.id.tvError)?.run {
                        visibility = View.INVISIBLE
                    }
                }
            })

            // Makes the input view focusable, including by touch, so it can receive keyboard
            // input.
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        /**
         * 关掉输入弹窗，自动隐藏键盘
         */
        SoftInputUtils.hideSoftInput(activity)
        // The keyboard is hidden before the base class tears the dialog down, while the activity
        // is still reachable.
        super.onDismiss(dialog)
    }

    fun showError(error: String) {
        // The wrong code is cleared first, so the user starts again from an empty input.
        requireView().findViewById<FixBugVerificationCodeInputView>(R.id.inputView).clearCode()
        requireView().findViewById<TextView>(R.id.tvError)?.run {
            text = error
        }
        requireView().findViewById<TextView>(R.id.tvError)?.run {
            visibility = View.VISIBLE
        }
    }
}
