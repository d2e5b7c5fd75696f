/*
 * The page builds one tab per category the view model emits, with the competition category getting
 * its own fragment. It shows a notice dialog for each latest notice, and shows or hides the invite
 * image from the invite data. A retry calls load again. After the observers are registered,
 * getAnchorIndex starts the loading.
 */
package com.selreria.main.feature.main.live

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.list.CompetitionFragment
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.main.R
import com.selreria.main.feature.main.home.NoticeDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 直播: one tab per room category from the room setting, each listing its rooms; the anchor notice
 * and the invite entry.
 */
class LiveFragment : BaseVMFragment<LiveViewModel>() {

    override fun getLayoutId(): Int = R.layout.main_fragment_live

    override fun viewModel(): Class<LiveViewModel> = LiveViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Retrying reloads everything through the view model's load.
        onRetry { mViewModel.load() }
        view.findViewById<ImageView>(R.id.ivInvite).clickWithTrigger { AppRouter.routeInvite() }
    }

    override fun initViewModel(vm: LiveViewModel) {
        // Each emission of tabs builds a fresh list of page fragments, a new pager adapter and a
        // new tab mediator.
        vm.tabs.observe(viewLifecycleOwner) { tabs ->
            val fragments: List<Fragment> = tabs.map {
                // Only the competition category gets CompetitionFragment; every other category
                // gets a LiveListFragment for that category.
                if (it.id == LiveCategoryIdEnums.COMPETITION.value()) CompetitionFragment() else LiveListFragment(it)
            }
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
            viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = fragments.size
                // The pager hands out the instances built above rather than creating new ones.
                override fun createFragment(position: Int) = fragments[position]
            }
            // The recommend tab opens first.
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
                tab.text = tabs[position].name
            }.attach()
            // indexOfFirst gives -1 when there is no recommend tab, and coerceAtLeast turns that
            // into the first tab. Example: tabs [competition, recommend] open on item 1. Passing
            // false switches without the scroll animation.
            viewPager.setCurrentItem(tabs.indexOfFirst { it.id == LiveCategoryIdEnums.RECOMMEND.value() }.coerceAtLeast(0), false)
        }
        vm.latestNews.observe(viewLifecycleOwner) {
            NoticeDialogFragment(it).show(childFragmentManager, "notice")
        }
        vm.invite.observe(viewLifecycleOwner) {
            val ivInvite = requireView().findViewById<ImageView>(R.id.ivInvite)
            // A null invite or an empty image hides the invite entry.
            if (it?.index_image.isNullOrEmpty()) {
                ivInvite.visibility = View.GONE
            } else {
                ivInvite.visibility = View.VISIBLE
                ImageLoader.load(it?.index_image, ivInvite)
            }
        }
        vm.getAnchorIndex()
    }
}
