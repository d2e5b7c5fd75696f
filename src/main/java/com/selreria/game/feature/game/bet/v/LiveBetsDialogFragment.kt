/*
 * Runs the live-room betting side sheet: it loads a game's rounds and odds through
 * GameBetsMainViewModel, shows the round countdown and the last draw in a header, and lets the
 * user pick bet items and a coin stake before opening a confirmation dialog. Data flows from the
 * view model's LiveData observers and from WebSocket events into mBetGameInfo and mInfo, and then
 * into the header, the tab list or the stacked 4D bars. Item clicks fill mSelectedMap, compute()
 * turns that map and mCoin into a stake, and generateBetItemList() turns it into the items to
 * submit. gameType must be read from the arguments before initView() and getGame(), because both
 * depend on it, and switchGame() resets all of this state for a new game.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selreria.common.app.Session
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.bet.betting.BettingItemViewDelegate
import com.selreria.game.staticvar.GameSession
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.game.ui.widget.support.LiveRoomBettingItemDecoration
import com.selreria.game.utils.BetHelper
import com.selreria.game.utils.DateUtils
import com.selreria.game.utils.SharedPreferencesUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 直播间下注主弹窗
 */
open class LiveBetsDialogFragment : BaseSideSheetDialogFragment(), View.OnClickListener {
    
    companion object {
        /**
         * Returns the TouBao subclass when the game resolves to TOUBAO and this class otherwise;
         * both read the game type and the live uid back from the bundle in onActivityCreated.
         */
        fun newInstance(game: String, liveUid: String): DialogFragment {
            return if (GameTypeEnum.getGameTypeValue(game) == GameTypeEnum.TOUBAO.value()) {
                TouBaoLiveBetsDialogFragment()
            } else {
                LiveBetsDialogFragment()
            }.apply {
                arguments = Bundle().apply {
                    putString("arg_game_type", game)
                    putString("live_uid", liveUid)
                }
            }
        }
    }

