/*
 * Draws and drives the overlay shown on top of a live stream: the top bar with anchor, audience,
 * gift income and seats, the chat list, animated notices, game and red-packet cards, and the
 * bottom action buttons. Room info arrives through a LiveData. Each value goes to
 * LiveRoomInfoViewModel.init and is then drawn by updateInfo, which also reveals the root layout
 * that initView hides. Later changes come from view-model LiveData observed in initViewModel,
 * which update views, open dialogs or hand data to presenters built in initMiddle, while taps in
 * the chat and seat adapters call back into the view model. Countdown Jobs for the game and
 * red-packet cards live in fields and are cancelled before a new one is stored, and
 * onConfigurationChanged rearranges constraints and moves cards to their alternate copies in
 * landscape.
 */
package com.selreria.lib_live.feature.live.room.v

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveRoomInitInfo
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.ui.widget.game_results.GameResultPresenter
import com.selreria.game.ui.widget.game_results.GameResultView
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.ShareProfitBean
import com.selreria.lib_live.feature.live.card.CardUserDialog
import com.selreria.lib_live.feature.live.guard.GuardSideDialogFragment
import com.selreria.lib_live.feature.live.message.v.MessageSideDialogFragment
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.player.PlayerActivityViewModel
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.rank.LiveRoomRankListSideDialogFragment
import com.selreria.lib_live.feature.live.recommend.RecommendDialogFragment
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomFollowOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomGameFollowOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomGiftItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomRedPacketItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomRewardItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomStatusItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomTextItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomWinOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.SeatItemViewDelegate
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.lib_live.feature.live.share.ShareLiveDialogFragment
import com.selreria.lib_live.feature.live.share.ShareMatchDialogFragment
import com.selreria.lib_live.ui.component.barrage.BarragePresenter
import com.selreria.lib_live.ui.component.enter.SpecialEnterPresenter
import com.selreria.lib_live.ui.component.enter.SpecialEnterView
import com.selreria.lib_live.ui.component.gift.GlobalMessagePresenter
import com.selreria.lib_live.ui.component.gift.GlobalMessageView
import com.selreria.lib_live.ui.component.gift.NormalGiftPresenter
import com.selreria.lib_live.ui.component.gift.NormalGiftView
import com.selreria.lib_live.ui.component.gift.SurpriseGiftPresenter
import com.selreria.lib_live.ui.component.gift.SurpriseGiftView
import com.selreria.lib_live.ui.component.winning.BigWinMessagePresenter
import com.selreria.lib_live.ui.component.winning.BigWinMessageView
import com.selreria.lib_live.ui.component.winning.WinningPresenter
import com.selreria.lib_live.ui.component.winning.WinningView
import com.selreria.redpacket.feature.RedpacketStaticVar
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.HorizonScrollTextView
import com.selreria.theme.ui.widgets.NestRecycleView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.Job

/**
 * from is compared with LiveRoomFrom.ANCHOR_SHOW to pick the anchor path for the command red
 * packet. Any other value, null included, takes the viewer path.
 */
