/*
 * Shows one category's help entries as a refreshable list with dividers and opens a tapped entry's
 * details as rich text. The row's id is sent to the view model, and the title and content of the
 * fetched item are passed to the router.
 */
package com.selreria.betting.feature.help.v

import android.os.Bundle
import android.view.View

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.feature.help.HelpItemViewDelegate
import com.selreria.betting.feature.help.vm.HelpListViewModel
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil

class HelpListFragment(private val categoryId: String = "") : RefreshVMFragment<HelpListViewModel>() {
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(HelpItem::class.java, HelpItemViewDelegate { id ->
            mViewModel.getHelpDetails(id) {
                AppRouter.routeRichTextActivity(it.title, it.content)
            }
        })
    }

    override fun viewModel(): Class<HelpListViewModel> = HelpListViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Only pull-to-refresh is enabled, and the list is fetched as a single page.
        refreshLayout()?.setEnableLoadMore(false)
        recyclerView()?.setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
        recyclerView()?.addItemDecoration(VerticalDecoration().apply {
            margin = SmartUtil.dp2px(15f)
            dividerHeight = SmartUtil.dp2px(1f)
            color = ResUtils.color(R.color.theme_colorPartingLine)
        })
    }

    override fun initViewModel(vm: HelpListViewModel) {
        // Set before the base setup so that any load it starts already uses this category id.
        vm.init(categoryId)
        super.initViewModel(vm)
    }
}
