/*
 * Shows the room's day, week and month rankings in a side sheet, with one ViewPager2 page and tab
 * for each entry of mTypes. Each page is a LiveRoomRankFragment given the live id, that entry's
 * date-type value and the anchor flag, and each tab title is that entry's string.
 */
package com.selreria.lib_live.feature.live.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.data.enums.RankDateTypeEnum
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * The room's gift ranking by day, week and month, one LiveRoomRankFragment a tab.
 */
class LiveRoomRankListSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        fun newInstance(liveId: String, isAnchor: Boolean): LiveRoomRankListSideDialogFragment {
            return LiveRoomRankListSideDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("live_id", liveId)
                    putBoolean("is_anchor", isAnchor)
                }
            }
        }
    }

    /**
     * Pairs each rank period with its tab title; the order here is the page and tab order, and
     * both pages and tabs index into it.
     */
    private val mTypes = listOf(
        RankDateTypeEnum.DAY to R.string.lib_live_rank_day,
        RankDateTypeEnum.WEEK to R.string.lib_live_rank_week,
        RankDateTypeEnum.MONTH to R.string.lib_live_rank_month
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_live_room_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val liveId = arguments?.getString("live_id") ?: ""
        // Missing arguments fall back to an empty id and false.
        val isAnchor = arguments?.getBoolean("is_anchor") ?: false
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        // Passing this scopes the pages to this sheet's child fragments and lifecycle.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = mTypes.size
            override fun createFragment(position: Int): Fragment =
                LiveRoomRankFragment.newInstance(liveId, mTypes[position].first.value, isAnchor)
        }
        // Attaching creates one tab per page and keeps tab and page selection in step both ways.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = getString(mTypes[position].second)
        }.attach()
    }
}
