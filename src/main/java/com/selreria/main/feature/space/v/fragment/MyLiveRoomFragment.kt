/*
 * Shows three entries for managing the anchor's live room: admins, muted users and banned users.
 * Each entry opens the same manage screen, passing a different ManageTypeEnums value. The screen
 * loads no data, so it uses the plain BaseViewModel and leaves initViewModel empty.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.selreria.common.base.BaseVMFragment
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class MyLiveRoomFragment : BaseVMFragment<BaseViewModel>() {
    override fun viewModel(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun getLayoutId(): Int = R.layout.main_fragment_my_live_room

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Each entry holds its own tvTitle, so the title is looked up inside that entry's view; a
        // lookup from the root would return only the first tvTitle it finds.
        requireView().findViewById<View>(R.id.navManager).findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_manager)
        requireView().findViewById<View>(R.id.navShutUp).findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_shut_up_user)
        requireView().findViewById<View>(R.id.navBan).findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_ban_user)
        requireView().findViewById<View>(R.id.navManager).clickWithTrigger {
            AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.ADMIN)
        }
        requireView().findViewById<View>(R.id.navShutUp).clickWithTrigger {
            AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.SHUT_UP)
        }
        requireView().findViewById<View>(R.id.navBan).clickWithTrigger {
            AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.BAN)
        }
    }

    /**
     * Empty because this screen observes nothing.
     */
    override fun initViewModel(vm: BaseViewModel) {

    }
}
