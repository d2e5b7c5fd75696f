/*
 * Shows the system red packet icons for one screen placement, taken from the fragment tag
 * ("betmain" or "liveroom"). initViewModel registers three observers on RedpacketModel. The list
 * observer draws the main icon, the two-slot drawer and the shake animators. The info observer
 * opens RedpacketDialog, and closing it reloads the list. The start-rain flag runs the falling
 * view, whose end callback asks for info. The observer and showSingleRedpacket share the three
 * animator fields and the view model's shake flags, so a click there changes how the next list
 * emission is drawn.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.common.base.BaseVMFragment
import com.selreria.redpacket.R
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.widgets.FallingSurfaceView
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.animation.AnimationHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 系统红包
 */
class SysRedpacketFragment : BaseVMFragment<RedpacketModel>() {

    /**
     * Slot-1 drawer animator, then slot-2 drawer animator, then main-icon animator. Null means no
     * animator is held, and each creation checks for null first, so repeated list emissions never
     * stack a second shake on the same slot.
     */
    private var mSub1RPAnimator: ObjectAnimator? = null
    private var mSub2RPAnimator: ObjectAnimator? = null
    private var mSysRPAnimator: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.redpacket_frag_sys_redpacket
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun viewModel(): Class<RedpacketModel> {
        return RedpacketModel::class.java
    }

