/*
 * Shows a room's guards in a side sheet: GuardViewModel loads the items, the guard count and the
 * viewer's own guard for the live id, and each LiveData observer redraws its part. Tapping a guard
 * asks the view model for that user's details, and their arrival opens AudienceInfoDialogFragment
 * with the menu hidden. The open-guard button is hidden for the anchor.
 */
package com.selreria.lib_live.feature.live.guard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * The room's guards: the first one on its own row, the others below, the guard count and my own
 * guard; a viewer can open the guard prices from here, and a name opens the user's card.
 */
class GuardSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        /**
         * Arguments carry the anchor flag and the live id, so a recreated sheet reads the same
         * values.
         */
        fun newInstance(isAnchor: Boolean, liveId: String): GuardSideDialogFragment {
            return GuardSideDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_anchor", isAnchor)
                    putString("live_id", liveId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_guard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val liveId = arguments?.getString("live_id") ?: ""
        val vm = ViewModelProvider(this)[GuardViewModel::class.java]
        // Both delegates report a tapped guard through this, passing their string on to
        // getAudienceInfo.
        val onItemClick: (String) -> Unit = { vm.getAudienceInfo(it) }
        val adapter = MultiTypeAdapter().apply {
            // Position 0 gets the first-row layout and every other position the ordinary one;
            // three guards give one first row and two ordinary rows.
            register(RoomGuard.GuardItem::class.java)
                .to(GuardFirstItemViewDelegate(onItemClick), GuardItemViewDelegate(onItemClick))
                .withKotlinClassLinker { position, _ ->
                    if (position == 0) GuardFirstItemViewDelegate::class else GuardItemViewDelegate::class
                }
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<TextView>(R.id.tvOpenGuard).apply {
            // A missing flag reads as false, so the button shows.
            visibility = if (arguments?.getBoolean("is_anchor") == true) View.GONE else View.VISIBLE
            clickWithTrigger {
                GuardPriceSideDialogFragment.newInstance(liveId).show(childFragmentManager, "")
            }
        }

        vm.items.observe(viewLifecycleOwner) {
            adapter.items = it ?: emptyList()
            adapter.notifyDataSetChanged()
            // The empty hint shows for a null list as well as an empty one.
            view.findViewById<TextView>(R.id.tvEmpty).visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        vm.guardNum.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tvGuardNum).text = getString(R.string.lib_live_guard_num, it)
        }
        vm.self.observe(viewLifecycleOwner) {
            // A guard with no date, or no own guard at all, reads as not guarding.
            view.findViewById<TextView>(R.id.tvMyGuard).text = if (it?.date.isNullOrEmpty()) {
                getString(R.string.lib_live_not_guard)
            } else {
                getString(R.string.lib_live_my_guard, it?.date)
            }
        }
        vm.audienceInfo.observe(viewLifecycleOwner) {
            AudienceInfoDialogFragment.newInstance(user = it, hideMenu = true).show(childFragmentManager, "")
        }
        vm.init(liveId)
    }
}
