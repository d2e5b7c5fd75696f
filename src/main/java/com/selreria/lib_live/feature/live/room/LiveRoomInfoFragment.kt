/*
 * Builds the viewer-side overlay of a live room on top of BaseLiveRoomInfoFragment. It wires the
 * bottom-bar icons to the betting, betting-record and gift dialogs, shows a paid-room label with a
 * free-watch countdown, and prompts the viewer to follow the anchor after a minute of watching. It
 * also embeds a red-packet child fragment. updateInfo reads mViewModel.mLiveRoomInfo after the
 * base refresh, and initViewModel feeds later LiveRoomType actions into the same handleRoomType
 * path. Back presses go to onClose, which reads the mWatchMinuteMore flag that the follow-prompt
 * coroutine sets.
 */
package com.selreria.lib_live.feature.live.room

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import com.google.android.material.button.MaterialButton
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.live.LiveRoomInitInfo
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.NumberFormat
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.gift.GiftListDialogFragment
import com.selreria.lib_live.feature.live.room.v.BaseLiveRoomInfoFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.redpacket.feature.SysRedpacketFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The three optional arguments are passed unchanged to BaseLiveRoomInfoFragment.
 */
class LiveRoomInfoFragment (
    listener: MutableLiveData<Any>? = null,
    liveRoomInfoLiveData: MutableLiveData<LiveRoomInitInfo>? = null,
    from:String? = null
) : BaseLiveRoomInfoFragment(listener, liveRoomInfoLiveData, from) {
    companion object {
        /**
         * Unlike the constructor, this factory requires a non-null liveRoomInfoLiveData.
         */
        fun newInstance(
            listener: MutableLiveData<Any>? = null,
            liveRoomInfoLiveData: MutableLiveData<LiveRoomInitInfo>,
            from:String? = null
        ) = LiveRoomInfoFragment(listener, liveRoomInfoLiveData, from)
    }

    /**
     * Set to true 60 seconds after updateInfo starts the follow prompt for an anchor other than
     * the current user; it is read only by onClose.
     */
    internal var mWatchMinuteMore = false
    /**
     * Holding the job lets a repeated handleRoomType call cancel the running countdown, so two
     * loops never decrement the same counter.
     */
    private var freeWatchCountDownJob: Job? = null
    /**
     * Reference to the red-packet child fragment that updateInfo adds into R.id.liveRedpacket.
     */
    private var mRedpacketFrag: SysRedpacketFragment? = null

    /**
     * In portrait this ends in handlePipOrFinish. In any other orientation it only switches to
     * portrait, so leaving from landscape takes a second close.
     */
    override fun onClose() {
        activity?.apply {
            if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                when {
                    mViewModel.isAnchor() -> {
                        handlePipOrFinish()
                    }
                    mViewModel.follow.value == true -> {
                        handlePipOrFinish()
                    }
                    mWatchMinuteMore -> {
                        handlePipOrFinish()
                    }
                    else ->{
                        handlePipOrFinish()
                    }
                }
            } else
            {
                activity?.apply {
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Using this fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed. While it is active, back presses go to onClose instead of the default
        // handling.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onClose()
        }
    }

    override fun initBottom() {
        super.initBottom()
        requireView().findViewById<ImageView>(R.id.ivBettingRecord)
            .clickWithTrigger {
                ///投注记录
                val sourceType = mViewModel.liveRoomRelation.value?.source ?: BettingRecordTypeEnum.SPORT.value()
                BettingRecordDialogFragment(sourceType).show(childFragmentManager, "")
            }
        requireView().findViewById<ImageView>(R.id.ivBetting).apply {
            // isNullOrEmpty on the safe-call chain hides the icon both when the global config is
            // missing and when support_game is empty.
            visibility = if (Session.getGlobalConfig()?.support_game.isNullOrEmpty()) View.GONE else View.VISIBLE
            clickWithTrigger {
                // Nothing opens until the room info has loaded.
                mViewModel.mLiveRoomInfo?.let {
                    ChooseBettingGameDialogFragment(it, mViewModel.liveRoomRelation.value).show(childFragmentManager, "")
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.ivMenu).apply {
            this.setImageResource(R.drawable.lib_live_ic_live_room_gift_menu)
        }
        requireView().findViewById<ImageView>(R.id.ivMenu).clickWithTrigger {
            //礼物
            val liveId = mViewModel.mLiveRoomInfo?.liveId ?: ""
            GiftListDialogFragment(liveId) .show(childFragmentManager, "gift dialog fragment")
        }
    }

    override fun updateInfo() {
        super.updateInfo()
        // deduction_info goes through the same handler as LiveRoomType values from onAction.
        mViewModel.mLiveRoomInfo?.deduction_info?.let {
            handleRoomType(it)
        }

        mViewModel.mLiveRoomInfo?.anchor?.let {
            // The prompt is skipped only when the anchor's show_id equals the logged-in user's
            // show_id.
            if (it.show_id != UserLiveData.get().value?.show_id) {
                // The coroutine runs on the lifecycle scope, so it is cancelled with the
                // fragment's lifecycle and never touches the view after destruction.
                lifecycle.coroutineScope.launch {
                    delay(60000L) //一分钟过一后关注提示
                    mWatchMinuteMore = true
                    // The flag is set before this check, so an already-followed anchor still marks
                    // a full minute of watching.
                    if (mViewModel.follow.value == true) return@launch
                    ImageLoader.loadCircleCrop(
                        it.avatar,
                        requireView().findViewById<ImageView>(R.id.ivPromptAvatar)
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.tvPromptUserName).apply {
                        this.text = it.nickname
                        this.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,when (it.sex) {
                                1 -> R.drawable.lib_live_ic_live_room_man
                                2 -> R.drawable.lib_live_ic_live_room_girl
                                else -> {
                                    0
                                }
                            }, 0
                        )
                    }
                    requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility =
                        View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnPromptFollow).clickWithTrigger {
                        // The card is hidden only when the follow callback reports success.
                        mViewModel.follow {
                            if (it) {
                                showToast(R.string.lib_live_followed_anchor)
                                requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility =
                                    View.GONE
                            }
                        }
                    }
                    // The card stays up for 5 seconds unless a successful follow hid it earlier.
                    delay(5000L)
                    requireView().findViewById<CardView>(R.id.cvPromptFollow).apply {
                        if (this.visibility == View.VISIBLE)
                            this.visibility = View.GONE
                    }
                }
            }
        }

        requireView().findViewById<FragmentContainerView>(R.id.liveRedpacket).apply {
            visibility = View.VISIBLE
        }
        // A new SysRedpacketFragment is added with the tag "liveroom" each time updateInfo runs.
        mRedpacketFrag = SysRedpacketFragment().apply {
            this@LiveRoomInfoFragment.childFragmentManager.beginTransaction()
                .add(R.id.liveRedpacket, this as Fragment, "liveroom")
                .commit()
        }
    }

    override fun initViewModel(vm: LiveRoomInfoViewModel) {
        super.initViewModel(vm)
        // onAction carries Any, and only LiveRoomType values are acted on here.
        vm.onAction.observe(this) {
            (it as? LiveRoomType)?.let { roomType ->
                handleRoomType(roomType)
            }
        }
    }

    private fun handleRoomType(roomType: LiveRoomType) {
        val isTicket = roomType.type == RoomTypeEnum.TICKET.value()
        val isTiming = roomType.type == RoomTypeEnum.TIMING.value()
        // Only TICKET and TIMING rooms show the price label and the free-watch time.
        if (isTicket || isTiming) { //门票，计时
            requireView().findViewById<TextView>(R.id.tvRoomType).apply {
                visibility = View.VISIBLE
            }
            // For example, free_watch_time 3 shows 3, 2, then 1 at one-second steps. When the
            // value reaches 0, the label is hidden.
            if (roomType.free_watch_time > 0) {
                requireView().findViewById<TextView>(R.id.tvFreeWatchTime).apply {
                    visibility = View.VISIBLE
                }
                freeWatchCountDownJob?.cancel()
                freeWatchCountDownJob =  lifecycle.coroutineScope.launch {
                    while (roomType.free_watch_time > 0) {
                        requireView().findViewById<TextView>(R.id.tvFreeWatchTime).text =
                            getString(R.string.lib_live_free_watch_time, "${roomType.free_watch_time}")
                        delay(1000L)
                        // The decrement changes the roomType object itself, so the remaining
                        // seconds stay recorded in that instance.
                        roomType.free_watch_time -= 1L
                    }
                    requireView().findViewById<TextView>(R.id.tvFreeWatchTime).apply {
                        visibility = View.GONE
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvFreeWatchTime).apply {
                    visibility = View.GONE
                }
            }
            requireView().findViewById<TextView>(R.id.tvRoomType).apply {
                // TIMING rooms show a per-minute price and TICKET rooms show a per-game price,
                // both formatted by NumberFormat.formatDouble.
                text = if (roomType.type == RoomTypeEnum.TIMING.value())
                    getString(
                        R.string.lib_live_pay_per_min,
                        NumberFormat.formatDouble(roomType.price)
                    )
                else
                    getString(
                        R.string.lib_live_pay_per_game,
                        NumberFormat.formatDouble(roomType.price)
                    )
            }
        } else {
            // Every other room type hides both labels.
            requireView().findViewById<TextView>(R.id.tvRoomType).apply {
                visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.tvFreeWatchTime).apply {
                visibility = View.GONE
            }
        }
    }
}
