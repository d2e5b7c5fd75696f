/*
 * Builds a message dialog from constructor values kept in fields and binds them into
 * theme_dialog_bind in onViewCreated. It sets the message text and alignment, three button labels,
 * whether the cancel button is shown, and each button's click handling. Every text and callback
 * can be passed under two parameter names, and each field keeps the first non-null one. A button
 * with a null callback dismisses the dialog. Otherwise the callback receives this dialog, and
 * dismissing it is left to the callback.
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
 * 自定义弹窗实现
 * [canCancel] 设置可按返回键及点击弹窗外部取消
 * [gravity] 消息文字的对齐方式
 */
open class BindDialog(
  title: String? = null,
  msg: String? = null,
  negative: String? = null,
  positive: String? = null,
  cancel: String? = null,
  negativeOnClick: ((DialogFragment) -> Unit)? = null,
  positiveOnClick: ((DialogFragment) -> Unit)? = null,
  cancelOnClick: ((DialogFragment) -> Unit)? = null,
  canCancel: Boolean = false,
  gravity: Int = Gravity.CENTER,
  // Other names callers give the same values; "other" is the cancel button.
  content: String? = null, positiveText: String? = null, negativeConText: String? = null, otherConText: String? = null,
  positiveCallback: ((DialogFragment) -> Unit)? = null, negativeCallback: ((DialogFragment) -> Unit)? = null,
  otherCallback: ((DialogFragment) -> Unit)? = null,
  showOther: Boolean = true,
) : BaseAlertDialogFragment() {

  protected val title = title
  /**
   * Falls back from msg to content to empty: msg = null with content = "Hi" gives "Hi", and both
   * null gives "".
   */
  protected val msg: String = msg ?: content ?: ""
  protected var negative = negative ?: negativeConText
  /**
   * If both names are given, the first wins: positive = "OK" with positiveText = "Yes" gives "OK".
   */
  protected var positive = positive ?: positiveText
  protected var cancel = cancel ?: otherConText
  protected val negativeOnClick = negativeOnClick ?: negativeCallback
  protected val positiveOnClick = positiveOnClick ?: positiveCallback
  protected val cancelOnClick = cancelOnClick ?: otherCallback
  protected val canCancel = canCancel
  protected val gravity = gravity
  /** false hides the cancel button. */
  protected val showOther = showOther

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.theme_dialog_bind, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Applied once the view exists. With the default canCancel = false, neither the back key nor a
    // touch outside closes the dialog, leaving that to the buttons.
    isCancelable = canCancel
    dialog?.setCanceledOnTouchOutside(canCancel)
    requireView().findViewById<TextView>(R.id.tvMsg).text = msg
    requireView().findViewById<TextView>(R.id.tvMsg).gravity = gravity
    requireView().findViewById<TextView>(R.id.tvNegative).text = negative
    requireView().findViewById<TextView>(R.id.tvPositive).text = positive
    // A null or empty cancel label falls back to the theme_cancel string.
    requireView().findViewById<TextView>(R.id.tvCancel).text = if (cancel.isNullOrEmpty()) getString(R.string.theme_cancel) else cancel
    requireView().findViewById<TextView>(R.id.tvCancel).visibility = if (showOther) View.VISIBLE else View.GONE
    requireView().findViewById<TextView>(R.id.tvNegative).clickWithTrigger{
      if (negativeOnClick == null) {
        dismiss()
      } else {
        negativeOnClick.invoke(this)
      }
    }
    requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger{
      if (positiveOnClick == null) {
       dismiss()
      } else {
        positiveOnClick.invoke(this)
      }
    }
    requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger{
      if (cancelOnClick == null) {
        dismiss()
      } else {
        cancelOnClick.invoke(this)
      }
    }
  }
}
