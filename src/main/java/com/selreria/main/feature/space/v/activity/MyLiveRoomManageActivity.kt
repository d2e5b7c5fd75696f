/*
 * Lists a live room's users in one of three modes (admin, shut-up or ban), chosen by the routed
 * type. The adapter draws LiveRoomUser rows with a delete callback and String items as headers.
 * initView sets spacing, refresh options and title from type, and initViewModel hands type to the
 * ViewModel to load the matching list. Because both read type, it must already be injected before
 * they run.
 */
package com.selreria.main.feature.space.v.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.main.R
import com.selreria.main.feature.space.v.viewdelegate.AdminTextHeaderViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.UserItemViewDelegate
import com.selreria.main.feature.space.vm.MyLiveRoomManageViewModel
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 描述：直播间管理员、禁言与封禁用户管理
 */
@Route(path = "/main/my_live_room_manage_activity")
class MyLiveRoomManageActivity : BaseListVMActivity<MyLiveRoomManageViewModel>() {
    /**
     * A plain field, so the generated injector can assign it directly. Its default of 0 stays when
     * no extra is passed.
     */
    @JvmField
    var type: Int = 0

    override fun viewModel(): Class<MyLiveRoomManageViewModel> = MyLiveRoomManageViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        val multiTypeAdapter = MultiTypeAdapter()
        // Deleting a row sends the user's show_id and adapter position to the ViewModel, so it can
        // find the item to remove.
        multiTypeAdapter.register(LiveRoomUser::class.java, UserItemViewDelegate(true) { user, position ->
            mViewModel.delete(user.show_id, position)
        })
        // Any String item in the list is drawn as a header row.
        multiTypeAdapter.register(String::class.java, AdminTextHeaderViewDelegate())
        return multiTypeAdapter
    }

    override fun initView() {
        super.initView()
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the first adapter position gets special spacing. In admin mode it is
                // indented 20dp, with 15dp above and 10dp below; in other modes it gets 5dp above
                // and 1dp below. Every later item gets a 1dp bottom gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    if (type == ManageTypeEnums.ADMIN.value()) {
                        outRect.left = SmartUtil.dp2px(20f)
                        outRect.top = SmartUtil.dp2px(15f)
                        outRect.bottom = SmartUtil.dp2px(10f)
                    } else {
                        outRect.top = SmartUtil.dp2px(5F)
                        outRect.bottom = SmartUtil.dp2px(1f)
                    }
                } else {
                    outRect.bottom = SmartUtil.dp2px(1f)
                }
            }
        }

        recycleView.addItemDecoration(itemDecoration)

        // Admin mode turns off both pull-to-refresh and load-more. Shut-up and ban keep them. A
        // type matching none of the three leaves the title unset.
        when (type) {
            ManageTypeEnums.ADMIN.value() -> {
                refreshLayout.setEnableRefresh(false)
                refreshLayout.setEnableLoadMore(false)
                setCustomTitle(getString(R.string.lib_live_manager))
            }
            ManageTypeEnums.SHUT_UP.value() -> setCustomTitle(getString(R.string.lib_live_shut_up_user))
            ManageTypeEnums.BAN.value() -> setCustomTitle(getString(R.string.lib_live_ban_user))
        }
    }

    override fun initViewModel(vm: MyLiveRoomManageViewModel) {
        super.initViewModel(vm)
        // Runs after the base setup, passing type so the ViewModel loads the list for this mode.
        vm.init(type)
    }
}
