/*
 * Collects a red packet's amount, packet count, command text and valid time in a live room, then
 * sends them through the view model. The radio group and each text watcher recompute the send
 * button's label and enabled state from the current fields. mAmountType and mValidTime are the
 * state those helpers share. The valid time can only come from the picker dialog's callback, so
 * until one is chosen the button stays disabled and a click sends nothing. When the page finishes,
 * the parent sheet is dismissed.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.redpacket.vm.RedPacketViewModel
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_fragment_send_red_packet.view.*

class SendRedPacketFragment() : BaseVMFragment<RedPacketViewModel>()
{
    // The room id goes into arguments rather than a field, so it is still there when the system
    // recreates the fragment through the no-argument constructor.
    constructor(liveRoomId: String) : this() {
        arguments = bundleOf("arg_live_room_id" to liveRoomId)
    }

    // Throws if the fragment was created without the room id argument.
    private val liveRoomId get() = requireArguments().getString("arg_live_room_id")!!
    // The sheet it lies in.
    private val dialog get() = requireParentFragment() as DialogFragment

    override fun viewModel(): Class<RedPacketViewModel> = RedPacketViewModel::class.java
    override fun getLayoutId() = R.layout.lib_live_fragment_send_red_packet
    override fun initViewModel(vm: RedPacketViewModel) {}

    // Null until a time is picked in the dialog; both the enabled check and the send click depend
    // on it.
    private var mValidTime: Int? = null
    // 1 means the entered amount is per packet and 2 means it is the total; onAmountChange
    // branches on it and it is sent as is.
    private var mAmountType: Int = 1

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Starting label shows a zero amount before anything is typed.
        requireView().btnSend.text = ResUtils.string(R.string.lib_live_send_red_packet_amount, MoneyFormat.format(0.0))

        requireView().radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == requireView().radioBtnFixedAmount.id) {
                requireView().tvAmount.text = ResUtils.string(R.string.lib_live_single_amount)
                mAmountType = 1
            } else {
                requireView().tvAmount.text = ResUtils.string(R.string.lib_live_total_amount)
                mAmountType = 2
            }

            // Switching the type changes how the label's figure is derived, so it is recomputed at
            // once.
            onAmountChange()
        }

        // Amount and count both feed the label and the enabled state.
        requireView().edtAmount.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onAmountChange()
                onSendStatusChange()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        requireView().edtCount.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onAmountChange()
                onSendStatusChange()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // The command affects only whether sending is allowed.
        requireView().edtCommand.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSendStatusChange()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // Checked after the listener is attached, so the listener runs and sets type 1 and its
        // label from the start.
        requireView().radioBtnFixedAmount.isChecked = true
        requireView().btnSend.clickWithTrigger {
            // A click before a time is chosen does nothing.
            mValidTime?.let { validTime ->
                mViewModel.sendRedPacket(liveRoomId, requireView().edtCommand.text.toString(), requireView().edtCount.text.toString(), mAmountType, requireView().edtAmount.text.toString(), validTime)
            }
        }

        requireView().tvValidTime.clickWithTrigger {
            ValidTimeDialogFragment {
                mValidTime = it
                requireView().tvValidTime.text = ResUtils.string(R.string.lib_live_num_minute, it.toString())

                // Choosing a time may complete the last missing field.
                onSendStatusChange()
            }.show(childFragmentManager, "")
        }
    }

    override fun onPagerFinish() {
        dialog.dismiss()
    }

    private fun onSendStatusChange()
    {
        // Enabled only when amount, count and command are non-empty and a time has been chosen.
        requireView().btnSend.isEnabled = requireView().edtAmount.text.isNullOrEmpty().not() && requireView().edtCount.text.isNullOrEmpty().not() && requireView().edtCommand.text.isNullOrEmpty().not() && mValidTime != null
    }

    private fun onAmountChange()
    {
        val amount = requireView().edtAmount.text.toString()
        if (mAmountType == 1)
        {
            // In fixed mode the label shows per-packet amount times count, so 5 and 3 give 15;
            // empty or non-numeric text counts as 0.
            val singleAmount = amount.toIntOrNull() ?: 0
            val count = requireView().edtCount.text.toString().toIntOrNull() ?: 0
            requireView().btnSend.text = ResUtils.string(R.string.lib_live_send_red_packet_amount, MoneyFormat.format((singleAmount * count).toString()))
        } else {
            // In total mode the typed text is passed on unparsed.
            requireView().btnSend.text = ResUtils.string(R.string.lib_live_send_red_packet_amount, MoneyFormat.format(amount))
        }
    }
}
