/*
 * Shows one app-update dialog kept in object-level fields, so the progress methods can later find
 * the same dialog and its inflated view. showUpdateDialog builds and shows the dialog only when
 * none is tracked. setUpdateProgress swaps the update button for the progress bar and drops the
 * dialog at 100, and resetUpdateProgress swaps them back. Clearing mUpdateDialog on cancel, in
 * dissmissDialog or at full progress is what lets the next showUpdateDialog build a fresh dialog.
 */
package com.selreria.update

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger

object UpdateLocalDialog {
    /**
     * Non-null means a dialog is tracked; both the show guard and the progress methods test it.
     */
    var mUpdateDialog: AlertDialog? = null
    /**
     * The inflated layout set into the dialog; the progress methods look up their views here, so
     * it must stay the same view the dialog shows.
     */
    var rootView: View? = null
    fun showUpdateDialog(
        activity: Activity,
        forceUpdate: Int,
        version: String?,
        content: String?,
        onClickListener: View.OnClickListener?
    ) {
        // A second call while a dialog is tracked does nothing, even with a new version or new
        // content.
        if (mUpdateDialog == null) {
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(activity, R.style.HsballNoticeDialog)
            rootView = LayoutInflater.from(activity)
                .inflate(
                    R.layout.updatelocal_dialog_update_local, null
                )
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.tvUpdateVersion)
                view?.text = ResUtils.string(R.string.updatelocal_new_pub, version)
            }
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.tvUpdateContent)
                view?.text = content
            }
            // With forceUpdate 1, back presses and outside taps cannot cancel the dialog; any
            // other value allows it.
            if (forceUpdate == 1) {
                builder.setCancelable(false)
            } else {
                builder.setCancelable(true)
            }
            // Cancelling forgets the dialog so that a later call can build a new one.
            builder.setOnCancelListener(DialogInterface.OnCancelListener { mUpdateDialog = null })
            builder.setView(rootView)
            mUpdateDialog = builder.create()
            // The overlay window type needs API 26 and the draw-over-other-apps permission;
            // otherwise the default dialog window is kept.
            if (Build.VERSION.SDK_INT >= 26
                && Settings.canDrawOverlays(activity)
            ) {
                mUpdateDialog?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
            // The dialog is still created when the activity is finishing, but it is neither
            // shown nor tracked.
            if (!activity.isFinishing && !activity.isDestroyed) {
                mUpdateDialog?.show()
            } else {
                mUpdateDialog = null
                rootView = null
            }
            // Runs after the show step; when the activity was finishing, rootView is already null
            // here and no click handler is set.
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.tvImmUpdate)
                view?.clickWithTrigger {
                    // A forced update keeps the dialog open after the click, so the user cannot
                    // leave it.
                    if (forceUpdate != 1) {
                        mUpdateDialog?.dismiss()
                    }
                    onClickListener?.onClick(it)
                }
            }

        }
    }

    fun dissmissDialog() {
        mUpdateDialog?.dismiss()
        mUpdateDialog = null
    }

    /**
     * Does nothing when no dialog is tracked. Example: progress 40 shows the bar at 40 and hides
     * the update button; progress 100 also dismisses and forgets the dialog.
     */
    fun setUpdateProgress(context: Context?, progress: Int, total: Long) {
        if (mUpdateDialog != null) {
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.updateProgress)
                view?.visibility = View.VISIBLE
            }
            rootView?.let {
                val view = it.findViewById<ProgressBar>(R.id.progressBar)
                view?.visibility = View.VISIBLE
            }
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.tvImmUpdate)
                view?.visibility = View.GONE
            }

            // Dismissal comes before the bar update, so at 100 the bar is set on a view that is no
            // longer shown.
            if (progress == 100) {
                mUpdateDialog?.dismiss()
                mUpdateDialog = null
            }
            rootView?.let {
                val view = it.findViewById<ProgressBar>(R.id.progressBar)
                view?.progress = progress
            }
        }
    }

    /**
     * Reverses setUpdateProgress while a dialog is tracked: hides the progress views, shows the
     * button again and sets the bar to 0.
     */
    fun resetUpdateProgress() {
        if (mUpdateDialog != null) {
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.updateProgress)
                view?.visibility = View.GONE
            }
            rootView?.let {
                val view = it.findViewById<ProgressBar>(R.id.progressBar)
                view?.visibility = View.GONE
            }
            rootView?.let {
                val view = it.findViewById<TextView>(R.id.tvImmUpdate)
                view?.visibility = View.VISIBLE
            }
            rootView?.let {
                val view = it.findViewById<ProgressBar>(R.id.progressBar)
                view?.progress = 0
            }
        }
    }
}
