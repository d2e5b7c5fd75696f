/*
 * Shows a star ranking and a rich ranking in a ViewPager2 linked to a TabLayout, with an optional
 * back button that finishes the host activity. newInstance stores the back flag in the arguments,
 * and initView reads it back, builds the fixed fragment list and wires the pager adapter. The
 * mediator gives each tab a TextView custom view, and the tab listener restyles that view on
 * selection, so the listener's casts rely on every tab having one.
 */
package com.selreria.main.feature.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 排行榜
 */
class RankFragment : BaseFragment() {

    companion object {
        fun newInstance(backEnable: Boolean = false): Fragment {
            return RankFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(KEY_BACK_ENABLE, backEnable)
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_rank

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The button stays visible when arguments are null or the flag is true; it is hidden only
        // when the stored flag is false.
        requireView().findViewById<ImageView>(R.id.ivBack).visibility =
            if (arguments?.getBoolean(KEY_BACK_ENABLE) == false) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            activity?.finish()
        }
        // Titles are looked up by pager position, so their order must match the fragment list
        // below: star first, rich second.
        val titleArray = arrayListOf(
            getString(R.string.main_rank_star),
            getString(R.string.main_rank_rich)

        )

        val list: MutableList<Fragment> = ArrayList()
        list.add(RankSubFragment(RankTypeEnum.STAR))
        list.add(RankSubFragment(RankTypeEnum.RICH))
        val viewPager2 = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // createFragment returns the prebuilt instance at each position, and the item count comes
        // from the list, giving two pages.
        viewPager2.adapter = object : FragmentStateAdapter(this@RankFragment) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                return list[position]
            }
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Selecting a tab applies the selected text style; unselecting it below
                    // restores the unselected style.
                    val tabTextView = tab.customView as TextView
                    tabTextView.setTextAppearance(context, R.style.MainRankTabTextSelect)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val tabTextView = tab.customView as TextView
                    tabTextView.setTextAppearance(context, R.style.MainRankTabTextUnselect)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPager)
        ) { tab: TabLayout.Tab, position: Int ->
            val tabTextView = TextView(activity)
            // Every tab starts in the unselected style; only the listener above applies the
            // selected one.
            tabTextView.setTextAppearance(context, R.style.MainRankTabTextUnselect)
            tabTextView.setText(titleArray[position])
            tab.customView = tabTextView
        }.attach()
    }
}
