package com.selreria.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selreria.common.app.Session

/**
 * Shows rich text (HTML) such as an agreement, a policy or a help article.
 */
class RichTextFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { loadRichText(arguments?.getString(ARG_CONTENT)) }

    companion object {
        internal const val ARG_CONTENT = "arg_content"

        fun newInstance(content: String?) = RichTextFragment().apply { arguments = bundleOf(ARG_CONTENT to content) }

        /**
         * Relative image paths in the HTML resolve against the public domain, as ImageLoader does.
         */
        internal fun WebView.loadRichText(content: String?) =
            loadDataWithBaseURL(Session.domainConfig.publicUrl, content.orEmpty(), "text/html", "utf-8", null)
    }
}
