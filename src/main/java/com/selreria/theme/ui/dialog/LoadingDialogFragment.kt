/*
 * Shows a loading dialog with an optional message that the user cannot cancel. The show overloads
 * store the message before showing, and onViewCreated reads it into tvMsg. onCreateDialog builds
 * the window from theme_dialog_fragment_loading.
 */
package com.selreria.theme.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.selreria.theme.R

/**
 * 通用加载提示dialog
 * 点击back无效
 */
class LoadingDialogFragment : BaseDialogFragment() {

    private var mMsg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set on the fragment as well as on the builder in onCreateDialog, so back press
        // is ignored.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvMsg).text = mMsg
        requireView().findViewById<TextView>(R.id.tvMsg)?.run {
            // Hidden when the message is null or empty, so a show call without a message leaves
            // only the layout's other content.
            visibility = if (requireView().findViewById<TextView>(R.id.tvMsg)?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setView(R.layout.theme_dialog_fragment_loading)
            .setCancelable(false)
            .create().apply {
                window?.apply {
                    // Drops the dimming behind the dialog and the default window background, so
                    // only the layout itself is drawn over the screen.
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
    }

    /**
     * Stores the message first because onViewCreated reads it when the view is built.
     */
    fun show(msg: String? = null, manager: FragmentManager, tag: String?) {
        mMsg = msg
        show(manager, tag)
    }

    fun show(msg: String? = null, transaction: FragmentTransaction, tag: String?) {
        mMsg = msg
        show(transaction, tag)
    }
}
