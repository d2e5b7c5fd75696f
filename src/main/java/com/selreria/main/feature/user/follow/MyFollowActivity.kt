/*
 * Lists LiveStatusUser items through the base list screen with a MyFollowViewModel. Tapping a
 * row's follow button passes the item and its position to the view model's onFollowClick. Each
 * position the view model then posts to updatePosition redraws just that row.
 */
package com.selreria.main.feature.user.follow

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.main.R

/**
 * 我的关注
 */
@Route(path = "/main/my_follow_activity")
class MyFollowActivity : BaseListVMActivity<MyFollowViewModel>() {

    /**
     * Held in a field so that initViewModel can notify the same adapter instance that adapter()
     * registers types on.
     */
    private val mAdapter = MultiTypeAdapter()

    override fun viewModel() = MyFollowViewModel::class.java

    override fun adapter(): MultiTypeAdapter = mAdapter.apply {
        register(LiveStatusUser::class.java, MyFollowViewDelegate { item, position ->
            mViewModel.onFollowClick(item, position)
        })
    }

    override fun initView() {
        setCustomTitle(getString(R.string.main_my_follow))
        super.initView()
    }

    override fun initViewModel(vm: MyFollowViewModel) {
        super.initViewModel(vm)
        vm.updatePosition.observe(this) { mAdapter.notifyItemChanged(it) }
    }
}
