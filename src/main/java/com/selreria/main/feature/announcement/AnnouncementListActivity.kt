/*
 * A list screen of announcements: it gives the base list activity its view model and an adapter
 * that draws each Announcement row, and sets the title before handing on to the base initView.
 */
package com.selreria.main.feature.announcement

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.main.R

/**
 * 公告列表
 */
@Route(path = "/main/announcement_list_activity")
class AnnouncementListActivity : BaseListVMActivity<AnnouncementViewModel>() {

    override fun viewModel() = AnnouncementViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        register(Announcement::class.java, AnnouncementViewDelegate())
    }

    override fun initView() {
        // The title is set before the base class's initView runs.
        setCustomTitle(getString(R.string.main_announcement))
        super.initView()
    }
}
