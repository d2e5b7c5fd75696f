/*
 * A bottom sheet whose whole view is a WebView loading HTML from arguments through
 * RichTextFragment's loadRichText. Every link load is intercepted and cancelled; with the jump
 * flag set, the sheet is also dismissed and the URL is routed to the browser screen. newInstance
 * builds the sheet, since both values are read back from arguments.
 */
package com.selreria.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selreria.common.fragment.RichTextFragment.Companion.ARG_CONTENT
import com.selreria.common.fragment.RichTextFragment.Companion.loadRichText
import com.selreria.common.router.AppRouter

/**
 * Shows rich text (HTML) in a bottom sheet. With jump, a tapped link closes the sheet and opens in
 * the browser screen; without it, links do nothing.
 */
class RichTextBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            // A missing flag counts as false.
            val jump = arguments?.getBoolean(ARG_JUMP) == true
            webViewClient = object : WebViewClient() {
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (jump) {
                        dismiss()
                        AppRouter.routeBrowserActivity(url)
                    }
                    // Returning true stops the WebView from loading the link itself, whether or
                    // not jump is set.
                    return true
                }
            }
            // Null content loads an empty page.
            loadRichText(arguments?.getString(ARG_CONTENT))
        }

    companion object {
        private const val ARG_JUMP = "arg_jump"

        fun newInstance(content: String?, jump: Boolean = false) =
            RichTextBottomSheetDialogFragment().apply { arguments = bundleOf(ARG_CONTENT to content, ARG_JUMP to jump) }
    }
}
