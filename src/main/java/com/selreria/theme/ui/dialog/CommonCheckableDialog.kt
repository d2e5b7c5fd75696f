/*
 * Adds a checkbox to a CommonDialog built with no title and the given message, buttons and
 * callbacks. In onViewCreated the checkbox is hidden when checkboxMsg is null or empty, and
 * otherwise it shows that text. Every check change is passed to onCheckListener if one was given.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R

/**
 * 与[CommonDialog]同，但含一个自定义checkbox，设置 [checkboxMsg] 与 [onCheckListener]
 */
class CommonCheckableDialog(
  msg: String = "",
  negative: String? = null,
  positive: String? = null,
  negativeOnClick: ((DialogFragment) -> Unit)? = null,
  positiveOnClick: ((DialogFragment) -> Unit)? = null,
  checkboxMsg: String? = null,
  onCheckListener: ((Boolean) -> Unit)? = null
) : CommonDialog(
  null,
  msg,
  negative,
  positive,
  negativeOnClick,
  positiveOnClick
) {

  private var checkboxMsg = checkboxMsg

  private var onCheckListener = onCheckListener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Rebuilt by the system, it has lost its texts and callbacks, so it closes rather than offer
    // a choice that goes nowhere.
    if (savedInstanceState != null) dismissAllowingStateLoss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val checkBox = requireView().findViewById<CheckBox>(R.id.checkbox)
    if (checkboxMsg.isNullOrEmpty()) {
      checkBox.visibility = View.GONE
    } else {
      checkBox.visibility = View.VISIBLE
      checkBox.text = checkboxMsg
    }
    // Attached whether or not the box is shown. Only later toggles reach the listener, since
    // setting it does not report the starting state.
    checkBox.setOnCheckedChangeListener { _, isChecked ->
      onCheckListener?.invoke(isChecked)
    }
  }
}
