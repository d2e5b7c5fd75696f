package com.selreria.lib_live.feature.live.room.v

import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * The anchor's contact-card settings. They are opened only in the anchor build
 * (Session.isAnchorVersion), which this build is not, so the sheet holds no screen of its own here.
 */
class AnchorSettingDialogFragment(
    private val vm: LiveRoomInfoViewModel,
    private val liveAnchorSettingInfo: LiveAnchorSettingInfo?,
    private val needGameTabView: Boolean = false
) : BaseSideSheetDialogFragment()
