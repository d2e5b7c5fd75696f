/*
 * Shows a command-triggered red packet in a centred dialog and picks among countdown, locked,
 * openable, received and sold-out layouts using the info object's status, availability, number_end
 * and is_receive fields. onActivityCreated gets the RedpacketModel and wires its LiveData before
 * calling initView. A claimed amount then switches the dialog to the received layout, and a
 * finish-coded ApiException switches it to the sold-out layout. When the countdown ends, initView
 * changes the status on the shared info object and renders itself again. Outcomes reach the caller
 * through callback as a CallbackAction plus an optional command.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope

import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.entitys.RESPONSE_CODE_RED_PACKET_RECEIVE_FINISH
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.http.ApiException
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.redpacket.R
import com.selreria.theme.ui.animation.AnimationHelper
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The callback gets RECEIVED with an empty command after a live claim, INPUT with the packet's
 * command when the user taps the input prompt, and RECEIVE_FINISH with null whenever the sold-out
 * layout is shown. liveRoomId is only forwarded to commandReceive.
 */
class CommandRedPacketDialog(
    private val commandRedPacketInfo: CommandRedPacketInfo,
    private val liveRoomId: String = "",
    private val callback: (callbackAction: CallbackAction, command: String?) -> Unit
) : BaseCenterDialog() {

    /**
     * Stays null until onActivityCreated runs, so the open button's safe call does nothing before
     * then.
     */
    var mViewModel: RedpacketModel? = null
    /**
     * Assigned when the open button is tapped. An error sets repeatCount to 0 so the rotation
     * stops after its current cycle, and showReceivedView cancels it outright.
     */
    private var buttonAnimator: ObjectAnimator? = null
    /**
     * Launched in the view lifecycle's coroutine scope, so the countdown stops when the dialog's
     * view is destroyed.
     */
    var mCountDownJob: Job? = null

    /**
     * Tells the caller which of the three outcomes is being reported through callback.
     */
    enum class CallbackAction(private val value: Int) {
        RECEIVED(1),
        INPUT(2),
        RECEIVE_FINISH(3)
    }

    override fun layoutId(): Int = R.layout.redpacket_dialog_redpacket

    /**
     * requireView is safe to call here because onActivityCreated runs after the dialog's view
     * exists. The observers are registered before initView so that any claim result finds them in
     * place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel =
            ViewModelProvider(this).get(RedpacketModel::class.java)
        mViewModel?.let { model ->
            model.toast.observe(this, { toast -> Toaster.show(toast) })
            model.toastStrId.observe(this, { toast -> Toaster.show(toast) })
            // A successful claim delivers the amount string. The received layout is drawn first,
            // and only then is the caller notified.
            model.mAmount.observe(this, object : Observer<String> {
                override fun onChanged(t: String) {
                    showReceivedView(t)
                    callback.invoke(CallbackAction.RECEIVED, "")
                }
            })
            // Claim failures arrive here. Either a sold-out response or any other error stops the
            // button rotation first.
            model.mError.observe(this, object : Observer<Exception> {
                override fun onChanged(t: Exception) {
                    buttonAnimator?.repeatCount = 0
                    // Only an ApiException carrying the finish code switches to the sold-out
                    // layout. Every other error just shows its message, if it has one, as a toast.
                    if (t is ApiException && t.code == RESPONSE_CODE_RED_PACKET_RECEIVE_FINISH) {
                        showReceiveFinish()
                    } else {
                        t.message?.let {
                            Toaster.show(it)
                        }
                    }
                }
            })
        }

        initView()
    }

    /**
     * Left empty because rendering is done by initView, which onActivityCreated calls directly.
     */
    override fun initViews() {
    }

    fun initView() {
        val info = commandRedPacketInfo
        // The raw status is compared with each enum's value(). A status matching none of the three
        // branches leaves the inflated layout unchanged.
        when (info.status) {
            RedPacketStatusEnum.COUNT_DOWN.value() -> {
                requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRpCondition).text = getString(R.string.redpacket_command)
                requireView().findViewById<TextView>(R.id.tvRpCommand).visibility = View.VISIBLE
                // The command is wrapped in quotes and the whole text is underlined. For example,
                // command abc becomes "abc", with all five characters underlined.
                requireView().findViewById<TextView>(R.id.tvRpCommand).text = SpannableString("\"${info.command}\"").apply {
                    setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                requireView().findViewById<TextView>(R.id.tvRpInput).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivRedPacketTips).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRpNotice).text =
                    getString(R.string.redpacket_command_total, info.total_number, MoneyFormat.format(info.total_issue_amount))

                // Tapping the tips icon opens an explanatory dialog as a child of this one.
                requireView().findViewById<ImageView>(R.id.ivRedPacketTips).clickWithTrigger {
                    val dialog = CommonDialog(
                        content = getString(R.string.redpacket_dialog_msg_command_red_packet_tips),
                        okButton = getString(R.string.theme_know)
                    )
                    dialog.show(childFragmentManager, "")
                }

                //Câu lệnh có khớp hay không
                if (info.availability == "1") {
                    requireView().findViewById<ImageView>(R.id.ivButton)
                        .setImageResource(R.drawable.theme_ic_rpbtn_countdown)

                    requireView().findViewById<TextView>(R.id.tvRpInput).text =
                        getString(R.string.redpacket_qualified)

                    //Đếm ngược
                    mCountDownJob = viewLifecycleOwner.lifecycle.coroutineScope.launch {
                        requireView().findViewById<TextView>(R.id.tvRpCountdown).visibility = View.VISIBLE
                        // Counts from start_countdown down to 1 with a one-second pause at each
                        // step. With 3, it shows 3, 2 and 1, each formatted by secToTimeMS, and
                        // finishes after about three seconds. A value of 0 or less skips the loop
                        // and switches state immediately.
                        for (it in info.start_countdown downTo 1) {
                            requireView().findViewById<TextView>(R.id.tvRpCountdown).text =
                                DateUtils.secToTimeMS(it)
                            delay(1000L)
                        }
                        requireView().findViewById<TextView>(R.id.tvRpCountdown).visibility = View.GONE
                        // Changes the status on the shared info object to PROGRESS, so the
                        // recursive initView takes the PROGRESS branch. Later reads of
                        // commandRedPacketInfo also see PROGRESS.
                        info.status = RedPacketStatusEnum.PROGRESS.value()
                        initView()
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.ivButton)
                        .setImageResource(R.drawable.theme_ic_rpbtn_lock)
                    val text = SpannableString(getString(R.string.redpacket_input)).apply {
                        setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    requireView().findViewById<TextView>(R.id.tvRpInput).text = text
                    // Tapping the underlined prompt dismisses the dialog and hands the command to
                    // the caller, which handles entering it.
                    requireView().findViewById<TextView>(R.id.tvRpInput).clickWithTrigger {
                        dismiss()
                        callback.invoke(CallbackAction.INPUT, info.command)
                    }
                }
            }
            RedPacketStatusEnum.PROGRESS.value() -> {
                // A sold-out packet (number_end "1") takes priority over both availability and
                // is_receive.
                if (info.number_end == "1") {
                    showReceiveFinish()
                } else {
                    // The checks run in this order: unqualified, then already received, then
                    // openable.
                    if (info.availability != "1") { //Bao lì xì không đủ điều kiện
                        requireView().findViewById<ImageView>(R.id.ivButton).setImageResource(
                            R.drawable.theme_ic_rpbtn_lock
                        )
                        requireView().findViewById<ImageView>(R.id.ivRedpacketBg).setImageResource(
                            R.drawable.theme_ic_redpacket_close
                        )
                        requireView().findViewById<TextView>(R.id.tvRpCondition).text =
                            getString(R.string.redpacket_unqualified)
                        requireView().findViewById<TextView>(R.id.tvRpNotice).text =
                            getString(R.string.redpacket_command_notice)
                    } else if (info.is_receive == "1") { //Đã nhận
                        // An already-claimed packet reuses the same layout as a live claim but
                        // does not invoke the callback.
                        showReceivedView(info.receive_amount ?: "")
                    } else { //Bao lì xì được mở
                        requireView().findViewById<ImageView>(R.id.ivRedPacketTips).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvRpCommand).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvRpInput).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivButton)
                            .setImageResource(R.drawable.theme_ic_rpbtn_open)
                        // A tap starts the rotation and then the claim request. The result comes
                        // back through the mAmount or mError observers, not here.
                        requireView().findViewById<ImageView>(R.id.ivButton)
                            .clickWithTrigger {
                                buttonAnimator = AnimationHelper.redPacketRotation(
                                    requireView().findViewById<ImageView>(R.id.ivButton)
                                )
                                mViewModel?.commandReceive(liveRoomId)
                            }
                    }
                }

            }
            // Finished packets only hide the button and keep the rest of the inflated layout.
            RedPacketStatusEnum.FINISHED.value() -> { // nothing to show
                requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
            }
        }
    }


    /**
     * Shared by a live claim and an already-received packet. It cancels any running rotation
     * before swapping the background and hiding the prompt views.
     */
    private fun showReceivedView(amount: String) {
        buttonAnimator?.cancel()
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg)
            .setImageResource(R.drawable.theme_ic_redpacket_open)
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCommand).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpInput).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.GONE
        // The open-info block carries the title, the formatted amount and the deposit notice.
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpOpenTitle).text =
            getString(R.string.redpacket_get)
        requireView().findViewById<TextView>(R.id.tvRpAmount).text =
            MoneyFormat.format(amount)
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).text =
            getString(R.string.redpacket_deposit)
    }

    /**
     * Can be reached from the initial render or from a claim error. It shows the packet's total
     * issued amount rather than a personal amount.
     */
    private fun showReceiveFinish() {
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg)
            .setImageResource(R.drawable.theme_ic_redpacket_over)
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpAmount).text = MoneyFormat.format(commandRedPacketInfo.total_issue_amount)
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).text = getString(R.string.redpacket_over)
        // The amount and notice are recoloured here so they differ from the received layout, which
        // leaves their colour as inflated.
        requireView().findViewById<TextView>(R.id.tvRpAmount).setTextColor(Color.parseColor("#C4A46E"))
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setTextColor(Color.parseColor("#C4A46E"))
        requireView().findViewById<TextView>(R.id.tvRpNotice).text = getString(R.string.redpacket_next)
        requireView().findViewById<TextView>(R.id.tvRpNotice).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        // Fires every time this layout is shown, including when the dialog first opens on a
        // sold-out packet.
        callback.invoke(CallbackAction.RECEIVE_FINISH, null)
    }
}
