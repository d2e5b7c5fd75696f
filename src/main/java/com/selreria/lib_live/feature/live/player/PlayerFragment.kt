/*
 * Runs a live room's video player. It reads a live item from its arguments and asks
 * PlayerViewModel to enter the room. When the enterRoom result arrives, it passes room info to the
 * LiveRoomInfoFragment page and either plays the stream or shows the anchor-left layout. Events
 * from that page and from the view model reach a single mListener dispatcher, which handles kicks,
 * live close, line switching and paid-room gating through handleRoomType. Activity broadcasts move
 * the video view into a draggable overlay window added through WindowManager, move it back into
 * the layout, or finish the activity.
 */
package com.selreria.lib_live.feature.live.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope

import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveRoomInitInfo
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.data.enums.ScreenTypeEnum
import com.selreria.common.interfaces.ItemCallback
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LiveDesUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.NumberFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.recommend.RecommendDialogFragment
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.lib_live.ui.component.PlayerPagerStatusView
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.SideViewPager
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.ui.TXCloudVideoView

import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 直播间
 */
class PlayerFragment : BasePlayerFragment<PlayerViewModel>() {
    /**
     * Supplied through newInstance. Its live_id is the room id passed to load() and compared
     * against close messages. While it is null, initViewModel skips the enterRoom and mListener
     * observers entirely.
     */
    private var mLiveItem: LiveItem? = null

    /**
     * Passed unchanged to LiveRoomInfoFragment.newInstance.
     */
    private var from: String? = ""

    /**
     * Pages of the SideViewPager, rebuilt by initPagerInfo. Index 0 is an empty Fragment and index
     * 1 is the room info page.
     */
    private val mFragmentList = mutableListOf<Fragment>()

    /** 接收消息监听 */
    val mListener = MutableLiveData<Any>()

    /**
     * Set from every enterRoom result and shared with LiveRoomInfoFragment, which receives this
     * same instance.
     */
    val mLiveRoomInfoLiveData = MutableLiveData<LiveRoomInitInfo>()

    override fun getLayoutId(): Int {
        return R.layout.lib_live_fragment_player
    }

    // Kept once found: the floating window takes the view out of this fragment's layout.
    private val mVideoView by lazy { requireView().findViewById<TXCloudVideoView>(R.id.video_view) }

    /**
     * The base player renders into this view. The overlay code reparents it between the fragment's
     * and the overlay's flVideoHolder containers.
     */
    override fun videoView(): TXCloudVideoView = mVideoView

    /**
     * Arguments are read here, before any view exists, so mLiveItem is ready when initViewModel
     * and load() run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mLiveItem = getParcelable(PlayerFragment.ARG_LIVE_ITEM)
            from = getString(ARG_FROM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver is registered for the life of this view and unregistered in onDestroyView.
        // Each action is handled in mReceiver.
        activity?.registerReceiver(
            mReceiver,
            IntentFilter().apply {
                addAction("com.selreria.action.finish_player_activity")
                addAction("com.selreria.action.pip_or_finish")
                addAction("com.selreria.action.pip")
                addAction("com.selreria.action.move_to_front_play")
            }
        )
    }

    /**
     * The video is pulled back out of the overlay window first, while the fragment view still
     * exists. Only then is the receiver dropped and the room exited.
     */
    override fun onDestroyView() {
        if (isCustomPictureInPictureModel()) {
            moveToFrontPlay()
        }
        activity?.unregisterReceiver(mReceiver)
        mViewModel.exitLiveRoom()
        super.onDestroyView()
    }

    /**
     * On close, the orientation is reset and the activity finishes. Retry calls load(), which
     * enters the room again and triggers a fresh enterRoom result.
     */
    override fun createStatusView(context: Context): IPagerStatusView {
        return PlayerPagerStatusView(context).apply {
            onClose {
                // The first callback is empty. Only the second does anything: it requests portrait
                // before the activity finishes.
                OrientationHelper.handleOrientation(activity, {
                }, {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                })

                activity?.finish()
            }
            onRetry {
                load()
            }
        }
    }