    /**
     * The falling view is looked up by id on every step; the end callback is attached only after
     * startRain, so it is registered on each rain rather than once.
     */
    private fun startRedpacketRain() {
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).visibility = View.VISIBLE
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).startRain()
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).setCallback {
            mViewModel.getSysRedpacketInfo("1") //红包雨事件结束，调用信封接口获取红包信息，显示打包dialog
        }
    }


    override fun initViewModel(vm: RedpacketModel) {
        // The tag is handed to the view model before any observer or request, so the first list
        // load already knows the placement.
        vm.mTag = tag
        vm.mRedpacketList.observe(this) {
            // With two or more items only indexes 0 and 1 are used. The envelope-plus-drawer
            // layout needs both items visible for the current tag; otherwise at most one of them
            // is drawn on the main icon.
            if (it.size > 1) {
                //既显示0，也显示1
                if ((it[0].isBetShow() && tag == "betmain" && it[1].isBetShow() && tag == "betmain")
                        || (it[0].isLiveShow() && tag == "liveroom" && it[1].isLiveShow() && tag == "liveroom")) {
                    // In the combined case the main icon acts as an envelope, and the two items
                    // are drawn in the drawer slots below it.
                    requireView().findViewById<ImageView>(R.id.ivSysRedpacket).visibility = View.VISIBLE

                    //信封红包，需要等全部被领取，最后一起打开，领取了一部分还是显示原来的信封大图标
                    if (it[0].is_receive == "1" && it[1].is_receive == "1") {
                        requireView().findViewById<ImageView>(R.id.ivSysRedpacket)
                                .setBackgroundResource(R.drawable.theme_ic_red_packet_sys_over)
                    } else {
                        // The time flag is checked only against item 0 and the condition flag only
                        // against item 1. The envelope shakes if either unreceived item still has
                        // shaking left and its flag is on.
                        if ((it[0].isShakeEnd().not() && vm.mTimeShake && it[0].isReceive().not())
                                || (it[1].isShakeEnd().not() && vm.mConditionShake && it[1].isReceive().not())) {
                            if (mSysRPAnimator == null)
                                mSysRPAnimator = AnimationHelper.redPacketShake(
                                        requireView().findViewById(R.id.ivSysRedpacket))
                        } else {
                            mSysRPAnimator?.removeAllListeners()
                            mSysRPAnimator = null
                        }
                        requireView().findViewById<ImageView>(R.id.ivSysRedpacket)
                                .setBackgroundResource(R.drawable.theme_ic_red_packet_sys)
                    }
                    // Tapping the envelope toggles the drawer and drops the main animator
                    // reference, so a later emission may create it again.
                    requireView().findViewById<ImageView>(R.id.ivSysRedpacket).clickWithTrigger {
                        if (requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility == View.VISIBLE) {
                            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.VISIBLE
                        }
                        mSysRPAnimator?.removeAllListeners()
                        mSysRPAnimator = null
                    }

                    // The slot number picks the animator only when it matches the item's type. For
                    // example, item 0 with type "2" drawn in slot 1 falls to the else branch and
                    // uses mSysRPAnimator, which the envelope branch may also hold.
                    showSingleRedpacket(it[0], requireView().findViewById(R.id.ivSysRedpacket1),1)
                    showSingleRedpacket(it[1], requireView().findViewById(R.id.ivSysRedpacket2),2)
                } else {
                    //只显示0或者1，直接显示到主图标上
                    requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivSysRedpacket).visibility = View.GONE
                    // Reaching this branch means the two items do not both pass for this tag. So
                    // for "betmain" or "liveroom" at most one of these two checks succeeds, and
                    // the main icon is never drawn twice. showSingleRedpacket makes it visible
                    // again after the hide above.
                    if ((it[0].isBetShow() && tag == "betmain") || (it[0].isLiveShow() && tag == "liveroom")) {
                        showSingleRedpacket(it[0], requireView().findViewById(R.id.ivSysRedpacket))
                    }
                    if ((it[1].isBetShow() && tag == "betmain") || (it[1].isLiveShow() && tag == "liveroom")) {
                        showSingleRedpacket(it[1], requireView().findViewById(R.id.ivSysRedpacket))
                    }
                }

            } else if (it.isNotEmpty()) {
                //只显示0或者1，直接显示到主图标上
                requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
                // The drawer is hidden but the main icon is not; showSingleRedpacket sets its
                // visibility from the item.
                showSingleRedpacket(it[0], requireView().findViewById(R.id.ivSysRedpacket))
            } else {
                //都不显示，隐藏所有红包
                requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivSysRedpacket).visibility = View.GONE
            }
        }
        vm.mRedpacketInfo.observe(this) {
            // Only the live room passes its room id to the dialog; a null static id becomes "".
            val liveRoomId = if (tag == "liveroom") {
                RedpacketStaticVar.mLiveRoomId ?: ""
            } else {
                ""
            }
            Log.d("websocket-okhttp", "liveRoomId=${liveRoomId}")
            // The dismiss callback reloads the list, so the received states shown on the icons are
            // refreshed after the packet is opened.
            RedpacketDialog.newInstance(childFragmentManager, "RedpacketDialog", it
                    , liveRoomId) { vm.getRedpacketList() }.showDialog()
        }
        vm.mStartRain.observe(this) {
            if (it) {
                startRedpacketRain()
            }
        }
        // The list is requested only after all three observers are registered, so the first result
        // is not missed.
        vm.getRedpacketList()
    }

    /**
     * type 0 means the main icon; 1 and 2 are the drawer slots. An item hidden for this tag, an
     * is_receive other than "1" or "2", or an unknown packet type all leave the view GONE. "1"
     * shows the finished drawable, and "2" shows the active drawable, possibly shaking.
     */
    fun showSingleRedpacket(redpacket: RedpacketListBean, ivRedpacket: ImageView, type: Int = 0) {
        if ((redpacket.isBetShow() && tag == "betmain") || (redpacket.isLiveShow() && tag == "liveroom")) {
            ivRedpacket.visibility = View.VISIBLE
            when (redpacket.type) {
                "1" ->//时间红包
                    when (redpacket.is_receive) {
                        "1" -> ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time_over)
                        "2" -> {
                            // A time packet shakes only while the view model's time flag is on and
                            // its own shaking has not ended. Otherwise the matching animator
                            // reference is dropped, and the next qualifying emission can create a
                            // fresh one.
                            if (redpacket.isShakeEnd().not() && mViewModel.mTimeShake) {
                                when (type) {
                                    1 -> {
                                        if (mSub1RPAnimator == null) {
                                            mSub1RPAnimator = AnimationHelper.redPacketShake(ivRedpacket)
                                        }
                                    }

                                    else -> {
                                        if (mSysRPAnimator == null) {
                                            mSysRPAnimator = AnimationHelper.redPacketShake(
                                                    ivRedpacket)
                                        }
                                    }
                                }
                            } else {
                                when (type) {
                                    1 -> {
                                        mSub1RPAnimator?.removeAllListeners()
                                        mSub1RPAnimator = null
                                    }

                                    else -> {
                                        mSysRPAnimator?.removeAllListeners()
                                        mSysRPAnimator = null
                                    }
                                }
                            }
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time)
                        }

                        else -> ivRedpacket.visibility = View.GONE
                    }

                "2" ->//消费红包
                    when (redpacket.is_receive) {
                        "1" -> ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need_over)
                        "2" -> {
                            // This mirrors the time-packet branch. It uses the condition flag and
                            // pairs slot 2 with mSub2RPAnimator, while every other slot shares
                            // mSysRPAnimator.
                            if (redpacket.isShakeEnd().not() && mViewModel.mConditionShake) {
                                when (type) {
                                    2 -> {
                                        if (mSub2RPAnimator == null) {
                                            mSub2RPAnimator = AnimationHelper.redPacketShake(ivRedpacket)
                                        }
                                    }

                                    else -> {
                                        if (mSysRPAnimator == null) {
                                            mSysRPAnimator = AnimationHelper.redPacketShake(
                                                    ivRedpacket)
                                        }
                                    }
                                }
                            } else {
                                when (type) {
                                    2 -> {
                                        mSub2RPAnimator?.removeAllListeners()
                                        mSub2RPAnimator = null
                                    }

                                    else -> {
                                        mSysRPAnimator?.removeAllListeners()
                                        mSysRPAnimator = null
                                    }
                                }
                            }
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need)
                        }

                        else -> ivRedpacket.visibility = View.GONE
                    }

                else -> ivRedpacket.visibility = View.GONE
            }
            // The click listener is set even when the when-branch above hid the view, and a null
            // packet type sends no info request.
            ivRedpacket.clickWithTrigger {
                redpacket.type?.let { mViewModel.getSysRedpacketInfo(it) }

                // The drawer is only closed here, never opened, so picking a packet from the
                // drawer collapses it.
                if (requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
                }
                when (type) {
                    1 -> {
                        mSub1RPAnimator?.removeAllListeners()
                        mSub1RPAnimator = null
                    }

                    2 -> {
                        mSub2RPAnimator?.removeAllListeners()
                        mSub2RPAnimator = null
                    }

                    else -> {
                        mSysRPAnimator?.removeAllListeners()
                        mSysRPAnimator = null
                    }
                }
                // Both shake flags are cleared on any packet click. Every later list emission then
                // takes the non-shaking branches until the view model sets them again.
                mViewModel.mConditionShake = false
                mViewModel.mTimeShake = false
            }
        } else {
            ivRedpacket.visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The first lambda sets a 90dp bottom margin and the second sets 60dp. Reassigning
        // layoutParams is what makes the view apply the changed margin.
        OrientationHelper.handleOrientation(newConfig, {
            requireView().findViewById<ImageView>(R.id.ivSysRedpacket).apply {
                (layoutParams as ConstraintLayout.LayoutParams).also {
                    it.bottomMargin = SmartUtil.dp2px(90f)
                    layoutParams = it
                }
            }
        }, {
            requireView().findViewById<ImageView>(R.id.ivSysRedpacket).apply {
                (layoutParams as ConstraintLayout.LayoutParams).also {
                    it.bottomMargin = SmartUtil.dp2px(60f)
                    layoutParams = it
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the live room placement reports its stay time, once the view is destroyed.
        if (tag == "liveroom") {
            //房间停留红包上报
            mViewModel.quitLiveReportTime()
        }
    }
}
