/*
 * Shows a profile card for the room's anchor and lets the viewer act on it according to their
 * role. The viewing user, the anchor and the target come from a LiveRoomUserRelationship parcel in
 * the arguments. Follow state and moderation calls go through the LiveRoomInfoViewModel handed in
 * by newInstance. The anchor looking at their own card gets an edit-profile button, while everyone
 * else gets a follow toggle driven by the view model's follow LiveData and a side action menu.
 * Super managers also see a copyable ID, and their menu holds moderation actions that call the
 * view model.
 */
package com.selreria.lib_live.feature.live.room.v

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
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

/**
 * Argument key; newInstance and onViewCreated spell the same literal rather than this constant, so
 * renaming the key means changing every copy.
 */
const val ARG_USER_RELATIONSHIP = "arg_user_relationship"

/**
 * The view model comes in through a field and the user relationship through the arguments
 * bundle, so newInstance is the way to build this dialog.
 */
class AnchorInfoDialogFragment() : BaseAlertDialogFragment() {

    /**
     * Set only by newInstance before the fragment is added; it is stored neither in the arguments
     * nor in saved state.
     */
    private lateinit var mVm: LiveRoomInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, it has lost the room's view model that its buttons act on.
        if (!::mVm.isInitialized) dismissAllowingStateLoss()
    }

    companion object {
        /**
         * The view model goes straight into the field, which is why a system re-creation leaves it
         * unset and onCreate dismisses.
         */
        fun newInstance(viewModel: LiveRoomInfoViewModel, user: LiveRoomUserRelationship): AnchorInfoDialogFragment {
            return AnchorInfoDialogFragment().apply {
                mVm = viewModel
                arguments = Bundle().apply {
                    putParcelable("arg_user_relationship", user)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_anchor_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments or no relationship parcel nothing is wired and only the inflated
        // layout shows. The own-room test needs mine to be an ANCHOR with the same show_id as
        // anchor, and two null show_ids also count as equal.
        arguments?.let { it ->
            it.getParcelable<LiveRoomUserRelationship>("arg_user_relationship")?.let { userRelationship ->
                if (userRelationship.mine?.type == UserTypeEnum.ANCHOR.value()
                    && userRelationship.mine?.show_id == userRelationship.anchor?.show_id
                ) {
                    // The anchor viewing their own card gets no menu, and the positive button
                    // routes to profile editing and closes the card.
                    requireView().findViewById<ImageView>(R.id.ivMenu).isVisible = false

                    requireView().findViewById<TextView>(R.id.tvPositive).text = ResUtils.string(R.string.lib_live_edit_info)
                    requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger {
                        AppRouter.routeEditInfoActivity(requireActivity())
                        dismiss()
                    }
                } else {
                    // 其他用户或普管进入房间
                    mVm.follow.observe(viewLifecycleOwner) { isFollow ->
                        requireView().findViewById<TextView>(R.id.tvPositive).text = if (isFollow) {
                            // The if-expression both restyles the button and yields the label
                            // assigned to its text. When followed, the icon is cleared and the
                            // button hidden; when not followed, the follow-add icon is set and the
                            // button shown. Observing on viewLifecycleOwner stops updates once the
                            // view is destroyed.
                            requireView().findViewById<TextView>(R.id.tvPositive).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            requireView().findViewById<TextView>(R.id.tvPositive).isGone = true
                            ResUtils.string(R.string.lib_live_followed)
                        } else {
                            requireView().findViewById<TextView>(R.id.tvPositive).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_live_ic_follow_add, 0, 0, 0)
                            requireView().findViewById<TextView>(R.id.tvPositive).isVisible = true
                            ResUtils.string(R.string.lib_live_follow)
                        }
                    }
                    // The click only asks the view model to change follow state; the button's look
                    // changes when the follow LiveData emits.
                    requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger {
                        mVm.onFollowClick()
                    }
                    // The menu is built on each tap from the relationship captured here.
                    requireView().findViewById<ImageView>(R.id.ivMenu).isVisible = true
                    requireView().findViewById<ImageView>(R.id.ivMenu).clickWithTrigger {
                        initMenu(userRelationship)
                    }
                }

                // Evaluated apart from the branch above, so a super manager gets the ID row
                // whether or not they own the room.
                if (userRelationship.mine?.type == UserTypeEnum.SUPER_MANAGER.value()) {
                    requireView().findViewById<TextView>(R.id.tvId).isVisible = true
                    // The ID shown and copied belongs to to, the user the card describes.
                    requireView().findViewById<TextView>(R.id.tvId).text = ResUtils.string(R.string.theme_num_id, userRelationship.to?.show_id)
                    requireView().findViewById<TextView>(R.id.tvId).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_ic_copy, 0)
                    requireView().findViewById<TextView>(R.id.tvId).clickWithTrigger {
                        context?.let {
                            SystemHelper.copyToClipboard(it, userRelationship.to?.show_id)
                            Toaster.show(R.string.common_id_copyed)
                        }
                    }
                }
                // Avatar, name, gender icon and fan count are filled for every viewer; the fan
                // count is read from anchor, not from to.
                ImageLoader.loadCircleCrop(userRelationship.to?.avatar, requireView().findViewById<ImageView>(R.id.ivAvatar))
                requireView().findViewById<AppCompatTextView>(R.id.tvName).text = userRelationship.to?.nickname
                // sex 1 selects the man icon; any other value, null included, selects the girl
                // icon.
                requireView().findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, if (userRelationship.to?.sex == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,0)
                requireView().findViewById<TextView>(R.id.tvFans).text = ResUtils.string(
                    R.string.lib_live_num_fans,
                    userRelationship.anchor?.fans_num
                )
                requireView().findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart, once it exists. The first lambda uses 70% of the full
        // display width and the second 40%, with the height wrapping content. For example, a 1080
        // px wide display gives 756 or 432 px.
        OrientationHelper.handleOrientation(
            activity?.requestedOrientation,
            {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.7f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            {
                dialog?.window?.setLayout((Resources.getSystem().displayMetrics.widthPixels * 0.4f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }

    /**
     * Super managers get three actions, indexed 0 ban live, 1 close live and 2 ban account; other
     * viewers get a single report action. Each listener dismisses this card first, so follow-up
     * dialogs go to the activity's fragment manager, which outlives it.
     */
    private fun initMenu(userRelationship: LiveRoomUserRelationship) {
        if (userRelationship.mine?.type == UserTypeEnum.SUPER_MANAGER.value()) {
            ActionSideDialogFragment(
                list = listOf(
                    ResUtils.string(R.string.lib_live_ban_live),
                    ResUtils.string(R.string.lib_live_close_live),
                    ResUtils.string(R.string.lib_live_ban_account)
                ),
                listener = { position, _ ->
                    dismiss()
                    val showId = userRelationship.to?.show_id
                    when (position) {
                        // Ban live: the entered reason, limited to 20 characters, goes straight to
                        // superBanLive and the edit dialog closes.
                        0 -> {
                            NormalEditDialogFragment.newInstance(
                                title = ResUtils.string(R.string.lib_live_dialog_title_ban_live_reason,),
                                hint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                maxWord = 20,
                                listener = { edtDialog, reason ->
                                    mVm.superBanLive(
                                        showId,
                                        reason
                                    )
                                    edtDialog.dismiss()
                                }
                            ).show(requireActivity().supportFragmentManager, "")
                        }
                        // Close live takes no reason and is called at once with the target's
                        // show_id.
                        1 -> {
                            mVm.superCloseLive(showId)
                        }

                        2 -> {
                            NormalEditDialogFragment.newInstance(
                                title = ResUtils.string(R.string.lib_live_dialog_title_ban_user_reason,),
                                hint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                maxWord = 20,
                                listener = { edtDialog, reason ->
                                    when {
                                        // Ban account refuses an empty reason with a toast and
                                        // keeps the edit dialog open until a reason is given.
                                        reason.isEmpty() -> Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
                                        else -> {
                                            mVm.banUser(showId, reason)
                                            edtDialog.dismiss()
                                        }
                                    }
                                }
                            ).show(requireActivity().supportFragmentManager, "")
                        }
                    }
                }
            ).show(childFragmentManager, "")
        } else {
            // The single report entry ignores its position; a missing nickname or show_id becomes
            // an empty string for the report dialog.
            ActionSideDialogFragment(
                list = listOf(
                    ResUtils.string(R.string.lib_live_report),
                ),
                listener = { _, _ ->
                    dismiss()
                    activity?.supportFragmentManager?.let { fm ->
                        ReportDialogFragment(
                            userRelationship.to?.nickname ?: "",
                            userRelationship.to?.show_id ?: ""
                        ).show(fm, "")
                    }

                }
            ).show(childFragmentManager, "")
        }
    }
}
