/*
 * Builds, but does not show, a full-screen loading dialog with an optional message; the caller
 * must call show() and later dismiss it.
 */
package com.selreria.cssdk.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selreria.cssdk.R

object DialogHelper {
    /**
     *@param activity
     *@param msg 提示信息，如果不显示，则为null
     */
    fun loadingDialog(activity: Activity, msg: String?, cancelable: Boolean): Dialog {
        val context = activity as Context
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        val loadingText: TextView = view.findViewById(R.id.id_tv_loading_dialog_text)
        loadingText.text = msg
        // Null and empty messages both hide the text view: msg = "" makes isNotEmpty false and
        // gives GONE.
        loadingText.visibility = if (msg?.isNotEmpty() == true) View.VISIBLE else View.GONE
        val loadingDialog = Dialog(context, R.style.CustomDialog)
        loadingDialog.setCancelable(cancelable)
        // Whatever cancelable is, touches outside never dismiss the dialog; cancelable governs
        // only the back key.
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setContentView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        return loadingDialog
    }
}
