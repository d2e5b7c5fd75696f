/*
 * A side-sheet dialog that hosts ReportFragment in its container. It passes along a report name
 * and a show id kept in its arguments Bundle.
 */
package com.selreria.lib_live.feature.live.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

class ReportDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * The values go in arguments rather than fields so that they survive when the system recreates
     * the fragment through the no-argument constructor.
     */
    constructor(reportName: String, showId: String) : this() {
        arguments = bundleOf("arg_report_name" to reportName, "arg_show_id" to showId)
    }

    /**
     * Both getters throw if the arguments or these keys are missing, for example when only the
     * no-argument constructor was used.
     */
    private val reportName get() = requireArguments().getString("arg_report_name")!!
    private val showId get() = requireArguments().getString("arg_show_id")!!

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The report UI runs as a child fragment in R.id.container, given the report name and
        // show id.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            // After recreation the restored child is kept, so a second ReportFragment is never
            // stacked on top.
            childFragmentManager.beginTransaction().add(R.id.container,ReportFragment(reportName,showId)).commit()
        }
    }


}
