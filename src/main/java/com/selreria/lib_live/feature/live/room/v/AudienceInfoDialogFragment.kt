/*
 * Shows a profile card for a user in the live room and offers actions that depend on the viewer's
 * role toward that user and the room. onViewCreated decides the role once, with a when whose
 * branches are checked in order: viewing oneself, the room's own anchor, a super manager who is
 * also a room admin, any other super manager, a room admin, and everyone else. Each branch sets up
 * the ID row, the positive button and the menu. The menu entries call the LiveRoomInfoViewModel
 * passed to the constructor. Common profile fields are filled after the branch, and the hide-menu
 * flag from the arguments is applied last.
 */
package com.selreria.lib_live.feature.live.room.v

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.report.ReportDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.dialog.NormalEditDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_audience_info.*

const val ARG_HIDE_INFO_MENU = "arg_hide_info_menu"

/**
 * The view model arrives through the constructor, not from a ViewModelProvider, so this fragment
 * simply holds the instance it was given.
 */
class AudienceInfoDialogFragment(val mVm: LiveRoomInfoViewModel) : BaseAlertDialogFragment() {

    /**
     * When the system re-creates the fragment it goes through this constructor, which supplies a
     * new LiveRoomInfoViewModel instead of the room's instance.
     */
    constructor() : this(LiveRoomInfoViewModel())

