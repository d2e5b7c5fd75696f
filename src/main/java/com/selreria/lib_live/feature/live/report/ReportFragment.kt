/*
 * Lets the user report someone from inside a sheet: ReportViewModel supplies the reasons, the list
 * tracks one chosen reason, and submit sends that reason, the typed description and showId to the
 * view model. When onPagerFinish is called, the parent sheet is dismissed.
 */
package com.selreria.lib_live.feature.live.report

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.InformCategory
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * Report a user: pick a reason, describe it and send; the sheet closes once the report is taken.
 */
class ReportFragment() : BaseVMFragment<ReportViewModel>() {

    constructor(reportName: String, showId: String) : this() {
        arguments = bundleOf("arg_report_name" to reportName, "arg_show_id" to showId)
    }

    // The sheet it lies in.
    private val dialog get() = requireParentFragment() as DialogFragment
    private val reportName get() = requireArguments().getString("arg_report_name")!!
    private val showId get() = requireArguments().getString("arg_show_id")!!

    private val mAdapter = MultiTypeAdapter()
    /**
     * Adapter position of the chosen reason, or null until one is picked; the delegate reads it to
     * mark the selection.
     */
    private var mSelectPosition: Int? = null

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_report

    override fun viewModel(): Class<ReportViewModel> = ReportViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lib_live_report_user, reportName)
        mAdapter.register(InformCategory::class.java, ReasonViewDelegate({ _, position ->
            val old = mSelectPosition
            mSelectPosition = position
            // Both the old and the new rows are redrawn so only the new one shows as chosen;
            // picking the same row twice redraws it twice.
            old?.let { mAdapter.notifyItemChanged(it) }
            mAdapter.notifyItemChanged(position)
        }, { mSelectPosition }))
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view.findViewById<TextView>(R.id.tvSubmit).clickWithTrigger {
            // With nothing chosen, or a position no longer in the list, the reason goes as null.
            mViewModel.report(
                mSelectPosition?.let { mAdapter.items.getOrNull(it) as? InformCategory },
                view.findViewById<EditText>(R.id.edtDesc).text?.toString(),
                showId
            )
        }
    }

    override fun initViewModel(vm: ReportViewModel) {
        vm.reasonItems.observe(viewLifecycleOwner) {
            // Replacing the items keeps mSelectPosition, so a chosen position then points into the
            // new list.
            mAdapter.items = it
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onPagerFinish() {
        dialog.dismiss()
    }
}
