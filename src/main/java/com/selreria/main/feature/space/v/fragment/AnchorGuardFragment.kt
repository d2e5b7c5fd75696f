/*
 * Shows the anchor's guard list as a refreshable list built on RefreshVMFragment, which this class
 * supplies with an adapter, its view-model class and an item decoration.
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
import com.selreria.main.feature.space.vm.AnchorGuardViewModel

// 我是主播-守护列表
class AnchorGuardFragment : RefreshVMFragment<AnchorGuardViewModel>() {
    /**
     * LiveRoomUser items render as user rows, and any String item renders as a header labelled
     * with the guard-count text.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveRoomUser::class.java, UserItemViewDelegate())
        register(String::class.java, AnchorSpaceListHeaderViewDelegate(getString(R.string.main_guard_number)))
    }

    override fun viewModel(): Class<AnchorGuardViewModel> = AnchorGuardViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        recyclerView()?.addItemDecoration(SpaceListItemDecoration())
    }
}
