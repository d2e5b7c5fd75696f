package com.selreria.lib_live.feature.live.list

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.lib_live.R

@Route(path = "/live/live_list_activity")
class LiveListActivity : BaseActivity() {

    // Filled from the "arg_live_category" extra by LiveListActivity$$ARouter$$Autowired
    @JvmField
    var liveCategory: LiveCategory? = null

    override fun layoutId() = R.layout.lib_live_live_list_actviity

    override fun initView() {
        // The title is set only when the category has a name.
        liveCategory?.name?.let { setCustomTitle(it) }

        // Without a category, no fragment is added and the content area stays empty; rebuilt, the
        // manager restores the one it had.
        liveCategory?.takeIf { supportFragmentManager.findFragmentById(R.id.flContent) == null }?.let {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.flContent, LiveListFragment(it))
                .commit()
        }
    }
}
