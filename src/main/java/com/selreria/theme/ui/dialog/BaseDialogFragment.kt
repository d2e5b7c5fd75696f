package com.selreria.theme.ui.dialog

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.selreria.theme.R

/**
 * Base of the app's dialogs: a window with no title bar on a plain white background. A subclass
 * that calls setStyle in its own onCreate, after this one, replaces that style.
 */
open class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Base_Dialog)
    }
}