    //ws 事件
    private val mEventListener = object : WSListener {
        // The fault-tolerant Gson is used so that a socket message that does not match BetWSEvent
        // does not break the listener.
        private val gson: Gson = SerializableManger.getFaultTolerantGson()
        override fun onMessage(msg: String) {
            val event = gson.fromJson(msg, BetWSEvent::class.java)
            // Socket callbacks arrive off the main thread, so all view and state changes are
            // posted to the UI thread; when the fragment has no activity, the event is dropped.
            activity?.runOnUiThread {
                val action = event?.action
                event?.content?.let { content ->
                    if (gameType == content.game) {
                        // A draw has happened: the drawn cards go to the last round, and the
                        // current round moves on to the next number, draw time and countdown,
                        // unlocked again.
                        if (action == MessageActionEnum.GAME_DO_AWARD.value()) {
                            mBetGameInfo?.last_round?.apply {
                                number = content.game_number
                                draw = content.cards
                            }
                            mBetGameInfo?.current_round?.apply {
                                Toaster.show(getString(R.string.game_the_number_of_phases_has_changed, content.next_round_game_number))
                                number = content.next_round_game_number
                                draw_at = content.next_round_draw_at
                                countdown = content.next_round_countdown
                                is_locking = false
                            }
                            // 生肖游戏，则刷新整个面板
                            if (GameTypeEnum.LIU_HE_CAI.value() == gameType && isNewYear(
                                    content.game_number,
                                    content.next_round_game_number
                                )
                            ) {
                                switchGame(gameType)
                            } else {
                                showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
                            }
                        } else if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                            // Betting closes for the current round; showHeader sees is_locking and
                            // shows the stop-betting state with no timer.
                            mBetGameInfo?.current_round?.is_locking = true
                            showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
                        }
                    }
                }
                if (action == MessageActionEnum.AMOUNT_CHANGE.value()) {
                    // Balance refresh asked for with a delay value of 2, which is passed on to the
                    // view model unchanged.
                    getBalance(2)
                }
            }
        }
    }

    internal lateinit var mViewModel: GameBetsMainViewModel

    /**
     * Only one countdown runs at a time; every new round cancels the previous timer before it
     * starts its own.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var liveUid: String = "0"
    internal var gameType: String = ""

    private val mLatestPrizeAdapter = MultiTypeAdapter()
    /**
     * Selected bet items keyed by item key; re-selecting the same key replaces the entry. It
     * drives both compute() and generateBetItemList().
     */
    private var mSelectedMap: HashMap<String, BetItemInfo> = hashMapOf()
    internal var mBetGameInfo: BetGameInfo? = null
    /**
     * Odds grouped by bet type, the same list as mBetGameInfo.odds; each BetItemInfo inside
     * carries the current coin and its play key.
     */
    internal var mInfo: List<BetTypeInfo>? = null
    /**
     * Stake per selection, 2 until initCoin() loads the saved or configured coin.
     */
    internal var mCoin: Long = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_live_bets, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 keeps the live room behind the sheet undimmed.
        dialog?.window?.setDimAmount(0f)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(this)[GameBetsMainViewModel::class.java]
        UserLiveData.get().observe(this) {
            updateBalance()
        }
        //游戏信息，赔率
        mViewModel.betGameInfo.observe(this) {
            it?.also { gameInfo ->
                showHeader(gameInfo.current_round, gameInfo.last_round)
                gameInfo.odds?.also { odds ->
                    odds.onEach { item ->
                        item.items?.onEach { infoItem ->
                            infoItem.betPlayKey = item.key
                            infoItem.coin = mCoin
                        }
                    }
                    mInfo = odds
                    mBetGameInfo?.odds = mInfo
                    mInfo?.apply {
                        // SONIC4D shows every bet type at once as stacked bars inside the scroll
                        // view; all other games show one bet type at a time under tabs.
                        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
                            requireView().findViewById<Group>(R.id.groupTabStyleBet).let { it.visibility = View.GONE }
                            requireView().findViewById<NestedScrollView>(R.id.svContent).let { it.visibility = View.VISIBLE }
                            showAllBettingBar(this)
                        } else {
                            requireView().findViewById<Group>(R.id.groupTabStyleBet).let { it.visibility = View.VISIBLE }
                            requireView().findViewById<NestedScrollView>(R.id.svContent).let { it.visibility = View.GONE }
                            initBettingItems(this)
                        }
                    }
                }

                // Stored last, so the header and lists above are drawn from gameInfo directly.
                mBetGameInfo = gameInfo
            }
        }
        mViewModel.updateGameInfo.observe(this) {
            showHeader(it.current_round, it.last_round)
        }

        // Must be set before initView() and getGame(), which use gameType for icons, names,
        // decorations and the request.
        gameType = arguments?.getString("arg_game_type", "") ?: ""
        liveUid = arguments?.getString("live_uid", "0") ?: "0"
        initView()
        getBalance()
        getGame()
        //ws
        WebSocketService.addListener(mEventListener)
    }

    override fun onDestroy() {
        // The timer is cancelled so that onTick and onFinish do not touch dialog views after
        // destruction.
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
        super.onDestroy()
    }

    /**
     * Binds the header views for the current gameType; switchGame calls it again, so icons, names
     * and the latest-prize decoration follow the new game.
     */
    private fun initView() {
        dialog?.findViewById<AppCompatTextView>(R.id.tvTipsLatestPrize)?.clickWithTrigger {
            AwardHistoryDialogFragment(gameType).show(childFragmentManager, "")
        }
        dialog?.findViewById<GradientRoundedButton>(R.id.btnBet)?.setOnClickListener(this)
        dialog?.findViewById<ImageView>(R.id.ivSwitchGame)?.setOnClickListener(this)
        dialog?.findViewById<AppCompatTextView>(R.id.tvBalance)?.setOnClickListener(this)
        ImageLoader.displayCoinIcon(dialog?.findViewById(R.id.ivCoinIcon))
        val gameIcon = BetHelper.getGameIcon(gameType)
        ImageLoader.loadPlaceHolder(gameIcon, dialog?.findViewById(R.id.ivBetsType), R.drawable.common_ic_game_placeholder)
        dialog?.findViewById<TextView>(R.id.tvGame)?.text = BetHelper.getGameName(gameType)
        dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Decorations are removed before the game-specific one is added, because this method
            // can run more than once.
            for (i in 0 until it.itemDecorationCount) {
                it.removeItemDecorationAt(i)
            }
            it.addItemDecoration(BetHelper.getBetResultItemDecorationInHeader(gameType))
        }
        mLatestPrizeAdapter.register<String>(
            BetHelper.getBetResultItemViewDelegateInHeader(
                gameType,
                "",
                R.color.theme_colorWhite
            )
        )
        dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter

        updateBalance()

        initCoin()
        if (Session.isAnchorVersion){
            requireView().findViewById<Group>(R.id.groupBottom).visibility=View.INVISIBLE
        }


    }

    private fun initCoin() {
        // A missing context or no saved coin gives 0, which falls through to the default below.
        var selectCoin = context?.let { SharedPreferencesUtils.getSelectedCoin(it) } ?: 0L
        val betCoins = GameSession.cpGameConfig?.bet?.coins
        if (selectCoin <= 0) {
            //给一个默认金币 第一个
            selectCoin = if (betCoins.isNullOrEmpty()) mCoin else betCoins[0]
        }
        mCoin = selectCoin
        dialog?.findViewById<TextView>(R.id.tvCoin)?.clickWithTrigger {
            // A new coin picked in the chooser restyles the label, is saved as the next default,
            // is pushed into every item of every bet type, and the stake is recomputed.
            ChangeCoinDialogFragment(mCoin, true, object : ChangeCoinDialogFragment.Callback {
                override fun onCallback(coin: Long) {
                    mCoin = coin
                    dialog?.findViewById<TextView>(R.id.tvCoin)?.setTextColor(resources.getColor(BetHelper.coinColorId(mCoin, betCoins)))
                    dialog?.findViewById<TextView>(R.id.tvCoin)?.setBackgroundResource(BetHelper.coinResId(mCoin, GameSession.cpGameConfig?.bet?.coins))
                    dialog?.findViewById<TextView>(R.id.tvCoin)?.text = MoneyFormat.formatKMLong(mCoin)
                    context?.let { SharedPreferencesUtils.saveSelectedCoin(it, mCoin) }
                    mInfo?.onEach {
                        it.items?.onEach { item ->
                            item.coin = mCoin
                        }
                    }
                    compute()
                }
            }).show(childFragmentManager, "")
        }
        dialog?.findViewById<TextView>(R.id.tvCoin)?.setBackgroundResource(BetHelper.coinResId(mCoin, betCoins))
        dialog?.findViewById<TextView>(R.id.tvCoin)?.setTextColor(resources.getColor(BetHelper.coinColorId(mCoin, betCoins)))
        dialog?.findViewById<TextView>(R.id.tvCoin)?.text = MoneyFormat.formatKMLong(mCoin)
    }

    /**
     * Resets everything tied to the previous game (timer, header, tabs, bet list and selections)
     * before asking for the new game's data, which arrives through the betGameInfo observer.
     */
    internal fun switchGame(game: String) {
        gameType = game
        mCountDownTimer?.cancel()
        initView()
        mLatestPrizeAdapter.items = emptyList<Any>()
        mLatestPrizeAdapter.notifyDataSetChanged()
        dialog?.findViewById<TextView>(R.id.tvState)?.text = ""

        dialog?.findViewById<TabLayout>(R.id.tabPlayType)?.let {
            it.removeAllTabs()
        }
        // A fresh empty adapter replaces the old one, so no item from the previous game stays
        // visible.
        MultiTypeAdapter().let {
            dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.adapter = it
            it.items = emptyList<Any>()
            it.notifyDataSetChanged()
        }
        mSelectedMap.clear()
        getGame()
    }

    /**
     * The delay is handed to the view model as given; 0 asks for the balance at once.
     */
    internal fun getBalance(delay: Long = 0) {
        mViewModel.getBalance(delay)
    }

    private fun updateBalance() {
        // Reads the cached user value; the UserLiveData observer calls this again when the balance
        // changes.
        dialog?.findViewById<AppCompatTextView>(R.id.tvBalance)?.let { tv ->
            tv.text = UserLiveData.get().value?.formatBalance()
        }
    }

    private fun getGame() {
        mViewModel.getGame(gameType)
    }

    //顶部tabs
    private fun initBettingItems(info: List<BetTypeInfo>) {
        val tabPlayType = dialog?.findViewById<TabLayout>(R.id.tabPlayType)

        // Tabs are rebuilt from scratch with one tab per bet type, in the order of info, so tab
        // positions match list indices in mInfo.
        tabPlayType?.tabMode = TabLayout.MODE_FIXED
        tabPlayType?.let {
            it.removeAllTabs()
            info.onEach { item ->
                val tab = it.newTab()
                tab?.let { tabItem ->
                    tabItem.text = BetHelper.getBetTypeName(item.key)
                    it.addTab(tabItem)
                }
            }
            // Removed before adding so that rebuilding the tabs never registers the listener
            // twice.
            it.removeOnTabSelectedListener(mOnTabSelectedListener)
            it.addOnTabSelectedListener(mOnTabSelectedListener)
        }
        //默认数据
        if (info.isNotEmpty()) {
            updateBetItems(info, 0)
        }
    }

    private fun updateBetItems(info: List<BetTypeInfo>, position: Int) {
        // An out-of-range position gives null, so nothing is rendered, but the selection map is
        // still cleared below.
        val item = if (position < 0 || info.size <= position) {
            null
        } else {
            info[position]
        }
        item?.items?.also { items ->
            val decorationCount = dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.itemDecorationCount ?: 0
            if (decorationCount > 0) {
                for (i in 0 until decorationCount) {
                    dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.removeItemDecorationAt(i)
                }
            }
            dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.addItemDecoration(LiveRoomBettingItemDecoration())
            // The grid shape comes from BetHelper by bet type key and game type; it is skipped
            // when there is no context.
            dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.layoutManager = context?.let { context ->
                BetHelper.getLiveRoomBetItemLayoutManager(context, item.key, gameType)
            }
            MultiTypeAdapter().let {
                dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.adapter = it
                // Each click goes to onItemClick, which adds the item to mSelectedMap or removes
                // it.
                it.register<BetItemInfo>(
                    BettingItemViewDelegate(
                        item.key ?: "",
                        true
                    ) { betItem ->
                        onItemClick(betItem)
                    }
                )

                it.items = items
                it.notifyDataSetChanged()

                // Clears the flag on every item of every bet type, so switching tabs drops all
                // selections, matching the cleared map below.
                info.onEach { i ->
                    i.items?.onEach { betItem -> betItem.isSelected = false }
                }
            }
        }
        mSelectedMap.clear()
    }

    /**
     * Starts the countdown for an open round and draws the last round's result; a null current
     * round leaves the state label as it was.
     */
    internal fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        currentRound?.also {
            // countdown is in seconds, so 45 becomes 45000 ms; a null countdown gives 0 and the
            // round is shown as closed.
            val duration = (it.countdown ?: 0) * 1000L
            // Drops any pending delayed state refresh, because this call brings newer round data.
            mViewModel.cancelDelayUpdateGameState()
            // Only an explicitly unlocked round with time left and a known draw time gets a timer;
            // null is_locking is treated as locked.
            if (it.is_locking == false && duration > 0) {
                it.draw_at?.let { drawAt ->
                    val end = drawAt.toLong()
                    mCountDownTimer?.cancel()
                    mCountDownTimer = object : CountDownTimer(duration, 1000) {
                        // At zero the round is marked locked and the view model is asked for a
                        // delayed state update to fetch the next round.
                        override fun onFinish() {
                            mViewModel.delayUpdateGameState(gameType)
                            it.is_locking = true
                            dialog?.findViewById<TextView>(R.id.tvState)?.text =
                                getString(R.string.game_in_the_lottery)
                        }

                        // Ticks every second; for example, 65000 ms left is passed on as 65
                        // seconds to DateUtils.formatBySeconds.
                        override fun onTick(millisUntilFinished: Long) {
                            it.is_locking = false
                            dialog?.findViewById<TextView>(R.id.tvState)?.text =
                                "${getString(R.string.game_opening_betting)} ${
                                    DateUtils.formatBySeconds(millisUntilFinished / 1000)
                                }"
                        }
                    }
                    mCountDownTimer?.start()
                }
            } else {
                it.is_locking = true
                mCountDownTimer?.cancel()
                dialog?.findViewById<TextView>(R.id.tvState)?.text =
                    getString(R.string.game_stop_betting)
            }
        }
        // The latest-prize row changes only when BetHelper can build cards from the last draw; a
        // null result keeps the old cards.
        BetHelper.getShowCards(gameType, lastRound?.draw)?.let {
            mLatestPrizeAdapter.items = it.toList()
            mLatestPrizeAdapter.notifyDataSetChanged()
        }
    }

    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        // Tab positions match indices in mInfo because the tabs were added in list order.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.also {
                val position = it.position
                mInfo?.also { info -> updateBetItems(info, position) }
            }
        }
    }

    /**
     * Total stake is the number of bets times mCoin: for example, 3 selected items at coin 10
     * gives 30.0. SONIC4D counts as a single bet only when every position has a pick, and as 0
     * otherwise.
     */
    internal fun compute(): Double {
        return when {
            (GameTypeEnum.getGameTypeValue(gameType)
                    == GameTypeEnum.SONIC4D.value()) -> if (isCheckAll4DItem()) 1 else 0

            else -> mSelectedMap.size
        } * mCoin.toDouble()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBet -> {
                onBet()
            }

            R.id.tvBalance -> {
                AppRouter.routeRechargeActivity(childFragmentManager, requireActivity())
            }
            R.id.ivSwitchGame -> {
                // Asks another module to show the game chooser, then closes this sheet.
                CrossModuleShowChooseBettingGameDialogLiveData.get().postValue(true)
                dismiss()
            }
        }
    }

    /**
     * Runs after a successful bet: it deselects and forgets all picks, then redraws the 4D bars
     * and the tab list so the cells show as unselected.
     */
    private fun doEmpty() {
        mSelectedMap.onEach {
            it.value.isSelected = false
        }
        mSelectedMap.clear()
        mInfo?.let {
            showAllBettingBar(it)
        }
        dialog?.findViewById<RecyclerView>(R.id.rvBetItems)?.adapter?.notifyDataSetChanged()
        compute()
    }

    private fun onBet() {
        val items = generateBetItemList()

        // BetHelper decides whether the round and the items allow a bet, given Double.MAX_VALUE as
        // the limit and compute() as the stake; only then does the confirmation open.
        if (context?.let {
                BetHelper.canBet(
                    it,
                    mBetGameInfo?.current_round,
                    Double.MAX_VALUE,
                    compute(),
                    items
                )
            } == true) {
            mBetGameInfo?.current_round?.also {
                // The confirmation gets cloned items, so later changes to the selection do not
                // alter what is shown there; on success the selection is cleared.
                BetConfirmDialogFragment(gameType, it, items, liveUid, isBlackStyle = true) { isSuccess ->
                    if (isSuccess) {
                        doEmpty()
                    }
                }.show(childFragmentManager, "BetConfirmDialogFragment")
            }
        }
    }

    /**
     * isSelected is read as the item's state after the click: true stores the item under its key,
     * false removes it. Items without a key are ignored.
     */
    fun onItemClick(bean: BetItemInfo?) {
        val key = bean?.key
        val betPlayKey= bean?.betPlayKey

        if (key != null && bean!=null) {
            if (bean.isSelected ) {
                // Runs before the put, so the old pick at the same 4D position is dropped and the
                // new pick stays.
                handle4DItemSelected(betPlayKey)
                mSelectedMap.put(key, bean)
            } else {
                mSelectedMap.remove(key)
            }
        }

        compute()

    }

    //4d 只能 选一个
    private fun handle4DItemSelected(betPlayKey: String?) {
        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
            val deleteList = mutableListOf<String>()
            mSelectedMap.entries.forEach {
                if (betPlayKey?.let { it1 -> it.key.startsWith(it1) } == true) {
                    deleteList.add(it.key)
                }
            }
            if (deleteList.isNotEmpty()) {
                deleteList.forEach {
                    mSelectedMap[it]?.isSelected= false
                    mSelectedMap.remove(it)
                }
                // Bars are redrawn only when something was removed, so the deselected cells
                // refresh.
                mInfo?.let {
                    showAllBettingBar(it)
                }
            }

        }
    }

    /**
     * Builds or reuses one BettingBarView per bet type inside ll4dContent: index i reuses the i-th
     * child when it is already a bar, so repeated calls update the bars instead of stacking new
     * ones.
     */
    private fun showAllBettingBar(info: List<BetTypeInfo>) {
        for (i in info.indices) {
            val item = info[i]
            // Ten columns per row; getItemDecoration sizes the gaps from this span count.
            val layoutManager = GridLayoutManager(context, 10)
            val itemDecoration = getItemDecoration(item, layoutManager)
            val childAt = requireView().findViewById<LinearLayoutCompat>(R.id.ll4dContent).getChildAt(i)
            val bettingBar: BettingBarView

            if (childAt is BettingBarView) {
                bettingBar = childAt
            } else {
                // New bars get a transparent background, white normal-weight titles with 15 dp
                // side margins, and a grid with 4 dp above and 10 dp below.
                bettingBar = BettingBarView(requireContext())
                bettingBar.setBackgroundColor(Color.TRANSPARENT)
                bettingBar.getTitleView().setTextColor(Color.WHITE)
                bettingBar.getTitleView().typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                bettingBar.getTitleView().layoutParams.let { params ->
                    params as ConstraintLayout.LayoutParams
                    val sidePadding = SmartUtil.dp2px(15f)
                    params.setMargins(sidePadding, 0, sidePadding, 0)
                    params.marginStart = sidePadding
                    params.marginEnd = sidePadding
                    bettingBar.getTitleView().layoutParams = params
                }
                bettingBar.getRecyclerView().layoutParams.let { params ->
                    params as ConstraintLayout.LayoutParams
                    val horizontalPadding = 0
                    val topPadding = SmartUtil.dp2px(4f)
                    val bottomPadding = SmartUtil.dp2px(10f)
                    params.setMargins(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
                    params.marginStart = 0
                    params.marginEnd = 0
                    bettingBar.getRecyclerView().layoutParams = params
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.ll4dContent).addView(bettingBar)
            }
            // Bet types without a key are skipped, so their bar is neither titled nor filled.
            item.key?.let { key ->
                showItemBettingBar(bettingBar, item, layoutManager, key, itemDecoration)
            }

        }
    }

    /**
     * Spreads the space left after the fixed-width cells evenly over the gaps between columns.
     * Returns null for a bet type without a key.
     */
    private fun getItemDecoration(
        item: BetTypeInfo,
        layoutManager: GridLayoutManager
    ): RecyclerView.ItemDecoration? {
        var itemDecoration: SCommonItemDecoration? = null
        item.key?.let {
            var itemWidth = 0f
            // The first branch uses the full screen width minus 30 dp; the second uses half of
            // percentWidth minus 30 dp.
            OrientationHelper.handleOrientation(requireActivity(), {
                itemWidth = ScreenUtils.getScreenWidth() - SmartUtil.dp2px(30f).toFloat()
            }, {
                itemWidth = (percentWidth(0.5f) - SmartUtil.dp2px(30f)).toFloat()
            })
            val spanCount = layoutManager.spanCount
            val gapCount = spanCount - 1
            val itemDivider = SmartUtil.dp2px(26f)

            // Example: itemWidth 1000 px and 26 dp = 78 px give 1000 - 780 = 220 px spread over 9
            // gaps, so 24 px each after truncation.
            val restWidth = itemWidth - itemDivider * spanCount
            // A single column has no gaps, so the spacing is 0 instead of a division by zero.
            val spaceWidth = if (gapCount > 0) (restWidth / gapCount).toInt() else 0

            itemDecoration =
                SCommonItemDecoration.builder()
                    .type(0)
                    .prop(spaceWidth, SmartUtil.dp2px(10f), false, false)
                    .buildType()
                    .build()
        }
        return itemDecoration
    }

    /**
     * Fills one bar with a bet type's items and a click handler that follows the same
     * add-or-remove rules as onItemClick; a null bar does nothing.
     */
    private fun showItemBettingBar(
        bettingBar: BettingBarView?,
        betTypeInfo: BetTypeInfo,
        layoutManager: RecyclerView.LayoutManager,
        betTypeName: String,
        itemDecoration: RecyclerView.ItemDecoration?,
    ) {
        bettingBar?.let { betBar ->
            BetHelper.getBetTypeNameForPlayBar(betTypeInfo.key, mBetGameInfo?.game_type)?.also {
                betBar.showTitle(
                    it
                )
            }
            val items = betTypeInfo.items
            // A bet type with null items leaves the bar's visibility and content untouched.
            if (items  != null) {
                betBar.visibility = View.VISIBLE
                betBar.setLayoutManager(layoutManager)
                MultiTypeAdapter().let { adapter ->
                    adapter.register<BetItemInfo>(BettingItemViewDelegate(betTypeName, true) { betItem ->
                        val betPlayKey= betItem?.betPlayKey
                        val key= betItem?.key
                        if (key != null && betItem!=null) {
                            if (betItem.isSelected) {
                                handle4DItemSelected(betPlayKey)
                                mSelectedMap[key] = betItem
                            } else {
                                mSelectedMap.remove(key)
                            }
                        }


                        compute()
                    })
                    betBar.setAdapter(adapter)
                    itemDecoration ?.let {
                        betBar.addItemDecoration(itemDecoration)
                    }
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    //4d是否全部勾选了，如果全部勾选了，算一注
    private fun isCheckAll4DItem(): Boolean {
        mInfo ?: return false
        var isCheckAll = false
        mInfo?.also {
            it.onEach { bettingInfoItem ->
                val keyHead = bettingInfoItem.key
                var contain = false
                mSelectedMap.entries.forEach {
                    if (keyHead?.let { keyHead -> it.key.startsWith(keyHead) } == true) {
                        contain = true
                    }
                }

                if (!contain) return false
                isCheckAll = true
            }
        }

        return isCheckAll
    }


    /**
     * Builds the bet list for the confirmation. Non-4D games return a clone of each selected item;
     * SONIC4D returns a single combined item when all positions are picked, and an empty list
     * otherwise.
     */
    private fun generateBetItemList(): ArrayList<BetItemInfo> {
        val items = ArrayList<BetItemInfo>()
        //下注的 items
        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
//           keyIndex[0] -->  万千百十  4d_qiu1_1  ---> "1"
            if (isCheckAll4DItem()) {
                val keyIndex: Array<String> = arrayOf("", "", "", "")
                var item: BetItemInfo? = null
                mSelectedMap.entries.forEach {
                    if (item == null) {
                        // The first selected entry is cloned as the template for the combined bet;
                        // which entry comes first follows HashMap order.
                        item = it.value.clone()
                    }
                    when {
                        it.key.startsWith("4d_qiu1") -> {
                            // Only the last character of the key is kept, so a value at any
                            // position must be a single character.
                            keyIndex[0] = it.key.last().toString()
                        }

                        it.key.startsWith("4d_qiu2") -> {
                            keyIndex[1] = it.key.last().toString()
                        }

                        it.key.startsWith("4d_qiu3") -> {
                            keyIndex[2] = it.key.last().toString()
                        }

                        it.key.startsWith("4d_qiu4") -> {
                            keyIndex[3] = it.key.last().toString()
                        }
                    }

                }
                item?.let {
                    // The key is rebuilt as the four digits joined by "&": picks 4d_qiu1_1,
                    // 4d_qiu2_5, 4d_qiu3_0 and 4d_qiu4_9 give "1&5&0&9".
                    it.key = ""
                    keyIndex.forEachIndexed { index, s ->
                        it.key += (s + if (index == keyIndex.lastIndex) "" else "&")
                    }
                    // The combined bet uses the play key from the game's sonic4DOdds, not the
                    // template item's own play key.
                    it.betPlayKey = mBetGameInfo?.sonic4DOdds?.betPlayKey
                    items.add(it)
                }

            }

        } else {
            for (selectedMapValue in mSelectedMap.entries) {
                items.add(selectedMapValue.value.clone())
            }

        }
        return items
    }

    /**
     * True when BetHelper maps the two issue numbers to different zodiac values; the socket
     * handler then reloads the LIU_HE_CAI panel.
     */
    internal fun isNewYear(gameNumber: String?, nextRoundGameNumber: String?): Boolean {
        //上一期和下一期的生肖不同
        return BetHelper.getAnimals(gameNumber) != BetHelper.getAnimals(nextRoundGameNumber)
    }

}