    companion object {
        // user may be null; onViewCreated then finds no relationship and applies only the
        // hide-menu flag. The defaults give a new view model and a visible menu.
        fun newInstance(vm: LiveRoomInfoViewModel = LiveRoomInfoViewModel(), user: LiveRoomUserRelationship?, hideMenu: Boolean = false): AudienceInfoDialogFragment {
            val fragment = AudienceInfoDialogFragment(vm)
            val args = Bundle()
            // These literals match ARG_USER_RELATIONSHIP and ARG_HIDE_INFO_MENU and are read back
            // under the same strings in onViewCreated.
            args.putParcelable("arg_user_relationship", user)
            args.putBoolean("arg_hide_info_menu", hideMenu)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_audience_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            it.getParcelable<LiveRoomUserRelationship>("arg_user_relationship")?.let { userRelation ->
                val showId = userRelation.to?.show_id
                when {
                    // Checked first, so viewing one's own card hides the ID, the button and the
                    // menu whatever one's role; two null show_ids also match here.
                    showId == userRelation.mine?.show_id -> {//自己
                        tvId.visibility = View.GONE
                        tvPositive.visibility = View.GONE
                        ivMenu.visibility = View.GONE
                    }

                    // For the anchor in their own room, the positive button sends a card to the
                    // target, and the card closes only when sendCard calls back.
                    userRelation.mine?.type == UserTypeEnum.ANCHOR.value() && userRelation.mine?.show_id == userRelation.anchor?.show_id -> {//本房间主播
                        tvId.visibility = View.GONE
                        ivGuard.visibility = View.GONE
                        tvPositive.visibility = View.VISIBLE
                        tvPositive.text = ResUtils.string(R.string.lib_live_send_card)
                        tvPositive.clickWithTrigger {
                            mVm.sendCard(userRelation.to?.show_id) {
                                dismiss()
                            }
                        }
                        ivMenu.visibility = View.VISIBLE
                        ivMenu.clickWithTrigger {
                            // The list is rebuilt on each tap, so the fourth label follows the
                            // target's current admin flag.
                            ActionSideDialogFragment(
                                listOf(
                                    ResUtils.string(R.string.lib_live_kick),
                                    ResUtils.string(R.string.lib_live_current_shut_up),
                                    ResUtils.string(R.string.lib_live_permanent_shut_up),
                                    if (userRelation.to?.isAdmin() == true) ResUtils.string(R.string.lib_live_delete_admin) else ResUtils.string(R.string.lib_live_set_admin)
                                ), { position: Int, dialog: DialogFragment ->
                                    dialog.dismiss()
                                    // Kick and both shut-ups are refused with a toast when the
                                    // target is a super manager.
                                    val isSuperAdmin = userRelation.to?.type == UserTypeEnum.SUPER_MANAGER.value()
                                    when (position) {
                                        0 -> {
                                            if (isSuperAdmin)
                                                Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_kicked))
                                            else
                                                mVm.kick(showId)
                                        }

                                        // The second argument follows the menu entry: position 1,
                                        // the current shut-up entry, passes "1" and position 2,
                                        // the permanent one, passes "2".
                                        1 -> {
                                            if (isSuperAdmin)
                                                Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_shutup))
                                            else
                                                mVm.shutUp(showId, "1")
                                        }

                                        2 -> {
                                            if (isSuperAdmin)
                                                Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_shutup))
                                            else
                                                mVm.shutUp(showId, "2")
                                        }

                                        // Toggles admin, and each success callback updates the
                                        // local to object through set_admin. For example, an admin
                                        // target shows delete-admin; after deleteAdmin succeeds,
                                        // set_admin(0) makes the next menu show set-admin.
                                        3 -> {
                                            if (userRelation.to?.isAdmin() == true) {
                                                mVm.deleteAdmin(showId) {
                                                    userRelation.to?.set_admin(0)
                                                }
                                            } else {
                                                mVm.addAdmin(showId) {
                                                    userRelation.to?.set_admin(1)
                                                }
                                            }
                                        }
                                    }
                                }).show(childFragmentManager, "")
                        }
                    }

                    // A super manager who is also this room's admin sees the target's ID without a
                    // copy action. Their menu adds ban account to kick and the two shut-ups.
                    userRelation.mine?.type == UserTypeEnum.SUPER_MANAGER.value() && userRelation.mine?.isAdmin() == true -> {//超管且为该主播房间的管理员
                        tvId.visibility = View.VISIBLE
                        tvId.text =
                            ResUtils.string(R.string.theme_num_id, userRelation.to?.show_id)
                        tvPositive.visibility = View.GONE
                        ivMenu.visibility = View.VISIBLE
                        ivMenu.clickWithTrigger {
                            ActionSideDialogFragment(
                                listOf(
                                    ResUtils.string(R.string.lib_live_kick),
                                    ResUtils.string(R.string.lib_live_current_shut_up),
                                    ResUtils.string(R.string.lib_live_permanent_shut_up),
                                    ResUtils.string(R.string.lib_live_ban_account),
                                ), { position: Int, dialog: DialogFragment ->
                                    dialog.dismiss()
                                    when (position) {
                                        0 -> mVm.kick(showId)
                                        1 -> mVm.shutUp(showId, "1")
                                        2 -> mVm.shutUp(showId, "2")
                                        // This card is dismissed before the reason dialog opens,
                                        // so that dialog goes on the activity's fragment manager.
                                        // An empty reason gets a toast and leaves it open.
                                        3 -> {
                                            dismiss()
                                            NormalEditDialogFragment.newInstance(
                                                title = ResUtils.string(R.string.lib_live_dialog_title_ban_user_reason),
                                                inputHint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                                maxLength = 20
                                            ) { dialog, text ->
                                                if (text.isEmpty()) {
                                                    Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
                                                } else {
                                                    mVm.banUser(showId, text)
                                                    dialog.dismiss()
                                                }
                                            }.show(requireActivity().supportFragmentManager, "")
                                        }
                                    }
                                }).show(childFragmentManager, "")
                        }

                    }

                    // A super manager without room admin rights gets a copy icon on the ID row and
                    // copies the target's show_id on tap. Their menu offers only ban account.
                    userRelation.mine?.type == UserTypeEnum.SUPER_MANAGER.value() -> {//超管但不为该主播的管理员
                        tvId.visibility = View.VISIBLE
                        ivGuard.visibility = View.GONE
                        tvId.text =
                            ResUtils.string(R.string.theme_num_id, userRelation.to?.show_id)
                        tvId.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.common_ic_copy,
                            0
                        )
                        tvId.clickWithTrigger {
                            context?.apply {
                                SystemHelper.copyToClipboard(this, showId)
                                Toaster.show(R.string.common_id_copyed)
                            }
                        }
                        tvPositive.visibility = View.GONE
                        ivMenu.visibility = View.VISIBLE
                        ivMenu.clickWithTrigger {
                            ActionSideDialogFragment(
                                listOf(
                                    ResUtils.string(R.string.lib_live_ban_account)
                                ), { _: Int, _: DialogFragment ->
                                    dismiss()
                                    // Same reason flow as the admin branch: at most 20 characters,
                                    // and empty input is refused with a toast.
                                    NormalEditDialogFragment.newInstance(
                                        title = ResUtils.string(R.string.lib_live_dialog_title_ban_user_reason),
                                        inputHint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                        maxLength = 20
                                    ) { dialog, text ->
                                        if (text.isEmpty()) {
                                            Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
                                        } else {
                                            mVm.banUser(showId, text)
                                            dialog.dismiss()
                                        }
                                    }.show(requireActivity().supportFragmentManager, "")
                                }).show(childFragmentManager, "")
                        }

                    }

                    // Room admins who are not super managers can kick and shut up, with no ID row
                    // and no positive button.
                    userRelation.mine?.isAdmin() == true -> {//该主播的管理员
                        tvId.visibility = View.GONE
                        tvPositive.visibility = View.GONE
                        ivMenu.visibility = View.VISIBLE
                        ivMenu.clickWithTrigger {
                            ActionSideDialogFragment(
                                listOf(
                                    ResUtils.string(R.string.lib_live_kick),
                                    ResUtils.string(R.string.lib_live_current_shut_up),
                                    ResUtils.string(R.string.lib_live_permanent_shut_up),
                                ), { position: Int, dialog: DialogFragment ->
                                    dialog.dismiss()
                                    when (position) {
                                        0 -> mVm.kick(showId)
                                        1 -> mVm.shutUp(showId, "1")
                                        2 -> mVm.shutUp(showId, "2")
                                    }
                                }).show(childFragmentManager, "")
                        }
                    }

                    else -> {//正常受众
                        // Everyone else can only report the target; a missing nickname or show_id
                        // becomes an empty string.
                        tvId.visibility = View.GONE
                        tvPositive.visibility = View.GONE
                        ivMenu.visibility = View.VISIBLE
                        ivMenu.clickWithTrigger {
                            ActionSideDialogFragment(
                                listOf(
                                    ResUtils.string(R.string.lib_live_report),
                                ), { _: Int, _: DialogFragment ->
                                    dismiss()
                                    activity?.supportFragmentManager?.let { manager ->
                                        ReportDialogFragment(userRelation.to?.nickname ?: "", showId
                                            ?: "").show(manager, "")
                                    }

                                }).show(childFragmentManager, "")
                        }
                    }
                }
                // These shared fields are filled for every branch once the role-specific setup is
                // done.
                ImageLoader.loadVip(
                    userRelation.to?.type,
                    userRelation.to?.vip,
                    ivLevel
                )
                ImageLoader.loadCircleCrop(
                    userRelation.to?.avatar,
                    ivAvatar
                )
                ImageLoader.displayGuard(
                    userRelation.to?.guard,
                    ivGuard
                )
                tvName.text = userRelation.to?.nickname
                // sex 1 selects the man icon; any other value, null included, selects the girl
                // icon.
                tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (userRelation.to?.sex == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,
                    0
                )
                ivClose.clickWithTrigger {
                    dismiss()
                }
            }
        }
        // Runs after the branch setup and even when there is no relationship, so hideMenu=true
        // hides the menu whichever branch made it visible.
        if (this.arguments != null) {
            if (arguments!!.getBoolean("arg_hide_info_menu", false)) {
                ivMenu.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the width in onStart: 70% of the full display width in portrait and 40% in
        // landscape, with the height wrapping content. For example, a 1080 px wide display gives
        // 756 px in portrait or 432 px in landscape.
        OrientationHelper.handleOrientation(activity?.requestedOrientation,
            portrait = {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.7f).toInt(),ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            landscape = {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.4f).toInt(),ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }
}
