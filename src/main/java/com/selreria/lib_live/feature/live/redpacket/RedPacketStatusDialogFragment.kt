/*
 * Shows in a side sheet who took the room's red packets, with totals, from
 * RedPacketStatusViewModel: items fill the list and details fill the summary line. The view model
 * is given the live id and loads the first page, and reaching the list's bottom asks it for the
 * next.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.redpacket.viewdelegate.RedPacketUserViewDelegate
import com.selreria.lib_live.feature.live.redpacket.vm.RedPacketStatusViewModel
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * Who took the room's command red packet, with the totals taken of those sent.
 */
class RedPacketStatusDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(liveId: String) : this() {
        arguments = bundleOf("arg_live_id" to liveId)
    }

    /**
     * Throws if the fragment was built without a live id.
     */
    private val liveId get() = requireArguments().getString("arg_live_id")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_red_packet_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vm = ViewModelProvider(this)[RedPacketStatusViewModel::class.java]
        val adapter = MultiTypeAdapter().apply {
            register(RedPacketStatusDetails.RedPacketUser::class.java, RedPacketUserViewDelegate())
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // More loads only once scrolling has stopped and the list cannot scroll any
                    // further down.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) vm.loadMore()
                }
            })
        }
        vm.items.observe(viewLifecycleOwner) {
            // Null entries are dropped, and a null list shows as empty.
            adapter.items = it?.filterNotNull() ?: emptyList()
            adapter.notifyDataSetChanged()
        }
        vm.details.observe(viewLifecycleOwner) {
            // Fills the summary with the people count, the packet count, then the received and
            // issued amounts formatted by MoneyFormat, in that order.
            view.findViewById<TextView>(R.id.tvSummary).text = getString(
                R.string.lib_live_red_packet_status_summary,
                it.total_people_num,
                it.total_number,
                MoneyFormat.format(it.total_receive_amount),
                MoneyFormat.format(it.total_issue_amount)
            )
        }
        // The live id is handed over before the first load.
        vm.init(liveId)
        vm.load()
    }
}
