/*
 * Observes anchor settings and shows one of two dialogs on the live room fragment's child fragment
 * manager. If no contacts are set, it shows a prompt that can route to the edit-info screen;
 * otherwise it opens the anchor card dialog with the room's anchor details.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.card.CardAnchorDialog
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.CommonDialog

class AnchorSettingObserver<T>(
    private val fragment: BaseLiveRoomInfoFragment,
    private val vm: LiveRoomInfoViewModel
) :
    Observer<T> {
    override fun onChanged(t: T) {
        // The unchecked cast means onChanged only works when the observed value is a
        // LiveAnchorSettingInfo at runtime; any other type throws.
        t as LiveAnchorSettingInfo
        if (t.contacts.isNullOrEmpty()) {
            CommonDialog(null,
                ResUtils.string(R.string.lib_live_please_set_contact),
                ResUtils.string(R.string.theme_cancel),
                ResUtils.string(R.string.common_go_open),
                null,
                { it: DialogFragment ->
                    it.dismiss()
                    // The callback dismisses the prompt first and then routes from the fragment's
                    // host activity.
                    AppRouter.routeEditInfoActivity(fragment.requireActivity())
                },
                false).show(fragment.childFragmentManager, "")
        } else {
            // Nickname and avatar come from the view model's room info and fall back to blank
            // strings when the room info or its anchor is null.
            CardAnchorDialog.newInstance(vm,
                fragment.childFragmentManager,
                t,
                vm.mLiveRoomInfo?.anchor?.nickname ?: "",
                vm.mLiveRoomInfo?.anchor?.avatar ?: ""
            ).showDialog()
        }
    }
}
