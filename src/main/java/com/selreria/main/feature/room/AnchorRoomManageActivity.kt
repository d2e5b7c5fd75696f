/*
 * The page lists one room's users with one of two statuses chosen by tab. The view model is
 * initialised with a status type and the user's show_id, then loaded. A row's lift deletes that
 * user by show_id at its position.
 */
package com.selreria.main.feature.room

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.room.viewdelegate.UserManageListItemViewDelegate
import com.selreria.main.feature.room.vm.UserManageRoomViewModel

/**
 * One room I administer: its muted users (type 2) and kicked users (type 3), each with a lift.
 */
@Route(path = "/main/anchor_room_manage_activity")
class AnchorRoomManageActivity : BaseListVMActivity<UserManageRoomViewModel>() {

    // Filled from the "arg_user" extra by AnchorRoomManageActivity$$ARouter$$Autowired
    @JvmField
    var user: User? = null

    /**
     * The tab positions map to these types: tab 0 is the muted list (2) and tab 1 the kicked list
     * (3), in the order the tabs are added below.
     */
    private val types = intArrayOf(2, 3)

    override fun layoutId() = R.layout.main_activity_anchor_room_manage

    override fun viewModel() = UserManageRoomViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        // A row whose show_id is null is ignored.
        register(LiveRoomUser::class.java, UserManageListItemViewDelegate { item, position ->
            item.show_id?.let { mViewModel.delete(it, position) }
        })
    }

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_anchor_live_room, user?.nickname ?: ""))
        super.initView()
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // The first tab added becomes selected before the listener exists, so no onTabSelected
        // fires for it. The first type comes from initViewModel instead.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.main_shut_up_list))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.main_kick_list))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A missing user gives an empty show_id.
                mViewModel.init(types[tab.position], user?.show_id ?: "")
                mViewModel.load()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initViewModel(vm: UserManageRoomViewModel) {
        // The muted type and the show_id are set before super.initViewModel, so the view model
        // already has them when the base class continues.
        vm.init(types[0], user?.show_id ?: "")
        super.initViewModel(vm)
    }
}
