/*
 * Holds one update dialog and its inner views in singleton fields so the download callbacks can
 * switch it between button and progress layouts. showUpdateDialog must run first: it inflates the
 * layout, stores the view references and shows either the single-button row (force update 1) or
 * the two-button row. setUpdateProgress and resetUpdateProgress act only while mUpdateDialog is
 * non-null. The dismiss listener clears every field once the current dialog closes.
 */
package com.valteza.update

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selreria.update.R

/**
 * State is shared across the whole app, so a new showUpdateDialog replaces the references of any
 * earlier dialog.
 */
object HsballUtilsProgressDialog {

    var mUpdateDialog: AlertDialog? =
        null

    var progressMain: LinearLayout? =
        null

    var progressBar: ProgressBar? =
        null

    var updateProgress: TextView? =
        null

    var oneMain: LinearLayout? =
        null

    var twoMain: LinearLayout? = null

    var buttonLine: View? = null

    /**
     * Remembered so resetUpdateProgress can bring back the same button row that showUpdateDialog
     * chose.
     */
    var mForceUpdate: Int = 0

    fun setUpdateProgress(context: Context?, progress: Int, totle: Long) {
        // Hides both button rows and the divider and shows the progress row on every call.
        mUpdateDialog?.apply {
            progressMain?.apply {
                visibility = View.VISIBLE
            }
            oneMain?.apply {
                visibility = View.GONE
            }
            twoMain?.apply {
                visibility = View.GONE
            }
            buttonLine?.apply {
                visibility = View.GONE
            }

            // Only exactly 100 counts as finished; e.g. 57 shows the downloading string followed
            // by "57%".
            if (progress == 100) {
                updateProgress?.apply {
                    text = context?.resources?.getString(R.string.hsball_sdk_downloaded)
                }
                mUpdateDialog?.apply {
                    dismiss()
                }
                // Clearing the reference makes later progress and reset calls do nothing until a
                // new dialog is shown.
                mUpdateDialog = null
            } else {
                updateProgress?.apply {
                    text = "${context?.resources?.getString(R.string.hsball_sdk_downloading)}$progress%"
                }
            }

            progressBar?.apply {
                setProgress(progress)
            }
        }
    }

    fun resetUpdateProgress() {
        // Undoes setUpdateProgress: it hides the progress row, restores the row matching
        // mForceUpdate and the divider, and empties the text and bar.
        mUpdateDialog?.apply {
            progressMain?.apply {
                visibility = View.GONE
            }

            if (mForceUpdate == 1) {
                oneMain?.apply {
                    visibility = View.VISIBLE
                }
                twoMain?.apply {
                    visibility = View.GONE
                }
            } else {
                oneMain?.apply {
                    visibility = View.GONE
                }
                twoMain?.apply {
                    visibility = View.VISIBLE
                }
            }
            buttonLine?.apply {
                visibility = View.VISIBLE
            }

            updateProgress?.apply {
                text = ""
            }

            progressBar?.apply {
                setProgress(0)
            }
        }
    }

    fun showUpdateDialog(
        activity: Activity,
        forceUpdate:Int,
        version: String?,
        content: String?,
        onClickListener: () -> Unit) {
        // Stored before building the dialog so later resets use this call's value.
        mForceUpdate = forceUpdate
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(activity, R.style.HsballNoticeDialog)
        val mInflater = LayoutInflater.from(activity)
        val dialogView: View = mInflater.inflate(
            R.layout.hsball_dialog_update, null
        )
        val tvContent = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_content)
        val tvVersion = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_version)
        buttonLine = dialogView.findViewById<View>(R.id.hsball_id_dialog_button_line)
        oneMain = dialogView.findViewById<LinearLayout>(R.id.hsball_id_dialog_update_one_main)
        val oneOk = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_one_ok)
        twoMain = dialogView.findViewById<LinearLayout>(R.id.hsball_id_dialog_update_two_main)
        val twoOk = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_two_ok)
        val twoCancel = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_two_cancel)
        progressMain = dialogView.findViewById<LinearLayout>(R.id.hsball_id_progress_bar_main)
        progressBar = dialogView.findViewById<ProgressBar>(R.id.hsball_id_progress_bar)
        updateProgress = dialogView.findViewById<TextView>(R.id.hsball_id_dialog_update_progress)

        tvVersion.text = version
        tvContent.text = content

        if(forceUpdate==1){
            oneMain?.apply { visibility = View.VISIBLE }
            twoMain?.apply { visibility = View.GONE }
        }else{
            oneMain?.apply { visibility = View.GONE }
            twoMain?.apply { visibility = View.VISIBLE }
        }

        builder.setView(dialogView)
        // The dialog cannot be closed with back or an outside tap. It closes only through the
        // cancel button, reaching progress 100, or dissmissDialog.
        builder.setCancelable(false)
        builder.setOnCancelListener { mUpdateDialog = null }
        // Clears the fields only when no dialog is current or the closing one is current, so
        // closing an older dialog leaves a newer dialog's views intact.
        builder.setOnDismissListener { dialog ->
            if (mUpdateDialog == null || mUpdateDialog === dialog) {
                mUpdateDialog = null
                progressMain = null
                progressBar = null
                updateProgress = null
                oneMain = null
                twoMain = null
                buttonLine = null
            }
        }

        mUpdateDialog = builder.create()

        // On Android O and later, if the overlay permission is granted, the window becomes an
        // application overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Settings.canDrawOverlays(activity)) {
                mUpdateDialog?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        }

        // For a finishing or destroyed activity the dialog is created but not shown, yet its
        // fields stay set and progress calls still change its views.
        if (!activity.isFinishing && !activity.isDestroyed) {
            mUpdateDialog?.show()
        }

        // The OK buttons do not close the dialog; the download flow changes its layout through
        // setUpdateProgress.
        oneOk.setOnClickListener {
            onClickListener()
        }
        twoOk.setOnClickListener {
            onClickListener()
        }

        twoCancel.setOnClickListener {
            // Dismisses the dialog and clears the reference at once. The remaining view fields are
            // cleared by the dismiss listener.
            mUpdateDialog?.apply { dismiss() }
            mUpdateDialog = null
        }
    }

    fun dissmissDialog() {
        // Only dismisses; clearing the fields is left to the dismiss listener.
        mUpdateDialog?.apply { dismiss() }
    }

}