    override fun viewModel() = PlayerViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The pager is built here, but the first room load waits until the room info page is
        // resumed (see initPagerInfo).
        initPagerInfo()
    }

    /**
     * The pullUrl, waitChange and user observers below are registered whether or not a live item
     * exists.
     */
    override fun initViewModel(vm: PlayerViewModel) {
        mLiveItem?.let { liveItem ->
            vm.enterRoom.observe(this, { enter ->
                mLiveRoomInfoLiveData.value = enter.liveRoomInitInfo(liveItem.live_id ?: "")

                // 主播离开时显示离开提示，否则播放直播
                if (enter.live?.anchor_left != 1) {
                    // Any anchor_left value other than 1, including null, starts playback. The
                    // anchor-left case goes through mListener so it shares the path used by live
                    // messages.
                    currentPlay()
                } else {
                    mListener.postValue(MessageActionEnum.DISPLAY_ANCHOR_LEFT)
                }

                // Deduction info on entry starts the same paid-room handling as a LiveRoomType
                // pushed later through mListener.
                enter.deduction_info?.let {
                    handleRoomType(it)
                }
            })

            // Dispatches on the runtime type of each posted value: ChatMessage, LiveCloseMessage,
            // LiveRoomType, a List holding VideoLiveRoute items, or MessageActionEnum. Any other
            // value is ignored.
            mListener.observe(this, {
                when (it) {
                   is ChatMessage -> {
                       // Only KICK chat actions are handled here. A kick aimed at another show_id
                       // is ignored, and the return leaves only this observer call.
                       if (it.action == MessageActionEnum.KICK.value()) {
                           // 离开直播间
                           if (it.content?.show_id == UserLiveData.get().value?.show_id) {
                               showToast(R.string.lib_live_kick_out_live_room)
                               activity?.finish()
                           }
                           return@observe
                       }
                   }

                   is LiveCloseMessage -> {
                       // 关播
                       if (it.content?.live_id == mLiveItem?.live_id) {
                           // Runs only when the close matches this room's live_id. It clears the
                           // pager's views, stops the player and switches to the empty status.
                           requireView().findViewById<SideViewPager>(R.id.viewPager).removeAllViews()
                           mPlayer.stopPlay(false)
                           onPagerEmpty("")
                       }
                   }

                    is LiveRoomType -> {
                        handleRoomType(it)
                    }

                    is List<*> -> {
                        // The element type of a List is erased at runtime, so items are filtered.
                        // An empty list, or one with no routes, opens nothing.
                        val videoLiveRouteList = it.filterIsInstance<VideoLiveRoute>()
                        if (videoLiveRouteList.isNotEmpty()) {
                            // Checks the route whose url equals the one now playing, so the dialog
                            // marks the current line.
                            videoLiveRouteList.forEach { route ->
                                route.isChecked = vm.enterRoom.value?.url == route.url
                            }
                            SwitchLineDialog.newInstance(childFragmentManager, ResUtils.string(com.selreria.betting.R.string.common_live_line), videoLiveRouteList.toMutableList(), object : ItemCallback<VideoLiveRoute> {
                                override fun onItemSelect(item: VideoLiveRoute?, dialog: DialogFragment) {
                                    dialog.dismiss()
                                    // Picking a line posts its url to pullUrl. The pullUrl
                                    // observer stores the url in the room and replays.
                                    item?.url?.let { url ->
                                        vm.pullUrl.value = url
                                    }
                                }
                            }).showDialog()
                        }
                    }

                   is MessageActionEnum -> {
                       // 显示主播离开
                       when (it) {
                           MessageActionEnum.DISPLAY_ANCHOR_LEFT -> {
                               // Anchor left stops playback and shows the leave layout.
                               // PULL_LIVE_AGAIN restarts playback and hides the layout again.
                               mPlayer.stopPlay(true)
                               requireView().findViewById<View>(R.id.layoutAnchorLeave).visibility =
                                   View.VISIBLE
                           }

                           MessageActionEnum.PULL_LIVE_AGAIN -> {
                              currentPlay()
                              requireView().findViewById<View>(R.id.layoutAnchorLeave).visibility =
                                  View.GONE
                           }

                           else -> {
                           }
                       }
                   }
                }
            })
        }

        // Writes the new url into the current enterRoom value so that currentPlay picks it up. If
        // no room has been entered yet, the url is dropped and currentPlay does nothing.
        vm.pullUrl.observe(this) {
            vm.enterRoom.value?.url = it
             currentPlay()
        }

        vm.waitChange.observe(this) {
            // Acts only on the exact string "waitChange": it stops the player and enters the room
            // again.
            if (it == "waitChange") {
                mPlayer.stopPlay(false)
                load()
            }
        }

        UserLiveData.get().observe(this) {
            // Shows the slide tip once to a viewer who is not the anchor. Clearing
            // isFirstEnterRoom and reassigning the value re-runs this observer, but now with the
            // flag false.
            if (it != null && it.isFirstEnterRoom && !vm.iAmAnchor()) {
                requireView().findViewById<LinearLayoutCompat>(R.id.llTipsSlide).visibility = View.VISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.llTipsSlide).clickWithTrigger {
                    requireView().findViewById<LinearLayoutCompat>(R.id.llTipsSlide).visibility = View.GONE
                }
                it.isFirstEnterRoom = false
                UserLiveData.get().value = it
            }
        }
    }

    /**
     * Waits until the lifecycle is RESUMED, then plays whatever enterRoom holds at that moment.
     * Match lives pass the url as is to playMatch. Other lives decrypt it through LiveDesUtil
     * first. A null room plays nothing.
     */
    fun currentPlay() {
        lifecycle.coroutineScope.launchWhenResumed {
            mViewModel.enterRoom.value?.let { room ->
                if (room.live?.live_type == LiveTypeEnum.MATCH_LIVE.value()) {
                    playMatch(room.url ?: "", mViewModel.enterRoom.value?.playScreenType())
                } else {
                    play(LiveDesUtil.decryptUrl(room.url), mViewModel.enterRoom.value?.playScreenType())
                }
            }
        }
    }

    /**
     * The last room type whose gate the viewer passed. A repeated TIMING LiveRoomType skips the
     * timing dialog once this is TIMING.
     */
    var lastHandleRoomType: RoomTypeEnum? = null
    /**
     * The pending free-time wait plus dialog. It is replaced on every handleRoomType call.
     */
    private var roomTypeJob: Job? = null

    /**
     * Each call dismisses open dialogs and cancels the previous job and the view model's pay job,
     * so only the latest LiveRoomType takes effect. The new job waits for resume, sleeps through
     * any free watch time, then picks a case. For example, a TICKET type with free_watch_time 30
     * and pay 0 plays for 30000 ms, then stops and shows the ticket dialog.
     */
    @Synchronized
    fun handleRoomType(roomType: LiveRoomType) {
        // 取消可能存在的弹框
        dismissRoomTypeDialog()
        roomTypeJob?.cancel()
        mViewModel.cancelPayForRoomJob()
        roomTypeJob = lifecycle.coroutineScope.launchWhenResumed {
            if (roomType.free_watch_time > 0) {
                // free_watch_time is in seconds. It is zeroed after the wait so the same object
                // never waits twice.
                delay(roomType.free_watch_time * 1000)
                // 免费观看时间已用完
                roomType.free_watch_time = 0
            }

             when {
                 // 门票付费直播
                roomType.type == RoomTypeEnum.TICKET.value() && roomType.pay != 1 -> {
                    // Unpaid ticket room: playback stops and a dialog offers to pay. Cancel
                    // finishes the activity. Enter calls payForTicketRoom: success marks TICKET,
                    // dismisses and plays; failure shows the error or a default toast and leaves
                    // the dialog open.
                    mPlayer.stopPlay(false)
                    dismissRoomTypeDialog()
                    CommonDialog(
                        null,
                        ResUtils.string(
                            R.string.lib_live_dialog_msg_pay_money_for_watch_ticket_live,
                            NumberFormat.formatDouble(roomType.price)
                        ),
                        ResUtils.string(R.string.theme_cancel),
                        ResUtils.string(R.string.lib_live_enter),
                        {
                            activity?.finish()
                        },
                        { dialog ->
                            mViewModel.payForTicketRoom({
                                lastHandleRoomType = RoomTypeEnum.TICKET
                                dialog.dismiss()
                                currentPlay()
                            }, { e ->
                                showToast(e.message ?: getString(R.string.lib_live_buy_on_failed))
                            })
                        },
                        false
                    ).show(childFragmentManager, TAG_TICKET_DIALOG)
                }

                // 计时付费直播
                roomType.type == RoomTypeEnum.TIMING.value() && lastHandleRoomType?.value() != roomType.type -> {
                    // Timing room not yet accepted: Enter marks TIMING and resumes playback at
                    // once, then starts payForTimingRoom. That call's callback shows the given
                    // message and finishes the activity.
                    mPlayer.stopPlay(false)
                    dismissRoomTypeDialog()
                    CommonDialog(
                        null,
                        ResUtils.string(
                            R.string.lib_live_dialog_msg_pay_money_for_watch_timing_live,
                            NumberFormat.formatDouble(roomType.price)
                        ),
                        ResUtils.string(R.string.theme_cancel),
                        ResUtils.string(R.string.lib_live_enter),
                        {
                            activity?.finish()
                        },
                        {
                            lastHandleRoomType = RoomTypeEnum.TIMING
                            it.dismiss()
                            currentPlay()
                            mViewModel.payForTimingRoom {
                                showToast(it)
                                activity?.finish()
                            }
                        },
                        false
                    ).show(childFragmentManager, TAG_TIMING_DIALOG)
                }

                 else -> {
                     // 直接播放
                     if (mPlayer.isPlaying().not()) {
                         currentPlay()
                     }
                     if (roomType.type == RoomTypeEnum.NORMAL.value()) {
                         lastHandleRoomType = RoomTypeEnum.NORMAL
                     }
                 }
            }
        }
    }

    /**
     * Tags used both when showing the paid-room dialogs and when dismissRoomTypeDialog looks them
     * up.
     */
    private val TAG_TICKET_DIALOG = "ticket_dialog"

    private val TAG_TIMING_DIALOG = "timing_dialog"

    /**
     * dismissAllowingStateLoss does not throw if the fragment state is already saved, so this can
     * run while the room is in the background.
     */
    fun dismissRoomTypeDialog() {
        (childFragmentManager.findFragmentByTag(TAG_TICKET_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
        (childFragmentManager.findFragmentByTag(TAG_TIMING_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * Makes the room info page's resume trigger load() only the first time.
     */
    private var isFirstLoad = true

    /**
     * The room info page carries a lifecycle observer that calls load() on its first resume. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page is resumed, and currentItem is
     * set to 1 below.
     */
    private fun initPagerInfo() {
        mFragmentList.clear()
        mFragmentList.add(Fragment())
        mFragmentList.add(
            LiveRoomInfoFragment.newInstance(
                mListener,
                mLiveRoomInfoLiveData,
                from
            ).apply {
                lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        if (isFirstLoad) {
                            isFirstLoad = false
                            load()
                        }
                    }
                })
            }
        )

        val viewPager = requireView().findViewById<SideViewPager>(R.id.viewPager)
        viewPager.adapter = object :
            FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }
        }

        // Keeps one recommend dialog from opening per gesture burst. The flag is checked before
        // launching and again inside the coroutine, which may wait for resume, and it is cleared
        // 1000 ms after the dialog is shown.
        var isHanding = false
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.setOnSideListener(object : SideViewPager.OnSideListener {
            override fun onLeftSide() {

            }

            // An edge swipe on the right opens recommendations for anyone but the anchor.
            // onLeftSide does nothing.
            override fun onRightSide() {
                if (isHanding || mViewModel.iAmAnchor()) {
                    return
                }
                viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                    if (isHanding) {
                        return@launchWhenResumed
                    }
                    isHanding = true

                    RecommendDialogFragment(
                        mLiveItem?.live_id,
                        mLiveItem?.live_type,
                      mLiveItem?.relation).show(childFragmentManager, "")

                    delay(1000)

                    isHanding = false
                }
            }
        })
        // Starts on the room info page rather than the empty page at index 0.
        viewPager.currentItem = 1
    }


    private fun load() {
        // With no live item, the room id sent is an empty string.
        mViewModel.init(mLiveItem?.live_id ?: "")
    }

    override fun orientationView() = requireView().findViewById<ImageView>(R.id.ivOrientation)

    /**
     * True while the video view lives in the overlay window. It is set by showPipWindow and
     * cleared by moveToFrontPlay.
     */
    private var mIsPictureInPictureModel = false

    override fun isCustomPictureInPictureModel() = mIsPictureInPictureModel

    override fun onPlayEvent(event: Int, param: Bundle?) {
        super.onPlayEvent(event, param)

        // 视频窗口大小
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            // A resolution change while the overlay is shown recomputes its size from the new
            // video dimensions and applies it. Errors from the window manager are only logged.
            if (isCustomPictureInPictureModel()) {
                try {
                    setWindowHeightAndWidth(mPipWindowLayoutParams)
                    mWindowManager.updateViewLayout(mPictureInPictureView, mPipWindowLayoutParams)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }
    }

    private val mWindowManager by lazy {
        requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Inflated once and reused by every overlay session. The drag listener moves the window, and a
     * tap relaunches the activity's own intent from the application context with NEW_TASK,
     * bringing the player back.
     */
    private val mPictureInPictureView by lazy {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.lib_live_layout_pip_window, null, false)
        view.setOnTouchListener(
            FloatingOnTouchListener(mPipWindowLayoutParams, mWindowManager) {
                activity?.let { activity ->
                    val intent = activity.intent
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.applicationContext?.startActivity(intent)
                }
            }
        )

        // Close removes the overlay window and ends the player activity.
        view.findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            mWindowManager.removeView(view)
            activity?.finish()
        }
        view.findViewById<ImageView>(R.id.ivRotate).clickWithTrigger {
            val width = mPipWindowLayoutParams.width
            val height = mPipWindowLayoutParams.height

            // Each tap swaps the window's width and height and turns the content a further 90
            // degrees; the layout centres the content in the window, so turned it still fits.
            mPipWindowLayoutParams.width = height
            mPipWindowLayoutParams.height = width

            val layout = view.findViewById<FrameLayout>(R.id.flRoot)
            layout.rotation = layout.rotation + 90

            mWindowManager.updateViewLayout(view, mPipWindowLayoutParams)
        }
        view
    }

    /**
     * Shared by showPipWindow, setWindowHeightAndWidth, the rotate button and the drag listener,
     * which writes x and y directly.
     */
    private val mPipWindowLayoutParams = WindowManager.LayoutParams()

    /**
     * 进入画中画
     */
    fun enterPip(isMoveTaskToBack: Boolean = false): Boolean {
        // On API 23 and up, overlay permission comes from Settings.canDrawOverlays. Below that, it
        // comes from AppOpsManager.checkOp reached by reflection and compared with MODE_ALLOWED,
        // and any reflection error counts as denied. With permission, the overlay is shown and the
        // task is optionally sent back. The result tells callers whether that happened.
        val canDrawOverlays: Boolean = if (Build.VERSION.SDK_INT >= 23) {
            Settings.canDrawOverlays(requireContext())
        } else {
            // 低版本通过反射 AppOpsManager 检查悬浮窗权限
            try {
                val cls: Class<*> = Class.forName("android.content.Context")
                val field: Field = cls.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                // A non-String field value makes enterPip return false without showing anything.
                val manager: String = field.get(cls) as? String ?: return false
                val checkOp: Method = cls.getMethod("getSystemService", String::class.java)
                val opsManager: Any = checkOp.invoke(context, manager)
                val managerClazz: Class<*> = Class.forName("android.app.AppOpsManager")
                val field2: Field = managerClazz.getDeclaredField("MODE_ALLOWED")
                field2.isAccessible = true
                val method: Method = managerClazz.getMethod(
                    "checkOp",
                    Int::class.java,
                    Int::class.java,
                    String::class.java
                )
                val result: Int = method.invoke(
                    opsManager,
                    24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                    Binder.getCallingUid(),
                    requireContext().packageName
                ) as Int
                result == field2.getInt(managerClazz)
            } catch (e: Exception) {
                false
            }
        }

        if (canDrawOverlays) {
            showPipWindow()
            if (isMoveTaskToBack) {
                activity?.moveTaskToBack(true)
            }
        }

        return canDrawOverlays
    }

    /**
     * Acts only when the overlay flag is set and the overlay view is attached to a window. It
     * clears the flag, removes the window and reparents the video view back into the fragment
     * layout. Exceptions are logged rather than thrown.
     */
    fun moveToFrontPlay() {
        try {
            if (isCustomPictureInPictureModel() && mPictureInPictureView.parent != null) {
                mIsPictureInPictureModel = false
                mWindowManager.removeView(mPictureInPictureView)
                (videoView().parent as ViewGroup).removeView(videoView())
                requireView().findViewById<ViewGroup>(R.id.flVideoHolder).addView(videoView())
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.selreria.action.pip_or_finish" -> {
                    // pip_or_finish sends the task back with the overlay when permission exists.
                    // Otherwise, the first time on API 23 and up, it offers the overlay settings
                    // screen. In every other case it finishes the activity.
                    if (!enterPip(isMoveTaskToBack = true)) {
                        // 不建议一直提示用户开启悬浮窗授权，开启一次后不再提示
                        if (SPHelper.isFirstCloseLiveRoom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The preference is cleared before the dialog is shown, so this prompt
                            // appears at most once per install state.
                            SPHelper.setIsFirstCloseLiveRoom(false)
                            activity?.let {
                                CommonDialog(
                                    content = ResUtils.string(R.string.lib_live_open_overlay_window_to_watch),
                                    leftTxt = ResUtils.string(R.string.theme_cancel),
                                    rightTxt = ResUtils.string(R.string.common_go_open),
                                    leftListener = {
                                        it.dismiss()
                                        activity?.finish()
                                    },
                                    rightListener = {
                                        try {
                                            it.dismiss()
                                            // Opens the system overlay permission screen for this
                                            // package. The player activity stays open, and a
                                            // failed launch is logged.
                                            activity?.startActivity(
                                                Intent(
                                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:${activity?.packageName}")
                                                )
                                            )
                                        } catch (e: Exception) {
                                            LogUtils.e(e)
                                        }
                                    }
                                ).show(it.supportFragmentManager, "")
                            }
                        } else activity?.finish()
                    }
                }

                "com.selreria.action.finish_player_activity" -> {
                    activity?.finish()
                }
                "com.selreria.action.pip" -> {
                    enterPip()
                }
                "com.selreria.action.move_to_front_play" -> {
                    moveToFrontPlay()
                }
            }
        }
    }

    /**
     * Portrait rooms get a third of the screen in each dimension. Otherwise the width is half the
     * screen and the height follows the video's aspect ratio, capped at a third of the screen
     * height with the width scaled to keep the ratio. On a 1080x1920 screen, 1280x720 video gives
     * 540x303. Video of 720x1280 gives h=960, which exceeds 640, so the window becomes 360x640.
     * When the resolution is unknown, a fixed ratio of the width is used.
     */
    private fun setWindowHeightAndWidth(windowLayoutParams: WindowManager.LayoutParams) {
        if (mViewModel.enterRoom.value?.playScreenType() == ScreenTypeEnum.PORTRAIT) {
            windowLayoutParams.width = ScreenUtils.getScreenWidth() / 3
            windowLayoutParams.height = ScreenUtils.getScreenHeight() / 3
        } else {
            var w = ScreenUtils.getScreenWidth() / 2
            var h: Int
            val videoWidth = resolutionWidth()
            val videoHeight = resolutionHeight()
            if (videoWidth > 0 && videoHeight > 0) {
                h = (videoHeight.toFloat() / videoWidth * w).toInt()
                if (h > ScreenUtils.getScreenHeight() / 3) {
                    w = (w.toFloat() / h * ScreenUtils.getScreenHeight() / 3).toInt()
                    h = ScreenUtils.getScreenHeight() / 3
                }

                windowLayoutParams.width = w
                windowLayoutParams.height = h
            } else {
                windowLayoutParams.width = w
                windowLayoutParams.height = (w * 0.55555556f).toInt()
            }
        }
        // 重置画中画窗口 View 大小
        mPictureInPictureView.findViewById<FrameLayout>(R.id.flRoot)?.apply {
            // Sizes the inner root to the window, so the rotate button's swap of the window
            // dimensions fits content turned 90 degrees.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                width = windowLayoutParams.width
                height = windowLayoutParams.height
            }
        }
    }

    /**
     * 画中画, 需要时候调用 View mPictureInPictureView
     */
    @Synchronized
    private fun showPipWindow() {
        // Does nothing if the overlay is already shown. The window type depends on the API level.
        // The window is anchored to the bottom end, and its flags let touches outside it reach
        // other windows. The video view is moved into the overlay before the window is added.
        if (isCustomPictureInPictureModel().not()) {
            mIsPictureInPictureModel = true

            mPipWindowLayoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }

            mPipWindowLayoutParams.format = PixelFormat.RGBA_8888

            // With END and BOTTOM gravity, x and y are offsets from the right and bottom edges.
            // The drag listener therefore inverts finger movement.
            mPipWindowLayoutParams.gravity = Gravity.END or Gravity.BOTTOM
            mPipWindowLayoutParams.x = SmartUtil.dp2px(14f)
            mPipWindowLayoutParams.y = SmartUtil.dp2px(72f)

            mPipWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

            setWindowHeightAndWidth(mPipWindowLayoutParams)
            (videoView().parent as ViewGroup).removeView(videoView())
            mPictureInPictureView.findViewById<ViewGroup>(R.id.flVideoHolder).addView(videoView())

            val layout = mPictureInPictureView.findViewById<FrameLayout>(R.id.flRoot)
            // Clears rotation left over from earlier rotate taps, since setWindowHeightAndWidth
            // has just reset the window to unrotated dimensions.
            layout.rotation = 0f

            mWindowManager.addView(mPictureInPictureView, mPipWindowLayoutParams)
        }
    }

    /**
     * Drags the overlay window and reports taps. A finger moving 20 px right gives movedX -20, so
     * x drops by 20 and the window, measured from the right edge, moves right. Both offsets are
     * clamped between margin and screen size minus margin minus window size. The screen size is
     * read once, when the listener is built.
     */
    class FloatingOnTouchListener(
        private val layoutParams: WindowManager.LayoutParams,
        private val windowManager: WindowManager,
        private val onClicked: () -> Unit
    ) : View.OnTouchListener {
        private var x = 0f
        private var y = 0f

        private val margin = SmartUtil.dp2px(14f)
        private val screenWidth: Int = ScreenUtils.getScreenWidth()
        private val screenHeight: Int = ScreenUtils.getScreenHeight()

        private var isMove = false

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // DOWN records the start point. Any MOVE in between marks the gesture as a
                        // drag, so the following UP does not count as a tap.
                        isMove = false
                        x = event.rawX
                        y = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        isMove = true
                        val nowX = event.rawX
                        val nowY = event.rawY
                        // 窗口靠右下对齐，偏移量方向与手指移动方向相反
                        val movedX = x - nowX
                        val movedY = y - nowY
                        x = nowX
                        y = nowY

                        var newX = (layoutParams.x + movedX).toInt()
                        var newY = (layoutParams.y + movedY).toInt()

                        // x轴
                        if (newX < margin) {
                            newX = margin
                        } else if (newX > screenWidth - margin - layoutParams.width) {
                            newX = screenWidth - margin - layoutParams.width
                        }

                        layoutParams.x = newX

                        // y轴
                        if (newY < margin) {
                            newY = margin
                        } else if (newY > screenHeight - margin - layoutParams.height) {
                            newY = screenHeight - margin - layoutParams.height
                        }

                        layoutParams.y = newY
                        windowManager.updateViewLayout(v, layoutParams)
                    }
                    MotionEvent.ACTION_UP -> {
                        // Only a DOWN followed by UP with no MOVE in between calls onClicked.
                        if (!isMove) {
                            onClicked.invoke()
                        }
                        isMove = false
                    }
                }
            }
            // Returns false for every event, so the touch is never reported as consumed.
            return false
        }
    }

    companion object {
        private const val ARG_LIVE_ITEM = "arg_live_item"
        private const val ARG_FROM = "arg_from"

        /**
         * Stores the item and origin in the arguments, which onCreate reads back.
         */
        fun newInstance(liveItem: LiveItem?, from: String?) =
            PlayerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_LIVE_ITEM, liveItem)
                    putString(ARG_FROM, from)
                }
            }
    }
}
