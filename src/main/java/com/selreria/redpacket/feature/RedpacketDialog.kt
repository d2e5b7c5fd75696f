/*
 * Shows a red packet as a centered dialog and draws one of several states from the red packet info
 * and live room id held in its arguments bundle. initViews picks the starting state from
 * show_status. In the available state the button starts a rotation and asks RedpacketModel to
 * receive the packet, and the model's mAmount and mError LiveData then move the dialog to the
 * opened or emptied state. The locked states all start from rpStatusLock and then overwrite its
 * texts. The watch-time condition runs a once-per-second countdown tied to the view lifecycle that
 * ends in the available state.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.data.entitys.RESPONSE_CODE_RED_PACKET_RECEIVE_FINISH
import com.selreria.common.extension.strToFloat
import com.selreria.common.extension.strToInt
import com.selreria.common.extension.strToLong
import com.selreria.common.http.ApiException
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.redpacket.R
import com.selreria.theme.ui.animation.AnimationHelper
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RedpacketDialog : BaseCenterDialog() {

    /**
     * Assigned in onActivityCreated; every call through it uses ?., so a click before then sends
     * no request.
     */
    private var mViewModel: RedpacketModel? = null
    //旋转按钮动画
    private var buttonAnimator: ObjectAnimator? = null

    /**
     * Kept so a new watch-time countdown can cancel the old one first; it runs in the view
     * lifecycle scope, so it also stops when the view is destroyed.
     */
    private var conditionCountDownJob: Job? = null

    enum class CallbackAction(private val value: Int) {
        RECEIVED(1),    //开启成功
        INPUT(2),       //开启输入框
    }

    /**
     * Stops the rotation and runs the callback on every dismiss, whatever state was on screen.
     */
    override fun onDismiss(dialog: DialogInterface) {
        buttonAnimator?.cancel()
        callback?.invoke()
        super.onDismiss(dialog)
    }

    /**
     * Opened look: hides the button and the condition, command and input texts, swaps in the open
     * background and shows the received amount in white. The notice line appears only when
     * audit_multiple gives a positive int; a null result counts as 0 and hides it. For example,
     * "3" shows the redpacket_audit text filled with 3.
     */
    private fun rpStatusOk(amount:String) {
        callback?.invoke()
        //开启成功
        buttonAnimator?.cancel()
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCommand).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpInput).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg).setBackgroundResource(R.drawable.theme_ic_redpacket_open)
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpOpenTitle).setText(R.string.redpacket_get)
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setText(R.string.redpacket_deposit)
        requireView().findViewById<TextView>(R.id.tvRpAmount).setText(MoneyFormat.format(amount))
        val auditMultiple = redpacketInfo.audit_multiple?.strToInt() ?: 0
        if (auditMultiple > 0) {
            requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvRpNotice).text = ResUtils.string(R.string.redpacket_audit,auditMultiple)
        } else {
            requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setTextColor(Color.parseColor("#FFFFFF"))
        requireView().findViewById<TextView>(R.id.tvRpAmount).setTextColor(Color.parseColor("#FFFFFF"))
        requireView().findViewById<TextView>(R.id.tvRpNotice).setTextColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Emptied look: shows the packet's total_issue_amount, not an amount the user got, and uses
     * gold amount text instead of the white used by rpStatusOk.
     */
    private fun rpStatusOver() {
        callback?.invoke()
        buttonAnimator?.cancel()
        //没有红包了
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg).setBackgroundResource(R.drawable.theme_ic_redpacket_over)
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        // INVISIBLE keeps the title's space in the layout, so the rows below it do not move up.
        requireView().findViewById<TextView>(R.id.tvRpOpenTitle).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvRpAmount).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setText(R.string.redpacket_over)
        requireView().findViewById<TextView>(R.id.tvRpAmount).setText(MoneyFormat.format(redpacketInfo.total_issue_amount))
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpNotice).setText(R.string.redpacket_next)
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setTextColor(Color.parseColor("#C4A46E"))
        requireView().findViewById<TextView>(R.id.tvRpAmount).setTextColor(Color.parseColor("#C4A46E"))
        requireView().findViewById<TextView>(R.id.tvRpNotice).setTextColor(Color.parseColor("#333333"))
    }

    /**
     * Each click on the button starts a fresh rotation and requests the packet with its type and
     * the live room id. The result comes back through the observers set in onActivityCreated. If
     * type is null, no request is sent, but the button still spins.
     */
    private fun rpStatusAvailable() {
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivButton).setBackgroundResource(R.drawable.theme_ic_rpbtn_open)
        requireView().findViewById<ImageView>(R.id.ivButton).clickWithTrigger {
            // Kept in the field so the opened, emptied, error and dismiss paths can stop it.
            buttonAnimator = AnimationHelper.redPacketRotation(requireView().findViewById<ImageView>(R.id.ivButton))
            redpacketInfo.type?.let { type -> mViewModel?.systemReceive(type,liveRoomId) }
    }
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.GONE
    }

    /**
     * Shared base for the locked states: closed background, lock button with a click handler that
     * does nothing, and both notice and condition shown. Callers then replace the texts set here.
     */
    private fun rpStatusLock() {
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg).setBackgroundResource(R.drawable.theme_ic_redpacket_close)
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivButton).setBackgroundResource(R.drawable.theme_ic_rpbtn_lock)
        requireView().findViewById<ImageView>(R.id.ivButton).clickWithTrigger {
        }
        requireView().findViewById<TextView>(R.id.tvRpNotice).setTextColor(Color.parseColor("#F9DD71"))
        requireView().findViewById<TextView>(R.id.tvRpNotice).setText(R.string.redpacket_remember)
    }

    /**
     * The notice shows the formatted vip_target, and the condition line shows the required vip
     * value.
     */
    private fun rpStatusVipLimit() {
        rpStatusLock()
        requireView().findViewById<TextView>(R.id.tvRpNotice).text = ResUtils.string(R.string.redpacket_more,MoneyFormat.format(redpacketInfo.vip_target))
        requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_vip,redpacketInfo.vip)
    }

    /**
     * issue_condition "1" is a bet target, "2" is a spend target and "3" is a watch time in
     * seconds. Any other value leaves the condition text as it was.
     */
    private fun rpStatusConditionLimit() {
        rpStatusLock()
        when (redpacketInfo.issue_condition) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_condition_bet,MoneyFormat.format(redpacketInfo.issue_target))
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_condition_spend,MoneyFormat.format(redpacketInfo.issue_target))
            }
            "3" -> {
                //观看时间限制
                requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_condition_look,redpacketInfo.issue_target)
                //更新倒计时
                conditionCountDownJob?.cancel()
                // Counts issue_target down once a second. For example, "90" shows secToTimeMS(90),
                // then 89 and so on down to 1, and opens the available state about 90 s later. A
                // null, zero or negative target skips the loop and unlocks at once.
                conditionCountDownJob = viewLifecycleOwner.lifecycle.coroutineScope.launch {
                    var secs = redpacketInfo.issue_target?.strToLong() ?: 0L
                    while (secs > 0) {
                        requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_condition_look,DateUtils.secToTimeMS(secs))
                        delay(1000)
                        secs --
                    }
                    //倒计时结束，待领取
                    rpStatusAvailable()
                }
            }
        }
    }

    /**
     * start_time is shown as it arrives, with no date formatting.
     */
    private fun rpStatusTimeLimit() {
        rpStatusLock()
        requireView().findViewById<TextView>(R.id.tvRpCondition).text = ResUtils.string(R.string.redpacket_condition_time,redpacketInfo.start_time)
    }

    /**
     * Same locked look as rpStatusLock, but it sets the texts directly, so the notice does not get
     * the colour rpStatusLock applies.
     */
    private fun rpStatusTomorrow() {
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg).setBackgroundResource(R.drawable.theme_ic_redpacket_close)
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivButton).setBackgroundResource(R.drawable.theme_ic_rpbtn_lock)
        requireView().findViewById<ImageView>(R.id.ivButton).clickWithTrigger {
        }
        requireView().findViewById<TextView>(R.id.tvRpCondition).setText(R.string.redpacket_tomorrow)
        requireView().findViewById<TextView>(R.id.tvRpNotice).setText(R.string.redpacket_remember)
    }

    override fun layoutId() : Int {
        return R.layout.redpacket_dialog_redpacket
    }

    /**
     * ViewModelProvider(this) scopes the model to this dialog. Both observers use the dialog as
     * the lifecycle owner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mViewModel = ViewModelProvider(this).get(RedpacketModel::class.java)

        mViewModel?.mAmount?.observe(this@RedpacketDialog) {
            Log.d("websocket-receiveOver", "it=$it")
            // A positive amount is a successful grab. Zero, a negative value or null means the
            // packet is gone. For example, "5.20" opens with 5.20, while "0" shows the emptied
            // state.
            if ((it?.strToFloat()
                    ?: 0f) > 0f) {//成功
                callback?.invoke()
                rpStatusOk(it?:"")
            } else {
                Log.d("websocket-receiveOver", "2")
                rpStatusOver()
            }
        }
        mViewModel?.mError?.observe(this@RedpacketDialog) {
            // Stops the rotation from repeating again without cancelling the current turn.
            buttonAnimator?.setRepeatCount(0)
            if (it is ApiException) {
                // Only this response code switches to the emptied state. Other ApiExceptions and
                // all other errors just toast their message, when there is one, and leave the
                // current state on screen.
                if (it.code == RESPONSE_CODE_RED_PACKET_RECEIVE_FINISH) {
                    Log.d("websocket-receiveOver", "3")
                    //没有红包了
                    rpStatusOver()
                } else{
                    it.message?.let { it1 -> Toaster.show(it1) }
                }
            }else{
                it.message?.let { it1 -> Toaster.show(it1) }
            }
        }
    }

    /**
     * show_status values outside "1" to "7" leave the layout as inflated. Status "3" with a null
     * receive_amount also draws nothing.
     */
    override fun initViews() {
        when (redpacketInfo.show_status) {
            "1" -> {
                //红包时间未到
                rpStatusTimeLimit()
            }
            "2" -> {
                //次日再来
                rpStatusTomorrow()
            }
            "3" -> {
                //已领取
                redpacketInfo.receive_amount?.let { rpStatusOk(it) }
            }
            "4" -> {
                //可点击有红包
                rpStatusAvailable()
            }
            "5" -> {
                //VIP等级不足
                rpStatusVipLimit()
            }
            "6" -> {
                //条件不足
                rpStatusConditionLimit()
            }
            "7" -> {
                //已抢完
                rpStatusOver()
            }
        }
    }

    /**
     * Uses the companion's manager and tag, which come from the latest newInstance call.
     */
    fun showDialog() {
        show(manager,Companion.tag)
    }

    /**
     * Both getters read the arguments bundle on every access, and !! throws if a key is missing.
     * newInstance always puts both keys.
     */
    private val redpacketInfo get() = requireArguments().getParcelable<CommonRedPacketInfo>("arg_redpacket_info")!!
    private val liveRoomId get() = requireArguments().getString("arg_live_room_id")!!
    /**
     * The callback can run more than once per dialog: on dismiss, on entering the opened or
     * emptied state, and twice on a successful grab (in the observer, then in rpStatusOk). It can't
     * be kept in a Bundle, so a dialog the system rebuilds has none.
     */
    private var callback : (()->Unit)? = null

    companion object{
        /**
         * These fields are shared by every instance, and each newInstance call overwrites them, so
         * showDialog always reads the latest values. Reading either before newInstance throws
         * UninitializedPropertyAccessException.
         */
        lateinit var manager: FragmentManager
        lateinit var tag: String

        /**
         * The info and room id go into the arguments bundle, so they outlive recreation. The
         * manager and tag go into shared companion fields, and the callback is kept only in the
         * instance field.
         */
        fun newInstance(manager: FragmentManager, tag: String, redpacketInfo: CommonRedPacketInfo,liveRoomId: String = "", callback: (()->Unit)? = null): RedpacketDialog = RedpacketDialog().apply {
            this@Companion.manager = manager
            this@Companion.tag = tag
            arguments = bundleOf("arg_redpacket_info" to redpacketInfo, "arg_live_room_id" to liveRoomId)
            this.callback = callback
        }
    }
}
