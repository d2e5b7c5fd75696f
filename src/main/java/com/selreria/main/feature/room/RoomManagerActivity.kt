package com.selreria.main.feature.room

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.User
import com.selreria.main.R
import com.selreria.main.feature.room.viewdelegate.RoomManagerViewDelegate
import com.selreria.main.feature.room.vm.RoomManagerViewModel

/**
 * 房间管理: the rooms where I am an admin; a row opens that room's muted and kicked users.
 */
@Route(path = "/main/room_manager_activity")
class RoomManagerActivity : BaseListVMActivity<RoomManagerViewModel>() {

    override fun viewModel() = RoomManagerViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        register(User::class.java, RoomManagerViewDelegate())
    }

    override fun initView() {
        setCustomTitle(getString(R.string.main_room_manage))
        super.initView()
    }
}
