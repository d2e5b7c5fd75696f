/*
 * Loads the help categories through the view model and turns them into tabs of a ViewPager2, each
 * page a HelpListFragment for one category id. The tab titles come from category_name. Each
 * category list that arrives replaces the pager adapter and attaches a new TabLayoutMediator.
 */
package com.selreria.betting.feature.help.v

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.help.HelpCategory
import com.selreria.betting.feature.help.vm.BettingHelpCenterViewModel
import com.selreria.common.base.BaseVMActivity

/**
 * Betting help: one tab per help category, each tab the category's article list.
 */
@Route(path = "/betting/betting_help_activity")
class BettingHelpCenterActivity : BaseVMActivity<BettingHelpCenterViewModel>() {

    override fun layoutId(): Int = R.layout.betting_activity_help_center

    override fun viewModel(): Class<BettingHelpCenterViewModel> = BettingHelpCenterViewModel::class.java

    override fun initView() {
        setCustomTitle(getString(R.string.betting_help_center))
    }

    override fun initViewModel(vm: BettingHelpCenterViewModel) {
        vm.mCategoryList.observe(this) { showCategories(it.orEmpty()) }
        vm.getHelpList()
    }

    private fun showCategories(categories: List<HelpCategory>) {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = categories.size
            // A category without an id gives its page an empty id instead of failing.
            override fun createFragment(position: Int): Fragment = HelpListFragment(categories[position].id ?: "")
        }
        // The mediator builds its tabs from the pager's adapter, so the adapter has to be set
        // before attach.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = categories[position].category_name
        }.attach()
    }
}