abstract class BaseLiveRoomInfoFragment(
    listener: MutableLiveData<Any>? = null,
    liveRoomInfoLiveData: MutableLiveData<LiveRoomInitInfo>? = null,
    private var from: String? = null
) :
    BaseVMFragment<LiveRoomInfoViewModel>() {
    // Rebuilt by the system without them, the overlay takes those of the player page it lies in.
    val mListener by lazy { listener ?: (requireParentFragment() as PlayerFragment).mListener }
    /**
     * When no LiveData was passed in, this needs the parent fragment to be a PlayerFragment. It is
     * read lazily, so the lookup first happens when initView starts observing it.
     */
    private val mLiveRoomInfoLiveData by lazy { liveRoomInfoLiveData ?: (requireParentFragment() as PlayerFragment).mLiveRoomInfoLiveData }
    override fun getLayoutId(): Int = R.layout.lib_live_fragment_live_room_info
    /**
     * Shared with the host activity. handleWatch reads its mCategoryParams when it opens another
     * room.
     */
    private val mPlayerActivityViewModel: PlayerActivityViewModel by activityViewModels()
    /**
     * Starts true, so a client id seen before any socket close is not reported as a new
     * connection. The client id observer clears it on the first empty id.
     */
    private var ignoreWsConnected = true
    /**
     * Guards the client id observer, so it is registered only once however many times room info is
     * applied.
     */
    private var clientIdObserved = false
    /**
     * Passed to the connection-status row delegate. setLiveRoomInitInfo sets it each time room
     * info is applied.
     */
    private val mIsAnchorLiveData = MutableLiveData<Boolean>()

    /**
     * Each chat row type has its own delegate. A tap on a user in the plain, text or gift rows
     * asks the view model for that user's audience info, but only when the current user is known
     * and the tapped show id is not their own. initViewModel hands this adapter to the view model.
     */
    protected val mChatAdapter = MultiTypeAdapter().apply {
        register(ChatMessage::class)
            .to(
                ChatRoomItemViewDelegate { showId, _ ->
                    if (UserLiveData.get().value?.isNotSelf(showId) == true) {
                        mViewModel.getAudienceInfo(showId)
                    }
                },
                ChatRoomTextItemViewDelegate { showId, _ ->
                    if (UserLiveData.get().value?.isNotSelf(showId) == true) {
                        mViewModel.getAudienceInfo(showId)
                    }
                }
            )
            .withKotlinClassLinker { position, chatMessage ->
                when (chatMessage.chat_type) {
                    // TEXT messages use the text delegate; the others are sorted by their action.
                    EimType.Realtime.TEXT -> ChatRoomTextItemViewDelegate::class
                    else -> ChatItemDelegateSelector(position, chatMessage)
                }
            }
        register(ChatMsgReward.RewardContent::class.java, ChatRoomRewardItemViewDelegate())
        register(ChatMsgWinOrder::class.java, ChatRoomWinOrderItemViewDelegate())
        // Tapping a follow-order row copies each bet detail into a GameOddBean and opens a
        // BettingDialog with them. Nothing happens while room info is missing or when the order
        // has no details. An empty detail list still opens the dialog, with no bets.
        register(ChatMsgFollowOrder.FollowOrderContent::class.java, ChatRoomFollowOrderItemViewDelegate { followOrder ->
            mViewModel.mLiveRoomInfo?.let { liveRoomInfo ->
                followOrder.detail?.let { details ->
                    val betDataList: ArrayList<GameOddBean> = ArrayList()
                    details.forEach { detail ->
                        GameOddBean().also { betData ->
                            betData.odd = DigitalUtil.formatOdd(detail.odds)
                            betData.handicap = detail.handicap
                            betData.handiShow = detail.handicap
                            betData.handiOrder = detail.handicap
                            betData.trend = detail.trend
                            betData.gameStr = detail.play_name ?: ""
                            betData.gameId = detail.play_id
                            betData.leagueStr = detail.league_name ?: ""
                            betData.matchId = detail.match_id
                            betData.matchHome = detail.home_team_name ?: ""
                            betData.matchGuest = detail.away_team_name ?: ""

                            // Built only after matchHome and matchGuest are set, because it reads
                            // the team names from the bean.
                            betData.trendShow = BetsStaticVar.getTrendStr(
                                detail.trend,
                                betData.matchHome,
                                betData.matchGuest
                            )
                            betData.extra = detail.extra.toString()
                            // Only the exact string "1" turns the current-score display on. Any
                            // other value leaves it off.
                            betData.showCurSore = detail.show_current_score == "1"
                            betDataList.add(betData)
                        }
                    }
                    // The ids and types are turned into strings, so if any of them is null the
                    // dialog receives the text "null".
                    BettingDialog.newInstance(
                        childFragmentManager,
                        "",
                        liveRoomInfo.liveId.toString(),
                        liveRoomInfo.anchor?.show_id.toString(),
                        followOrder.sport_type.toString(),
                        followOrder.order_type.toString(),
                        betDataList,
                        "1",
                        followOrder
                    ).showDialog()
                }
            }
        })
        // Inside apply the receiver is this adapter, so chatStatusAction resolves through the
        // MultiTypeAdapter extension declared below.
        register(ChatRoomConnectStatusEnum::class.java, ChatRoomStatusItemViewDelegate(
            mIsAnchorLiveData,
            chatStatusAction)
        )
        register(GiftMessage.GiftContent::class.java,
            ChatRoomGiftItemViewDelegate { showId, _ ->
                if (UserLiveData.get().value?.isNotSelf(showId) == true) {
                    mViewModel.getAudienceInfo(showId)
                }
            })
        register(ChatMsgRecevieRedPacket::class.java, ChatRoomRedPacketItemViewDelegate())
        // gameFollowAction is a getter, so the delegate gets a new GameOrderClickLambda bound to
        // this fragment.
        register(GameDoOrderMsg.GameFollowContent::class.java, ChatRoomGameFollowOrderItemViewDelegate(
            gameFollowAction)
        )
    }

    /**
     * Items are replaced wholesale by the seat observer. A seat tap behaves like a chat-row tap
     * and skips the current user.
     */
    private var mSeatAdapter = MultiTypeAdapter().apply {
        register(
            LiveSeatUser::class.java,
            SeatItemViewDelegate { showId, _ ->
                if (UserLiveData.get().value?.isNotSelf(showId) == true) {
                    mViewModel.getAudienceInfo(showId)
                }
            }
        )
    }

    /* 弹幕 */
    private var mBarragePresenter: BarragePresenter? = null

    /* 进场座驾 */
    private var mSpecialEnterPresenter: SpecialEnterPresenter? = null

    /* 注单通知 */
    private var mWinningPresenter: WinningPresenter? = null

    /* 大奖消息 */
    private var mBigWinPresenter: BigWinMessagePresenter? = null

    /* 惊喜礼物 */
    private var mSurpriseGiftPresenter: SurpriseGiftPresenter? = null

    /* 普通礼物 */
    private var mNormalGiftPresenter: NormalGiftPresenter? = null

    /* 游戏结果通知 */
    private var mGameResultPresenter: GameResultPresenter? = null

    /* 全网播 */
    private var mGlobalMessagePresenter: GlobalMessagePresenter? = null

    /** The reconnect row's tap; an extension so that it can be read while mChatAdapter is built. */
    private val MultiTypeAdapter.chatStatusAction get() = ReconnectClickLambda(this, this@BaseLiveRoomInfoFragment)
    /**
     * Each read builds a new GameOrderClickLambda for this fragment.
     */
    private val gameFollowAction get() = GameOrderClickLambda(this)

    /**
     * Lottery countdown for the game card. It is cancelled before a new one is stored, when a new
     * linked game arrives and when a round locks, so this field refers to one job at a time.
     */
    var mCpGameCountDownJob: Job? = null
    /**
     * Holds only the vertical rise animator of the red-packet card. It is replaced each time the
     * card is shown again.
     */
    var mCommandRedPacketAnimator: ObjectAnimator? = null
    /**
     * Red-packet countdown. It is cancelled before a restart and when commandRedPacketClose hides
     * the card.
     */
    var commandRedPacketCountDownJob: Job? = null

    /**
     * Sets up the keyboard listener, hides the root, wires the three view areas and then starts
     * listening for room info.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            // The keyboard listener watches layoutMiddle and gets the send-message dialog height.
            // It is tied to the fragment lifecycle.
            val llListener = requireView().findViewById<View>(R.id.layoutMiddle)
            KeyboardUtils.addLayoutListener(it, lifecycle, llListener,
                resources.getDimension(R.dimen.lib_live_dialog_fragment_send_msg_height).toInt()
            )
        }

        // Kept hidden until updateInfo has drawn room info, and updateInfo makes it visible at the
        // end.
        requireView().findViewById<ConstraintLayout>(
            R.id.clRoot).visibility = View.GONE

        // These run before room info is observed, so the views, adapters, click handlers and
        // presenters exist before the first updateInfo draws into them.
        initTop()
        initMiddle()
        initBottom()

        // Each new room info repeats init and a full redraw. The fragment itself, not its view, is
        // the lifecycle owner.
        mLiveRoomInfoLiveData.observe(this) {
            setLiveRoomInitInfo(it)
        }
    }

    /**
     * Order matters: the view model takes the room first, then the anchor flag is refreshed, the
     * client id observer is registered once, and only then is the screen redrawn from the view
     * model's room info.
     */
    private fun setLiveRoomInitInfo(it: LiveRoomInitInfo) {
        mViewModel.init(it)
        // Refreshed after init has taken the new room, so the status rows follow the room just
        // applied.
        mIsAnchorLiveData.value = mViewModel.isAnchor()

        // This observer is added only the first time room info is applied. An empty or null id
        // means the socket closed. A non-empty id is passed on as a connection only once a close
        // has cleared ignoreWsConnected.
        if (!clientIdObserved) {
            clientIdObserved = true
            ClientIdLiveData.get().observe(this) { clientId ->
                if(clientId.isNullOrEmpty()) {
                    context?.let { mViewModel.onWebSocketClose(it) }
                    ignoreWsConnected = false
                } else if(!ignoreWsConnected){
                    mViewModel.onWebSocketConnected(clientId)
                    ignoreWsConnected = false
                }
            }
        }

        // Drawn last, once the view model holds the new room info that updateInfo reads.
        updateInfo()
    }

    override fun viewModel(): Class<LiveRoomInfoViewModel> {
        return LiveRoomInfoViewModel::class.java
    }
    /**
     * Links each view-model stream to a view change, a dialog or a presenter.
     */
    override fun initViewModel(vm: LiveRoomInfoViewModel) {
        // Bound before any observer is added, so chat items delivered later already reach this
        // adapter.
        vm.bindAdapter(mChatAdapter)
        // True shows the unread dot. False or null hides it.
        vm.newSysMsg.observe(this) {
            if(it == true) {
                requireView().findViewById<ImageView>(
                    R.id.ivUnreadDot).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(
                    R.id.ivUnreadDot).visibility = View.GONE
            }
        }
        // Scrolls to the last row whenever the chat list changes. The count comes from the
        // adapter, so an empty list does not scroll.
        vm.mChatItems.observe(this) {
            val lastPosition = mChatAdapter.itemCount - 1
            if (lastPosition >= 0) {
                requireView().findViewById<NestRecycleView>(
                    R.id.rvChatRoom).smoothScrollToPosition(lastPosition)
            }
        }
        // The presenters stay null when initMiddle found no context, and then these notices are
        // dropped.
        vm.barrage.observe(this) {
            mBarragePresenter?.show(it)
        }
        vm.specialEnter.observe(this) {
            mSpecialEnterPresenter?.show(it)
        }
        vm.winOrder.observe(this) {
            mWinningPresenter?.show(it)
        }
        vm.bigWin.observe(this) {
            mBigWinPresenter?.show(it)
        }
        // Applies to viewers only. true means already followed, so the button hides and loses its
        // image. false or null shows it with the follow icon.
        vm.follow.observe(this) {
            if(!vm.isAnchor()) {
                if (it == true) {
                    requireView().findViewById<ImageView>(
                        R.id.ivFollow).visibility = View.GONE
                    requireView().findViewById<ImageView>(
                        R.id.ivFollow).setImageDrawable(null)
                } else {
                    requireView().findViewById<ImageView>(
                        R.id.ivFollow).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(
                            R.id.ivFollow).setImageResource(
                            R.drawable.lib_live_ic_live_room_follow)
                }
            }
        }
        // Each value opens a new dialog in the child fragment manager, fed with this view model.
        vm.anchorInfo.observe(this) {
            AnchorInfoDialogFragment
                .newInstance(mViewModel, it)
                .show(childFragmentManager, "")
        }
        vm.audienceInfo.observe(this) {
            AudienceInfoDialogFragment
                .newInstance(mViewModel, it)
                .show(childFragmentManager, "")
        }
        // The income is updated before the gift check, so a value with no gift still updates the
        // shown income.
        vm.gift.observe(this) { giftContent ->
            updateGiftIncome(giftContent?.income)
            giftContent?.gift?.let {
                // GLOBAL and LUXURY gifts go to the surprise presenter with the gift alone. Every
                // other type goes to the normal presenter with the whole content.
                if (it.type == GiftTypeEnum.GLOBAL.value() || it.type == GiftTypeEnum.LUXURY.value()) {
                    mSurpriseGiftPresenter?.show(it)
                } else {
                    mNormalGiftPresenter?.show(giftContent)
                }
            }
        }
        vm.globalMsg.observe(this) {
            if (it != null) {
                mGlobalMessagePresenter?.show(it)
            }
        }
        // The guard count is put into a localized count string.
        vm.guardNum.observe(this) {
            requireView().findViewById<AppCompatTextView>(
                R.id.tvGuard).text = ResUtils.string(R.string.lib_live_num_people, it)
        }
        vm.audienceNum.observe(this) {
            updateAudienceNum(it)
        }
        // null clears the seat row. Otherwise the whole list is replaced and redrawn.
        vm.seat.observe(this) {
            mSeatAdapter.items = it ?: emptyList()
            mSeatAdapter.notifyDataSetChanged()
        }
        // Built once with English symbols, so grouping and the decimal mark do not follow the
        // device locale. For example, 1234.567 shows as 1,234.57kB/s.
        val decimalFormat = DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        vm.netSpeed.observe(this) { it ->
            requireView().findViewById<TextView>(
                R.id.tvNetSpeed).text = "${decimalFormat.format(it)}kB/s"

            // 30 or less shows in red and anything higher in green, so 30 itself counts as slow.
            if(it <= 30) {
                requireView().findViewById<TextView>(
                    R.id.tvNetSpeed)?.setTextColor(Color.parseColor("#FF0000"))
            } else {
                requireView().findViewById<TextView>(
                    R.id.tvNetSpeed)?.setTextColor(Color.parseColor("#00FF00"))
            }
        }
        // Sets up the game card from the room's linked game. A null relation changes nothing.
        vm.liveRoomRelation.observe(this) {
            if (it == null) {
                return@observe
            }
            // A source of 0 or null means no game. The card hides and the countdown job is left as
            // it is.
            if (it.source == 0 || it.source == null) {
                requireView().findViewById<CardView>(R.id.cvGame).visibility = View.GONE
            } else {
                // Cancelled before the card is redrawn, so a countdown for the previous game
                // stops.
                mCpGameCountDownJob?.cancel()

                requireView().findViewById<CardView>(R.id.cvGame).visibility = View.VISIBLE
                // Sport rooms pick the icon by play type from the sport icon map, with an empty
                // string for unknown types. Lottery and every other source look the type up in the
                // game icon map.
                val gameIcon = when {
                    it.source == GameCategoryEnum.SPORT.value() -> {
                        when (it.type) {
                            RoomGameEnum.FOOTBALL.value() -> {
                                BetsStaticVar.mGameConfig?.getIcon()?.get("FT")
                            }

                            RoomGameEnum.BASKETBALL.value() -> {
                                BetsStaticVar.mGameConfig?.getIcon()?.get("BK")
                            }

                            RoomGameEnum.TENNIS.value() -> {
                                BetsStaticVar.mGameConfig?.getIcon()?.get("TN")
                            }

                            RoomGameEnum.ELECTRONIC_SPORTS.value() -> {
                                BetsStaticVar.mGameConfig?.getIcon()?.get("ES")
                            }
                            else -> {
                                ""
                            }
                        }
                    }
                    it.source == GameCategoryEnum.LOTTERY.value() -> {
                        BetsStaticVar.mGameConfig?.game?.icon?.get(it.type)
                    }
                    else -> BetsStaticVar.mGameConfig?.game?.icon?.get(it.type)
                }
                // The icon may be null when the config or the key is missing, and it is still
                // passed to the loader.
                ImageLoader.load(gameIcon, requireView().findViewById<ImageView>(R.id.ivGame))

                // Lottery clears the status and asks the view model for game info. Sport shows a
                // fixed bet label. Other sources leave the status text untouched.
                when {
                    it.source == GameCategoryEnum.LOTTERY.value() -> {
                        requireView().findViewById<TextView>(R.id.tvStatus).text = ""
                        mViewModel.getGameInfo()
                    }
                    it.source == GameCategoryEnum.SPORT.value() -> {
                        // The span runs from 0 to length, so the whole label is bold italic.
                        val status = SpannableString(ResUtils.string(R.string.betting_bet)).apply {
                            setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        requireView().findViewById<TextView>(R.id.tvStatus).text = status
                    }
                }
            }
        }
        // Each game info is first taken off the view model's ignore list, then the status is
        // redrawn if betting is open.
        vm.cpGameInfo.observe(this) {
            mViewModel.removeIgnoreGame(it)
            // Only a bettable round shows the continue label and restarts the countdown, from 0 to
            // the round's countdown, or to 0 when there is no round. A non-bettable state leaves
            // the status and job as they are.
            if (it.bettableState()) {
                val status = SpannableString(ResUtils.string(R.string.game_bet_continue)).apply {
                    setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                requireView().findViewById<TextView>(R.id.tvStatus).text = status
                mCpGameCountDownJob?.cancel()
                mCpGameCountDownJob = mViewModel.startGameCountDown(0, it.current_round?.countdown ?: 0)
            }
        }
        // Only results for the room's linked game type count. For example, a result for any other
        // game type is ignored.
        vm.doAward.observe(this) {
            if (vm.liveRoomRelation.value?.type == it.game) {
                mGameResultPresenter?.show(it)

                // Reuses the current game info, or makes one for the room's game type when none
                // exists. The round is created if it is missing.
                val gameInfo = vm.cpGameInfo.value ?: BetGameInfo().apply {
                    game_type = vm.liveRoomRelation.value?.type
                }
                (gameInfo.current_round ?: BetRound().also { round -> gameInfo.current_round = round }).apply {
                    // The round is unlocked and moved on to the next round's number, draw time and
                    // countdown taken from the award.
                    this.is_locking = false
                    this.number = it.next_round_game_number
                    this.draw_at = it.next_round_draw_at
                    this.countdown = it.next_round_countdown
                }
                // Setting the value runs the cpGameInfo observer above at once, which restarts the
                // countdown when the new round is bettable.
                vm.cpGameInfo.value = gameInfo
            }
        }
        // Locking also applies only to the linked game type.
        vm.lockAward.observe(this) {
            if (vm.liveRoomRelation.value?.type == it.game) {
                mCpGameCountDownJob?.cancel()

                // The countdown stops and the stop-betting label shows at once, and
                // delayUpdateGameState is asked to refresh the game state.
                vm.delayUpdateGameState()
                requireView().findViewById<TextView>(
                    R.id.tvStatus)?.text = ResUtils.string(R.string.game_stop_betting)
            }
        }
        vm.doAward
        // Forwards every action to mListener, which may be the parent PlayerFragment's listener.
        vm.onAction.observe(this) {
            mListener?.value = it
        }
        // Shows the command red-packet card, animates it into place and runs its countdown. The
        // anchor and viewer paths differ only in when the card hides.
        vm.commandRedPacket.observe(this) {
            // Runs when the countdown ends. It reads the latest packet value, not the one that
            // started the countdown.
            fun commandRedPacketTimeFinished() {
                // A SY_WHEEL round with an id but no numbers yet fetches the live report for that
                // round.
                if (vm.commandRedPacket.value?.round?.id?.isNotEmpty() == true && vm.commandRedPacket.value?.round?.numbers?.isEmpty() == true) {
                    if (vm.commandRedPacket.value?.round?.type == BetGameType.SY_WHEEL) {
                        mViewModel.getRoomRedPacketLiveReport(vm.commandRedPacket.value?.round?.id)
                    }
                } else {
                    // Otherwise, on a SY_WHEEL round, an empty id closes the card and a non-empty
                    // id, whose numbers are already present, shows the drawing label. Other round
                    // types do nothing here, and a null id matches neither check.
                    if (vm.commandRedPacket.value?.round?.id?.isEmpty() == true && vm.commandRedPacket.value?.round?.type == BetGameType.SY_WHEEL) {
                        commandRedPacketClose(vm)
                    }
                    if (vm.commandRedPacket.value?.round?.id?.isNotEmpty() == true && vm.commandRedPacket.value?.round?.type == BetGameType.SY_WHEEL) {
                        requireView().findViewById<TextView>(
                            R.id.tvRedPacketStatus).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(
                            R.id.tvRedPacketStatus).text =
                            ResUtils.string(R.string.betting_draw_ing)
                    }
                }
            }

            // The anchor path needs both: opened from the anchor show and this user being the
            // anchor. Everyone else takes the viewer path below.
            if (from == LiveRoomFrom.ANCHOR_SHOW && mViewModel.isAnchor()) {
                // A finished packet hides the card only when it is not SY_WHEEL. A finished
                // SY_WHEEL packet still shows the card and restarts its countdown.
                if (vm.commandRedPacket.value?.isFinish == true && vm.commandRedPacket.value?.round?.type != BetGameType.SY_WHEEL) {
                    requireView().findViewById<CardView>(R.id.cvCommandRedPacket)?.visibility = View.GONE
                } else {
                    // The card slides horizontally to 0 over 1000 ms. Then, after a 1000 ms delay,
                    // it rises by 80 dp over another 1000 ms, into layoutMiddle's top padding, where a
                    // touch still reaches it. Only the vertical ObjectAnimator is kept in
                    // mCommandRedPacketAnimator.
                    mCommandRedPacketAnimator = requireView().findViewById<CardView>(
                        R.id.cvCommandRedPacket).run {
                        visibility = View.VISIBLE
                        animate()
                            .translationX(0F)
                            .setDuration(1000)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .start()
                        ObjectAnimator
                            .ofFloat(this, "translationY", -SmartUtil.dp2px(80f).toFloat())
                            .apply {
                                startDelay = 1000
                                duration = 1000
                                start()
                            }
                    }
                    // The earlier job is cancelled before the new one is stored, so the field
                    // never holds a job whose predecessor is still referenced.
                    commandRedPacketCountDownJob?.cancel()
                    commandRedPacketCountDownJob = mViewModel.startRedPacketCountDown(
                        vm.commandRedPacket.value?.left_time ?: (60 * 60 * 3),
                        onFinish = {
                            commandRedPacketTimeFinished()
                        },
                        onTick = {
                            requireView().findViewById<TextView>(
                                R.id.tvOpenCountDown).text = it.format()
                        }
                    )
                }
            } else {
                // Viewers only see the card when the room's linked game type is SY_WHEEL.
                if (vm.liveRoomRelation.value?.type != BetGameType.SY_WHEEL) {
                    return@observe
                }
                // command_red_packet_end: the packet is over for viewers too.
                if (vm.commandRedPacket.value?.isFinish == true) {
                    commandRedPacketClose(vm)
                    return@observe
                }
                // Same slide and rise as the anchor path, with only the rise animator kept.
                mCommandRedPacketAnimator = requireView().findViewById<CardView>(
                    R.id.cvCommandRedPacket).run {
                    visibility = View.VISIBLE
                    animate()
                        .translationX(0F)
                        .setDuration(1000)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                    ObjectAnimator
                        .ofFloat(this, "translationY", -SmartUtil.dp2px(80f).toFloat())
                        .apply {
                            startDelay = 1000
                            duration = 1000
                            start()
                        }
                }
                commandRedPacketCountDownJob?.cancel()
                commandRedPacketCountDownJob = mViewModel.startRedPacketCountDown(
                    vm.commandRedPacket.value?.left_time ?: (60 * 60 * 3),
                    onFinish = {
                        commandRedPacketTimeFinished()
                    },
                    onTick = {
                        requireView().findViewById<TextView>(
                            R.id.tvOpenCountDown).text = it.format()
                    }
                )
            }
        }

        // The settings dialog shows its game tab only when the linked game is sport or lottery. A
        // missing relation hides it.
        vm.liveAnchorSettingInfo.observe(this) {
            val type = vm.liveRoomRelation.value
            val needGame = when (type?.source) {
                GameCategoryEnum.SPORT.value() -> true
                GameCategoryEnum.LOTTERY.value() -> true
                else -> false
            }
            AnchorSettingDialogFragment(
                mViewModel,
                liveAnchorSettingInfo = it,
                needGameTabView = needGame
            ).show(childFragmentManager, "")
        }

        // Anchor name and avatar fall back to empty strings when room info or the anchor is
        // missing.
        vm.liveCardUserInfo.observe(this) {
            val liveRoomInfo = vm.mLiveRoomInfo
            val anchorNickName = liveRoomInfo?.anchor?.nickname ?: ""
            val anchorAvatar = liveRoomInfo?.anchor?.avatar ?: ""

            CardUserDialog.newInstance(vm, childFragmentManager, it, anchorNickName, anchorAvatar).showDialog()
        }
        // Anchors see both status labels with the switch state. Viewers lose both labels and the
        // value drives the business card instead.
        vm.anchorSwitch.observe(this) {
            if (mViewModel.isAnchor()) {
                requireView().findViewById<TextView>(
                   R.id.tvBcStatus).visibility = View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.tvBcStatus1).visibility = View.VISIBLE
                // 1 and 2 set both labels. Any other value leaves the text as it was.
                when {
                    it == 1 -> {
                        requireView().findViewById<TextView>(
                            R.id.tvBcStatus)?.text = getString(R.string.lib_live_card_is_open)
                        requireView().findViewById<TextView>(
                            R.id.tvBcStatus1)?.text = getString(R.string.lib_live_card_is_open)
                    }
                    it == 2 -> {
                        requireView().findViewById<TextView>(
                            R.id.tvBcStatus)?.text = getString(R.string.lib_live_card_is_close)
                        requireView().findViewById<TextView>(
                            R.id.tvBcStatus1)?.text = getString(R.string.lib_live_card_is_close)
                    }
                }
            } else {
                requireView().findViewById<TextView>(
                    R.id.tvBcStatus)?.visibility = View.GONE
                requireView().findViewById<TextView>(
                    R.id.tvBcStatus1)?.visibility = View.GONE
                // null becomes 0, which businessCardShow ignores.
                businessCardShow(it ?: 0)
            }
        }
        // Maps true and false onto the two businessCardShow codes.
        vm.cardShow.observe(this) {
            if (it) {
                businessCardShow(1)
            } else {
                businessCardShow(2)
            }
        }
        // A cross-module request to open the lottery game picker.
        CrossModuleShowChooseBettingGameDialogLiveData.get().observe(this) { show ->
            if (show == true) {
                // Reset to false so each request opens the dialog once. postValue delivers the
                // reset after this callback returns, not during it.
                CrossModuleShowChooseBettingGameDialogLiveData.get().postValue(false)
                // Without room info the request is used up but no dialog opens.
                vm.mLiveRoomInfo?.run {
                    ChooseBettingGameDialogFragment(this, vm.liveRoomRelation.value, GameCategoryEnum.LOTTERY.value())
                        .show(childFragmentManager, "")
                }
            }
        }
    }

    /**
     * 1 shows the card and 2 hides it. Any other value does nothing.
     */
    private fun businessCardShow(type: Int) {
        when (type) {
            1 -> {
                requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility = View.VISIBLE
                // Both the main card and its landscape copy get the icon, so either can be shown
                // after onConfigurationChanged swaps them.
                val imageUri = mViewModel.mLiveRoomInfo?.business_card?.icon_uri
                ImageLoader.load(
                    imageUri,
                    requireView().findViewById<ImageView>(R.id.ivBusinessCard)
                )
                ImageLoader.load(
                    imageUri,
                    requireView().findViewById<ImageView>(R.id.ivBusinessCard1)
                )
                // Both cards act the same: the anchor build opens the anchor settings, other
                // builds open user details. The handlers are set again on every call.
                requireView().findViewById<CardView>(R.id.cvBusinessCard).clickWithTrigger {
                    if (Session.isAnchorVersion()) {
                        mViewModel.getAnchorSettingInfo()
                    } else {
                        mViewModel.getUserDetailInfo()
                    }
                }
                requireView().findViewById<CardView>(R.id.cvBusinessCard1).clickWithTrigger {
                    if (Session.isAnchorVersion()) {
                        mViewModel.getAnchorSettingInfo()
                    } else {
                        mViewModel.getUserDetailInfo()
                    }
                }
            }
            2 -> {
                // Only the main card is hidden here, and cvBusinessCard1 keeps its visibility.
                requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility = View.GONE
            }
        }
    }

    /**
     * Rearranges the overlay when the orientation changes. The portrait branch restores the layout
     * and the landscape branch squeezes it into a wider, shorter frame.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait puts the rolling message under the header, spanning to the close button, and
        // gift income under the rolling message. Constraints left over from landscape are unset
        // first.
        OrientationHelper.handleOrientation(newConfig, portrait = {
            requireView().findViewById<ConstraintLayout>(
                R.id.clTopRoot).setPadding(0, SmartUtil.dp2px(25f), 0, SmartUtil.dp2px(20f))
            requireView().findViewById<AppCompatTextView>(
                R.id.tvGiftIncome).updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id
                topToBottom = requireView().findViewById<LinearLayout>(R.id.rollingMsgLayout).id
            }
            requireView().findViewById<LinearLayout>(
                R.id.rollingMsgLayout).updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToEnd = requireView().findViewById<ImageView>(R.id.ivClose).id
                startToStart = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id
                topToBottom = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id

                startToEnd = ConstraintLayout.LayoutParams.UNSET
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                endToStart = ConstraintLayout.LayoutParams.UNSET

                topMargin = SmartUtil.dp2px(4f)
                marginEnd = 0
                marginStart = 0
            }
            requireView().findViewById<FrameLayout>(
                R.id.flChatRoom).updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The chat frame takes 40.75% of the height and 86.67% of the width in portrait,
                // against 40% and 44% in landscape.
                matchConstraintPercentHeight = 0.4075F
                matchConstraintPercentWidth = 0.8667F
            }
            requireView().findViewById<NormalGiftView>(
                R.id.normalGiftView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(12f)
            }
            requireView().findViewById<AppCompatTextView>(
                R.id.tvSendMsg).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(20f)
            }
            requireView().findViewById<WinningView>(
                R.id.winningView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(13f)
            }
            if (requireView().findViewById<CardView>(R.id.cvBusinessCard1).visibility == View.VISIBLE) {
                requireView().findViewById<CardView>(R.id.cvBusinessCard1).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility = View.VISIBLE
            }
            if (requireView().findViewById<CardView>(R.id.cvWindow1).visibility == View.VISIBLE) {
                requireView().findViewById<CardView>(R.id.cvWindow1).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvWindow).visibility = View.VISIBLE
            }
        }, landscape = {
            requireView().findViewById<ConstraintLayout>(
                R.id.clTopRoot).setPadding(0, SmartUtil.dp2px(10f), 0, 0)
            requireView().findViewById<AppCompatTextView>(
                R.id.tvGiftIncome).updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id
                topToBottom = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id
            }
            requireView().findViewById<LinearLayout>(
                R.id.rollingMsgLayout).updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                startToStart = ConstraintLayout.LayoutParams.UNSET
                startToEnd = requireView().findViewById<LinearLayout>(R.id.groupGuard).id
                topToTop = requireView().findViewById<LinearLayout>(R.id.groupGuard).id
                bottomToBottom = requireView().findViewById<LinearLayout>(R.id.groupGuard).id
                endToStart = requireView().findViewById<TextView>(R.id.tvNetSpeed).id
                topToBottom = requireView().findViewById<ConstraintLayout>(R.id.clTopHeader).id

                topMargin = 0
                marginEnd = SmartUtil.dp2px(44f)
                marginStart = SmartUtil.dp2px(4f)
            }
            requireView().findViewById<FrameLayout>(
                R.id.flChatRoom).updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintPercentHeight = 0.4F
                matchConstraintPercentWidth = 0.44F
            }
            requireView().findViewById<NormalGiftView>(
                R.id.normalGiftView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(5f)
            }
            requireView().findViewById<AppCompatTextView>(
                R.id.tvSendMsg).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(12f)
            }
            requireView().findViewById<WinningView>(
                R.id.winningView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = SmartUtil.dp2px(6f)
            }
            if(requireView().findViewById<CardView>(R.id.cvCommandRedPacket).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvGame).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvWindow).visibility == View.VISIBLE
            ) {
                requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvWindow).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvBusinessCard1).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.cvWindow1).visibility = View.VISIBLE
            } else if (requireView().findViewById<CardView>(R.id.cvCommandRedPacket).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvGame).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility == View.VISIBLE
            ) {
                requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvBusinessCard1).visibility = View.VISIBLE
            } else if (requireView().findViewById<CardView>(R.id.cvCommandRedPacket).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvGame).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvWindow).visibility == View.VISIBLE
            ) {
                requireView().findViewById<CardView>(R.id.cvWindow).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvWindow1).visibility = View.VISIBLE
            } else if (requireView().findViewById<CardView>(R.id.cvCommandRedPacket).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvWindow).visibility == View.VISIBLE
            ) {
                requireView().findViewById<CardView>(R.id.cvWindow).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvWindow1).visibility = View.VISIBLE
            } else if (requireView().findViewById<CardView>(R.id.cvGame).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvBusinessCard).visibility == View.VISIBLE
                && requireView().findViewById<CardView>(R.id.cvWindow).visibility == View.VISIBLE
            ) {
                requireView().findViewById<CardView>(R.id.cvWindow).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvWindow1).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Redraws the whole overlay from the view model's room info, then always makes the root
     * visible. Subclasses may override it.
     */
    open fun updateInfo() {
        mViewModel.mLiveRoomInfo?.run {
            // Match streams show the team header and the play-line switch and hide the guard
            // group. Every other live type, null included, does the reverse.
            when(live?.live_type) {
                LiveTypeEnum.MATCH_LIVE.value() -> {
                    requireView().findViewById<ConstraintLayout>(
                        R.id.llMatchTitle).visibility = View.VISIBLE
                    requireView().findViewById<Group>(
                        R.id.topHeaderNormalLiveGroup).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(
                        R.id.groupGuard).visibility = View.GONE
                    requireView().findViewById<ImageView>(
                        R.id.ivSwitchPlayLine).visibility = View.VISIBLE
                    // Without match data the team names and icons keep their previous values.
                    // Missing icons fall back to the default team drawables.
                    match?.let { match->
                        requireView().findViewById<TextView>(R.id.tvHomeTeam).text = match.home_team_name
                        requireView().findViewById<TextView>(R.id.tvGuestTeam).text = match.away_team_name
                        ImageLoader.load(
                            match.home_team_icon,
                            requireView().findViewById<ImageView>(R.id.ivHomeTeam),
                            R.drawable.lib_live_ic_home_team_default
                        )
                        ImageLoader.load(
                            match.away_team_icon,
                            requireView().findViewById<ImageView>(R.id.ivGuestTeam),
                            R.drawable.lib_live_ic_guest_team_default
                        )
                    }
                }
                else -> {
                    requireView().findViewById<ConstraintLayout>(
                        R.id.llMatchTitle).visibility = View.GONE
                    requireView().findViewById<Group>(
                        R.id.topHeaderNormalLiveGroup).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(
                        R.id.groupGuard).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(
                        R.id.ivSwitchPlayLine).visibility = View.GONE
                }
            }

            // Anchors see the live time and no follow button. Viewers get the follow button, whose
            // tap goes to onFollowClick.
            if (mViewModel.isAnchor()) {
                requireView().findViewById<ImageView>(
                    R.id.ivFollow).visibility = View.GONE
                requireView().findViewById<TextView>(
                    R.id.tvLiveTime).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(
                    R.id.tvLiveTime).visibility = View.GONE
                requireView().findViewById<ImageView>(
                    R.id.ivFollow).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(
                    R.id.ivFollow).clickWithTrigger {
                    mViewModel.onFollowClick()
                }
            }
            requireView().findViewById<TextView>(
                R.id.tvName).text = anchor?.nickname
            ImageLoader.displayGuard(
                "3",
                requireView().findViewById<ImageView>(R.id.ivGuard)
            )
            ImageLoader.loadCircleCrop(
                anchor?.avatar,
                requireView().findViewById<ImageView>(R.id.ivAvatar),
                R.mipmap.theme_ic_launcher
            )

            // The audience count goes through the thousands formatting. Income text that is not a
            // number becomes null before updateGiftIncome.
            updateAudienceNum(audience_num)
            updateGiftIncome(income?.toDoubleOrNull())

            requireView().findViewById<AppCompatTextView>(
                R.id.tvGuard).text = ResUtils.string(R.string.lib_live_num_people, guard_num)

            //橱窗
            message?.let { roomMessage ->
                if (roomMessage.window_switch == 1) {
                    requireView().findViewById<CardView>(
                        R.id.cvWindow).visibility = View.VISIBLE
                    ImageLoader.load(
                        roomMessage.window_icon,
                        requireView().findViewById<ImageView>(R.id.ivWindow),
                        4f
                    )
                    ImageLoader.load(
                        roomMessage.window_icon,
                        requireView().findViewById<ImageView>(R.id.ivWindow1),
                        4f
                    )
                    requireView().findViewById<ImageView>(
                        R.id.ivWindow).clickWithTrigger {
                        roomMessage.window_url?.let { url ->
                            if (url.isNotEmpty()) {
                                AppRouter.routeWebActivity(url)
                            }
                        }
                    }
                    requireView().findViewById<ImageView>(
                        R.id.ivWindow1).clickWithTrigger {
                        roomMessage.window_url?.let { url ->
                            if (url.isNotEmpty()) {
                                AppRouter.routeWebActivity(url)
                            }
                        }
                    }
                } else {
                    requireView().findViewById<CardView>(
                        R.id.cvWindow).visibility = View.GONE
                }
            }
            //业务名片显示
            business_card?.let {
                mViewModel.anchorSwitch.value = it.anchor_switch
                mViewModel.cardShow.value = if (mViewModel.isAnchor()) {
                    it.switch == 1
                } else {
                    !mViewModel.iAmAnchor() && it.switch == 1 && it.anchor_switch == 1
                }
            }
            // The text is set before init and startScroll. A missing message sets null text.
            requireView().findViewById<HorizonScrollTextView>(
                R.id.tvRollingMsg).text = message?.rolling_msg

            requireView().findViewById<HorizonScrollTextView>(
                R.id.tvRollingMsg).init(activity?.windowManager)
            requireView().findViewById<HorizonScrollTextView>(R.id.tvRollingMsg).startScroll()

            // Seats go through the view model, whose seat stream fills mSeatAdapter. The room id
            // is also stored for the red-packet module.
            mViewModel.updateSeat(seat)
            RedpacketStaticVar.mLiveRoomId = liveId
        }
        // Anchors get the send-message hint and viewers the interact-with-anchor hint.
        requireView().findViewById<AppCompatTextView>(
            R.id.tvSendMsg).text = when (mViewModel.isAnchor()) {
            true -> ResUtils.string(R.string.lib_live_send_msg)
            else -> ResUtils.string(R.string.lib_live_interacting_anchor)
        }

        // Shown even when room info is null, after the block above has been skipped.
        requireView().findViewById<ConstraintLayout>(
            R.id.clRoot).visibility = View.VISIBLE

        //主播端不显示
        if (mViewModel.isAnchor() || mViewModel.iAmAnchor()) {
            return
        } else {
            requireView().findViewById<AppCompatTextView>(
                R.id.tvRecommend).apply {
                visibility = View.VISIBLE
                clickWithTrigger {
                    // The live id, type and relation are read when tapped, so they follow the
                    // latest room.
                    RecommendDialogFragment(mViewModel.mLiveRoomInfo?.liveId, mViewModel.mLiveRoomInfo?.live?.live_type, mViewModel.liveRoomRelation.value)
                        .show(childFragmentManager, "")
                }
            }
        }
    }

    /**
     * Wires the seat list and the top-bar taps. Each tap needs room info, and the avatar tap also
     * needs the anchor's show id.
     */
    private fun initTop() {
        // The seat list is given a fixed size and the seat adapter.
        requireView().findViewById<RecyclerView>(R.id.rvSeats).apply {
            setHasFixedSize(true)
            adapter = mSeatAdapter
        }

        requireView().findViewById<ImageView>(
            R.id.ivClose).clickWithTrigger {
            // Closing is left to the subclass.
            onClose()
        }

        requireView().findViewById<AppCompatTextView>(
            R.id.tvGiftIncome).clickWithTrigger {
            // Opens the rank list for this live room, with the anchor flag deciding its mode.
            mViewModel.mLiveRoomInfo?.liveId?.let {
                LiveRoomRankListSideDialogFragment.newInstance(
                    it,
                    mViewModel.isAnchor()
                ).show(childFragmentManager, "")
            }
        }

        requireView().findViewById<LinearLayout>(
            R.id.groupGuard).clickWithTrigger {
            mViewModel.mLiveRoomInfo?.liveId?.let {
                GuardSideDialogFragment.newInstance(
                    mViewModel.isAnchor(),
                    it
                ).show(childFragmentManager, "")
            }
        }

        requireView().findViewById<ImageView>(
            R.id.ivAvatar).clickWithTrigger {
            mViewModel.mLiveRoomInfo?.anchor?.show_id?.let {
                // The answer arrives on anchorInfo, whose observer opens the anchor dialog.
                mViewModel.getAnchorInfo(it)
            }
        }
    }

    /**
     * Wires the red-packet and game card taps, builds the notice presenters and sets up the chat
     * list.
     */
    private fun initMiddle() {
        requireView().findViewById<CardView>(
            R.id.cvCommandRedPacket).clickWithTrigger {
            commandRedPacketClick(vm = mViewModel)
        }

        requireView().findViewById<CardView>(R.id.cvGame).clickWithTrigger {
            gameClick(mViewModel.liveRoomRelation.value)
        }

        // The presenters are built only when a context exists. Otherwise they stay null and their
        // notices are dropped.
        context?.let {
            mBarragePresenter = BarragePresenter(
                it,
                requireView().findViewById<FrameLayout>(
                    R.id.flBarrageContainer),
                this
            )
            mSpecialEnterPresenter = SpecialEnterPresenter(
                requireView().findViewById<SpecialEnterView>(R.id.enterView).addLifecycleOwner(this),
                this
            )
            mWinningPresenter = WinningPresenter(
                requireView().findViewById<WinningView>(R.id.winningView).addLifecycleOwner(this),
                this
            )
            // The big-win and global-message presenters get handleWatch, so a tap on their notice
            // can move the viewer to another room.
            mBigWinPresenter = BigWinMessagePresenter(
                requireView().findViewById<BigWinMessageView>(
                    R.id.bigWinMessageView
                ).addLifecycleOwner(this),
                this,
                ::handleWatch
            )
            mSurpriseGiftPresenter = SurpriseGiftPresenter(
                requireView().findViewById<SurpriseGiftView>(
                    R.id.viewGift
                ), this
            )
            mNormalGiftPresenter = NormalGiftPresenter(
                requireView().findViewById<NormalGiftView>(
                    R.id.normalGiftView
                ).addLifecycleOwner(this),
                this
            )
            mGlobalMessagePresenter = GlobalMessagePresenter(
                requireView().findViewById<GlobalMessageView>(R.id.tvGlobalMsg)
                    .addLifecycleOwner(this),
                this,
                ::handleWatch
            )
            mGameResultPresenter = GameResultPresenter(
                requireView().findViewById<GameResultView>(R.id.gameResultView).addLifecycleOwner(
                    this
                ),
                this
            )
        }
        (requireView().findViewById<NestRecycleView>(R.id.rvChatRoom).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Fixed size, a 4 dp gap below each row, and the chat adapter shared with the view model.
        requireView().findViewById<NestRecycleView>(R.id.rvChatRoom).setHasFixedSize(true)
        requireView().findViewById<NestRecycleView>(R.id.rvChatRoom).addItemDecoration(chatItemDecoration())
        requireView().findViewById<NestRecycleView>(R.id.rvChatRoom).adapter = mChatAdapter
    }

    /**
     * Wires the bottom bar. Subclasses may override it.
     */
    open fun initBottom() {
        requireView().findViewById<ImageView>(
            R.id.ivSwitchPlayLine).clickWithTrigger {
            switchPlayLineClick(vm=mViewModel)
        }
        requireView().findViewById<ImageView>(R.id.ivLatter).clickWithTrigger {
            MessageSideDialogFragment.newInstance().show(
                childFragmentManager,
                ""
            )
            // Clears the unread flag, and the newSysMsg observer then hides the dot. postValue
            // applies it after this tap handler.
            mViewModel.newSysMsg.postValue(false)
        }
        // Sharing needs room info and a non-empty download url. Otherwise a toast explains that
        // the share link is missing.
        requireView().findViewById<ImageView>(R.id.ivShare).clickWithTrigger {
            mViewModel.mLiveRoomInfo?.run {
                val shareProfitBean = ShareProfitBean(share, live, anchor, match)
                if (share?.down_url.isNullOrEmpty()) {
                    showToast(ResUtils.string(R.string.lib_live_share_url_empty))
                } else {
                    when {
                        // Match streams use the match share dialog, and every other live type uses
                        // the live share dialog.
                        live?.live_type == LiveTypeEnum.MATCH_LIVE.value() -> {
                            ShareMatchDialogFragment(shareProfitBean).show(childFragmentManager, "")
                        }
                        else -> {
                            ShareLiveDialogFragment.
                                newInstance(childFragmentManager, "ShareLiveDialogFragment", shareProfitBean).
                                showDialog()
                        }
                    }
                }
            }
        }

        // Opens the send-message dialog fed with this view model.
        requireView().findViewById<AppCompatTextView>(R.id.tvSendMsg).clickWithTrigger {
            SendMsgDialogFragment(
                mViewModel
            ).show(
                childFragmentManager,
                ""
            )
        }
    }

    /**
     * Never lowers the shown income. The new value is shown only if it is at least the number
     * parsed from the current text. For example, text 120 and income 80 keeps 120. Text that does
     * not parse counts as 0.0, and a null income counts as 0.0 in the comparison.
     */
    private fun updateGiftIncome(income: Double?) {
        val tvGiftIncome = requireView().findViewById<AppCompatTextView>(
            R.id.tvGiftIncome)
        val tvGiftIncomeText = tvGiftIncome.text.toString().toDoubleOrNull() ?: 0.0
        if ((income ?: 0.0) >= tvGiftIncomeText) {
            requireView().findViewById<AppCompatTextView>(
                R.id.tvGiftIncome).text = MoneyFormat.format(income)
        }
    }

    /**
     * Strings of five or more characters are shown in thousands to one decimal, rounded half up.
     * For example, "12345" becomes 12.345, then 12.3. Shorter strings are shown as they are, and
     * text that is not a number counts as 0.
     */
    private fun updateAudienceNum(num: String) {
        requireView().findViewById<TextView>(R.id.tvAudience).text =
            if (num.length >= 5) {
                val df = DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                val formatNum = BigDecimal(
                    (num.toDoubleOrNull() ?: 0.0) / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
                ResUtils.string(R.string.lib_live_num_thousand_audience, df.format(formatNum))
            } else {
                ResUtils.string(R.string.lib_live_num_audience, num)
            }
    }

    /**
     * Asks before moving to another room from a notice. The room already open only gets a toast,
     * and null does nothing.
     */
    private fun handleWatch(targetItem: LiveItem?) {
        if (targetItem != null) {
            if (targetItem.live_id == mViewModel.mLiveRoomInfo?.liveId) {
                showToast(getString(R.string.lib_live_already_in_live_room))
            } else {
                CommonDialog(
                    message = getString(R.string.lib_live_dialog_msg_go_live_room, targetItem.nickname),
                    button2 = getString(R.string.theme_cancel),
                    onConfirm = {
                        it.dismiss()
                        (activity as? PlayerActivity)?.run {
                            // The current player page finishes first, then a new one is opened
                            // with the updated list.
                            finish()

                            val liveList = this.list
                            var alreadyInList = false
                            var currentListPosition = 0

                            if (liveList != null) {
                                // Looks for the target in the current list and keeps the first
                                // matching index.
                                for ((index, liveItem) in liveList.withIndex()) {
                                    if (liveItem.live_id == targetItem.live_id) {
                                        alreadyInList = true
                                        currentListPosition = index
                                        break
                                    }
                                }
                            }

                            val newList = ArrayList<LiveItem>()
                            // A target not in the list is put in front and opened at position 0.
                            // For example, list [A, B, C] with target B opens position 1
                            // unchanged, while target D opens [D, A, B, C] at 0.
                            if (!alreadyInList) {
                                newList.add(0, targetItem)
                                currentListPosition = 0
                            }

                            if (liveList != null) {
                                newList.addAll(liveList)
                            }

                            val liveItems = newList.toTypedArray()
                            // Opened with the category params from the shared activity view model.
                            AppRouter.routePlayerActivity(liveItems, currentListPosition, this@BaseLiveRoomInfoFragment.mPlayerActivityViewModel.mCategoryParams)
                        }
                    }
                ).show(childFragmentManager, "")
            }
        }
    }

    /**
     * Timed rooms with free watch time left finish the activity directly. Every other room sends
     * the pip-or-finish broadcast for its receiver to handle.
     */
    protected fun handlePipOrFinish() {
        if ((mViewModel.mLiveRoomInfo?.deduction_info?.free_watch_time ?: 0L) > 0L &&
            mViewModel.mLiveRoomInfo?.deduction_info?.type == RoomTypeEnum.TIMING.value()) {
            requireActivity().finish()
            return
        }

        requireActivity().sendBroadcast(Intent("com.selreria.action.pip_or_finish"))
    }


    /**
     * Hands the tap to a MiddleCommandRedPacketLambda bound to this fragment, with the red-packet
     * card view.
     */
    private fun commandRedPacketClick(vm: LiveRoomInfoViewModel) =
        MiddleCommandRedPacketLambda(this).invoke(requireView().findViewById(R.id.cvCommandRedPacket))

    /**
     * Hands the tap to a BottomVideoChannelsLambda bound to this fragment, with the play-line
     * switch view.
     */
    private fun switchPlayLineClick(vm: LiveRoomInfoViewModel) =
        BottomVideoChannelsLambda(this).invoke(requireView().findViewById(R.id.ivSwitchPlayLine))

    /**
     * Hands the linked game relation, which may be null, to an InitMiddleRelationHandler bound to
     * this fragment.
     */
    private fun gameClick(relation: Relation?) = InitMiddleRelationHandler(this).invoke(relation)

    /**
     * The packet is over: its countdown and animation stop and its card hides.
     */
    private fun commandRedPacketClose(vm: LiveRoomInfoViewModel) {
        // Stops the countdown that updates tvOpenCountDown before the card hides.
        commandRedPacketCountDownJob?.cancel()
        mCommandRedPacketAnimator?.removeAllListeners()
        requireView().findViewById<CardView>(R.id.cvCommandRedPacket).visibility = View.GONE
    }

    /**
     * A small gap below each chat row.
     */
    private fun chatItemDecoration() = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every row, the last included, gets 4 dp of bottom spacing.
            outRect.bottom = SmartUtil.dp2px(4f)
        }
    }

    /**
     * Called when the close button is tapped. Each subclass decides how the room is left.
     */
    abstract fun onClose()
}
