/*
 * Base for modal alert dialogs that back presses and outside touches cannot cancel. On every
 * start, the width is set from the full display width and the height wraps the content.
 */
package com.selreria.theme.ui.dialog

import android.content.res.Resources
import android.os.Bundle
import android.view.ViewGroup

import com.selreria.theme.ui.OrientationHelper

open class BaseAlertDialogFragment: BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        // Portrait uses 80% of the display width and landscape uses 40%. For example, a 1080 px
        // wide display gives 864 px in portrait.
        OrientationHelper.handleOrientation(activity?.requestedOrientation,
            portrait = {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            landscape = {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.4f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            })
    }

}
