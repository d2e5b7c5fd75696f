/*
 * Shows the anchor's fans in a refreshable list, set up like the guard list but with the
 * fans-total label on its header row.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.View

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.main.R
import com.selreria.main.feature.space.v.SpaceListItemDecoration
import com.selreria.main.feature.space.v.viewdelegate.AnchorSpaceListHeaderViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.UserItemViewDelegate
import com.selreria.main.feature.space.vm.MyFansViewModel

// 我是播主-我的用户-粉丝
class MyFansFragment : RefreshVMFragment<MyFansViewModel>() {
    /**
     * LiveRoomUser items render as user rows, and String items render as the header labelled with
     * the fans-total text.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveRoomUser::class.java, UserItemViewDelegate())
        register(String::class.java, AnchorSpaceListHeaderViewDelegate(getString(R.string.main_fans_total)))
    }

    override fun viewModel(): Class<MyFansViewModel> = MyFansViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The ?. call adds no decoration when recyclerView() returns null.
        recyclerView()?.addItemDecoration(SpaceListItemDecoration())
    }
}
