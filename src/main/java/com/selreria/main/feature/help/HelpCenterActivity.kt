/*
 * A list screen of help items: the base list activity gets its view model and an adapter whose
 * rows pass each tapped HelpItem to the view model's onClick.
 */
package com.selreria.main.feature.help

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.HelpItem
import com.selreria.main.R

/**
 * 帮助中心: a tapped item opens its article.
 */
@Route(path = "/main/my_help_center_activity")
class HelpCenterActivity : BaseListVMActivity<HelpCenterViewModel>() {

    override fun viewModel() = HelpCenterViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        register(HelpItem::class.java, HelpViewDelegate { mViewModel.onClick(it) })
    }

    override fun initView() {
        // The title is set before the base class's initView runs.
        setCustomTitle(getString(R.string.main_help_center))
        super.initView()
    }
}
