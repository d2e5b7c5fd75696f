/*
 * Click handler for the command red packet card, with a separate path for the anchor and for
 * viewers. For the anchor, it hides the card once the cached packet is finished and opens a status
 * dialog for the live room. For a viewer, it fetches the packet info, copies over the countdown
 * cached in commandRedPacket and opens a CommandRedPacketDialog. That dialog's callback either
 * opens a message dialog for typing the command or changes the card's icon and status text after a
 * receive.
 */
package com.selreria.lib_live.feature.live.room.v

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.redpacket.RedPacketStatusDialogFragment
import com.selreria.redpacket.feature.CommandRedPacketDialog

internal class MiddleCommandRedPacketLambda(private val fragment: BaseLiveRoomInfoFragment) :
    (CardView?) -> Unit {
    override fun invoke(view: CardView?) {
        if (fragment.mViewModel.isAnchor()) {
            val status = fragment.mViewModel.commandRedPacket.value?.status
            // Only FINISHED hides the card; any other or null status leaves it visible, and the
            // status dialog still opens.
            if (status == RedPacketStatusEnum.FINISHED.value()) {
                fragment.view!!.findViewById<CardView>(R.id.cvCommandRedPacket).visibility =
                    View.GONE
            }
            // Without a known liveId, no status dialog is shown.
            fragment.mViewModel.mLiveRoomInfo?.liveId?.let {
                RedPacketStatusDialogFragment(it)
                    .show(fragment.childFragmentManager, "")
            }
        } else {
            fragment.mViewModel.getCommandRedPacketInfo {
                // The cached packet's start_countdown overwrites the fetched one, so the dialog
                // follows the countdown already tracked for the card; with no cached packet, the
                // fetched value stays.
                fragment.mViewModel.commandRedPacket.value?.let { rp ->
                    it.start_countdown = rp.start_countdown
                }
                CommandRedPacketDialog(
                    it,
                    fragment.mViewModel.mLiveRoomInfo?.liveId?:"",
                    { action, id ->
                        when (action) {
                            // INPUT opens the send-message dialog with the view model and the id
                            // the dialog passed back.
                            CommandRedPacketDialog.CallbackAction.INPUT ->
                                SendMsgDialogFragment(
                                    fragment.mViewModel,
                                    id
                                ).show(fragment.childFragmentManager, "")
                            CommandRedPacketDialog.CallbackAction.RECEIVED -> {
                                // Animator listeners are removed before the card switches to the
                                // received icon; RECEIVED and RECEIVE_FINISH set the same icon and
                                // differ only in status text.
                                fragment.mCommandRedPacketAnimator?.removeAllListeners()
                                fragment.view!!
                                    .findViewById<ImageView>(R.id.ivCommandRedPacket)
                                    .setImageResource(R.drawable.lib_live_ic_command_red_packet_received)
                                fragment.view!!
                                    .findViewById<TextView>(R.id.tvCommandRedPacketStatus).text =
                                    ResUtils.string(R.string.lib_live_received)
                            }
                            CommandRedPacketDialog.CallbackAction.RECEIVE_FINISH -> {
                                fragment.mCommandRedPacketAnimator?.removeAllListeners()
                                fragment.view!!
                                    .findViewById<ImageView>(R.id.ivCommandRedPacket)
                                    .setImageResource(R.drawable.lib_live_ic_command_red_packet_received)
                                fragment.view!!
                                    .findViewById<TextView>(R.id.tvCommandRedPacketStatus).text =
                                    ResUtils.string(R.string.lib_live_can_receive)
                            }
                            else -> {}
                        }
                    }
                ).show(fragment.childFragmentManager, "")
            }
        }
    }
}
