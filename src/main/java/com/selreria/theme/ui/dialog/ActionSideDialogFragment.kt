/*
 * Shows a bottom sheet with one tappable text row per action plus a cancel button. The constructor
 * takes the actions and a callback under either name pair. onViewCreated adds the rows in list
 * order, so index 0 is the top row. Tapping a row passes its index and this dialog to onAction.
 * Only the cancel button dismisses the dialog on its own, so the callback must dismiss it if
 * needed. onStart pins the window to the bottom edge at full width.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.theme_dialog_fragment_action.*

class ActionSideDialogFragment(
    var actions: List<String> = emptyList(),
    var onAction: ((Int, DialogFragment) -> Unit)? = null,
    // Other names callers give the same values.
    list: List<String>? = null,
    listener: ((Int, DialogFragment) -> Unit)? = null
): BaseSideSheetDialogFragment() {

    init {
        // Each alternate argument replaces the primary value only when it is non-null. If both are
        // given, list and listener win.
        list?.let { actions = it }
        listener?.let { onAction = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, it has lost its actions and whom to tell the choice.
        if (onAction == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_fragment_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvCancel.clickWithTrigger {
            dismiss()
        }
        // The index refers to the position in actions, so the callback can look the choice up in
        // the same list the caller supplied.
        actions.forEachIndexed { index, action ->
            llActions.addView(generateActionView(action, index))
        }
    }

    override fun onStart() {
        super.onStart()
        // These settings are applied again on every start, so the bottom placement and full width
        // hold after the dialog returns from the background.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setWindowAnimations(R.style.Theme_Base_BottomIn)
        }
    }


    private fun generateActionView(action: String, index: Int): View {
        // Each row is centred 15sp text that fills the width and is 40dp tall, so rows stack
        // evenly in llActions.
        return TextView(context).apply {
            text = action
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(resources.getColor(R.color.theme_textColorPrimary))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SmartUtil.dp2px(40f)
            )
        }.also { textView ->
            textView.clickWithTrigger {
                // The row does not dismiss the dialog. The fragment is passed to the callback so
                // the callback can close it after handling the choice.
                onAction?.invoke(index, this@ActionSideDialogFragment)
            }
        }
    }


}
