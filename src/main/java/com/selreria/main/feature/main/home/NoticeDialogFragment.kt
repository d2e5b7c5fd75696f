/*
 * Shows a notice dialog filled from the LatestNews given to its constructor, with a single confirm
 * button that closes it.
 */
package com.selreria.main.feature.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selreria.common.data.entitys.LatestNews
import com.selreria.main.R
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.widgets.NormalButton
import com.selreria.theme.ui.widgets.clickWithTrigger

class NoticeDialogFragment(private val latestNews: LatestNews) : BaseAlertDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_dialog_fragment_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Title and message come straight from the news object; a null title or content leaves the
        // text empty.
        requireView().findViewById<TextView>(R.id.tvTitle).text = latestNews.title
        requireView().findViewById<TextView>(R.id.tvMsg).text = latestNews.content

        // Confirm only dismisses the dialog and reports nothing back to the caller.
        requireView().findViewById<NormalButton>(R.id.btnConfirm).clickWithTrigger {
            dismiss()
        }
    }
}
