/*
 * Shows a side-sheet betting panel for a dice-style live-room game: it loads the round and odds
 * through GameBetsMainViewModel, lets the user stack chips on five fixed bet areas, and then
 * submits them as one merged bet. Round data comes in through two LiveData observers and drives
 * showHeader, which either locks betting or starts a RoundCountDownTimer. The mBetList field holds
 * each chip tap until onBet groups the taps by key and sends them, or until doEmpty clears them.
 * The chip value mCoin is shared by the odds observer, the chip picker and the chip animation.
 * Socket events reach the fragment through mEventListener, which is registered in onViewCreated
 * and removed in onDestroy.
 */
package com.selreria.game.feature.game.bet.v

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.Session
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.bet.result.KuaiSanItemViewDelegate
import com.selreria.game.staticvar.GameSession
import com.selreria.game.utils.BetHelper
import com.selreria.game.utils.SharedPreferencesUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Is open so that it can be subclassed, and implements View.OnClickListener only to route taps on
 * the five bet areas to onBetItemClick.
 */
open class TouBaoLiveBetsDialogFragment : BaseSideSheetDialogFragment(), View.OnClickListener {
    /**
     * Shows the cards of the last round in a horizontal strip, filled by showHeader.
     */
    private val mLatestPrizeAdapter = MultiTypeAdapter()
    /**
     * Shows the cards of a newly drawn result, filled by showResult.
     */
    private val mResultPrizeAdapter = MultiTypeAdapter()
    internal lateinit var mViewModel: GameBetsMainViewModel
    internal var mBetGameInfo: BetGameInfo? = null
    /**
     * Holds one entry per chip tap, so three taps on the same area give three entries. onBet later
     * merges them by key.
     */
    private val mBetList = mutableListOf<BetItemInfo>()
    /**
     * Holds the items of the first odds group from the latest betGameInfo. Both the area lookup
     * and the chip-value updates go through this list.
     */
    private var mBetItemInfoList: List<BetItemInfo>? = null
    /**
     * Is read from the arguments and falls back to "0" when absent. It is sent as the first
     * argument of every bet call.
     */
    private var liveUid = "0"
    internal var gameType = ""
    /**
     * Is registered with WebSocketService for the lifetime of the view and receives this fragment
     * so it can call back into it.
     */
    private var mEventListener = BetsEventListener(this@TouBaoLiveBetsDialogFragment)
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Keeps the pending auto-hide so that a newer result can cancel the older timer before
     * starting its own.
     */
    private var mHideResultJob: Job? = null
    /**
     * Holds the chip value applied to each tap. The default of 2 is used only when no coin is
     * saved and the config lists no coins.
     */
    var mCoin = 2L
    
    companion object {
        /**
         * Stores the game type and live room id under the same keys that onViewCreated reads back.
         */
        fun newInstance(game: String, liveUid: String): TouBaoLiveBetsDialogFragment {
            val instance = TouBaoLiveBetsDialogFragment()
            instance.arguments = Bundle().apply {
                putString("arg_game_type", game)
                putString("live_uid", liveUid)
            }
            return instance
        }
    }

    /**
     * Lists the drawn cards, or an empty list when cards is null, and shows the result panel for
     * three seconds. A second call within that window cancels the pending hide, so the panel stays
     * up a full 3000 ms after the latest result.
     */
    fun showResult(it: BetWSNoticeData) {
        mResultPrizeAdapter.items = it.cards?.toList() ?: emptyList()
        mResultPrizeAdapter.notifyDataSetChanged()
        requireView().findViewById<ConstraintLayout>(R.id.clResult).visibility = View.VISIBLE
        mHideResultJob?.cancel()
        mHideResultJob = lifecycle.coroutineScope.launch {
            delay(3000)
            requireView().findViewById<ConstraintLayout>(R.id.clResult)?.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.game_dialog_toubao_live_bets, container, false)

    override fun onStart() {
        super.onStart()
        // 移除背景遮罩
        dialog?.window?.setDimAmount(0f)
    }

    /**
     * Registers the observers before getGame runs, so the first game response is not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scopes the ViewModel to this fragment, so its balance and game calls live only as long
        // as the dialog.
        mViewModel = ViewModelProvider(this)[GameBetsMainViewModel::class.java]
        // Refreshes the balance label on every user update, including the one that getBalance
        // triggers.
        UserLiveData.get().observe(this@TouBaoLiveBetsDialogFragment) {
            updateBalance()
        }
        // Null emissions are ignored, so mBetGameInfo keeps the previous round until real data
        // arrives.
        mViewModel.betGameInfo.observe(this) {
            if (it != null) {
                showHeader(it.current_round, it.last_round)
                it.odds?.let { odds ->
                    val map = odds.getOrNull(0)
                    mBetItemInfoList = map?.items
                    mBetItemInfoList?.forEach { betItemInfo ->
                        betItemInfo.betPlayKey = map?.key
                        // Gives each item the current chip value, so that later taps add mCoin to
                        // the running total.
                        betItemInfo.coin = mCoin
                        // Labels each of the five known areas with the item name and its odds on a
                        // second line. Items with any other key get no label and cannot be tapped.
                        when (betItemInfo.key) {
                            "zonghe_da" -> {
                                requireView().findViewById<TextView>(R.id.tvBig).text =
                                    BetHelper.getBetItemName(betItemInfo.key) + "\n" + betItemInfo.odds
                            }

                            "zonghe_xiao" -> {
                                requireView().findViewById<TextView>(R.id.tvSmall).text =
                                    BetHelper.getBetItemName(betItemInfo.key) + "\n" + betItemInfo.odds
                            }

                            "zonghe_dan" -> {
                                requireView().findViewById<TextView>(R.id.tvSingle).text =
                                    BetHelper.getBetItemName(betItemInfo.key) + "\n" + betItemInfo.odds
                            }

                            "zonghe_shuang" -> {
                                requireView().findViewById<TextView>(R.id.tvDouble).text =
                                    BetHelper.getBetItemName(betItemInfo.key) + "\n" + betItemInfo.odds
                            }

                            "zonghe_weitou" -> {
                                requireView().findViewById<TextView>(R.id.tvWeiTou).text =
                                    BetHelper.getBetItemName(betItemInfo.key) + "\n" + betItemInfo.odds
                            }
                        }
                    }
                }
                mBetGameInfo = it
            }
        }
        // Updates only the header and countdown. The odds and mBetGameInfo stay as set by
        // betGameInfo.
        mViewModel.updateGameInfo.observe(this) {
            showHeader(it.current_round, it.last_round)
        }

        // The arguments must be read before initView and getGame, since both the history dialog
        // and the game request use gameType.
        gameType = arguments?.getString("arg_game_type") ?: ""
        liveUid = arguments?.getString("live_uid") ?: "0"
        initView()
        getBalance(0)
        getGame()

        WebSocketService.addListener(mEventListener)
    }

    /**
     * Cancels the countdown here so that the timer does not keep calling back into a destroyed
     * fragment.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
        super.onDestroy()
    }

    /**
     * Scans the whole list without stopping early, so if two items share a key the last one wins.
     * It returns null for a null key or when no item matches.
     */
    private fun getBetItemInfo(key: String?): BetItemInfo? {
        var betItemInfo: BetItemInfo? = null
        mBetItemInfoList?.forEach {
            if (it.key == key) {
                betItemInfo = it
            }
        }
        return betItemInfo
    }

    /**
     * Wires the views of the dialog. The dialog lookups are null-safe, so a view that is missing
     * from the layout is skipped.
     */
    private fun initView() {
        dialog?.findViewById<AppCompatTextView>(R.id.tvTipsLatestPrize)?.clickWithTrigger(){
            AwardHistoryDialogFragment(gameType).show(childFragmentManager, "")
        }
        dialog?.findViewById<GradientRoundedButton>(R.id.btnBet)?.clickWithTrigger() {
            onBet()
        }
        dialog?.findViewById<ImageView>(R.id.ivClear)?.clickWithTrigger {
            doEmpty()
        }

        // Tapping the balance opens the recharge screen.
        dialog?.findViewById<AppCompatTextView>(R.id.tvBalance)?.clickWithTrigger() {
            AppRouter.routeRechargeActivity(
                childFragmentManager,
                requireActivity()
            )
        }

        ImageLoader.displayCoinIcon(dialog?.findViewById<ImageView>(R.id.ivCoinIcon))

        dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.setHasFixedSize(true)
        dialog?.findViewById<TextView>(R.id.tvBig)?.setOnClickListener(this)
        dialog?.findViewById<TextView>(R.id.tvSmall)?.setOnClickListener(this)
        dialog?.findViewById<TextView>(R.id.tvSingle)?.setOnClickListener(this)
        dialog?.findViewById<TextView>(R.id.tvDouble)?.setOnClickListener(this)
        dialog?.findViewById<TextView>(R.id.tvWeiTou)?.setOnClickListener(this)
        dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)
            ?.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        for (i in 0 until (dialog
            ?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.itemDecorationCount ?: 0))  {
            dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.removeItemDecorationAt(i)
        }
        for (i in 0 until (dialog
            ?.findViewById<RecyclerView>(R.id.rvResult)?.itemDecorationCount ?: 0))  {
            dialog?.findViewById<RecyclerView>(R.id.rvResult)?.removeItemDecorationAt(i)
        }
        dialog
            ?.findViewById<RecyclerView>(R.id.rvLatestPrize)
            ?.addItemDecoration(LatestPrizeDecoration())
        dialog
            ?.findViewById<RecyclerView>(R.id.rvResult)
            ?.addItemDecoration(ResultDecoration())

        // Both strips use the same card delegate, sized 18dp for the last-round strip and 30dp for
        // the result panel.
        mLatestPrizeAdapter.register(String::class.java, KuaiSanItemViewDelegate(SmartUtil.dp2px(18f)))
        mResultPrizeAdapter.register(String::class.java, KuaiSanItemViewDelegate(SmartUtil.dp2px(30f)))
        dialog?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter
        dialog?.findViewById<RecyclerView>(R.id.rvResult)?.adapter = mResultPrizeAdapter

        updateBalance()
        initCoin()

        // The anchor build keeps the bottom bar's space in the layout but hides it, since anchors
        // cannot place bets.
        if (Session.isAnchorVersion()) {
            requireView().findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.INVISIBLE
        }
    }

    /**
     * Chooses the starting chip in this order: the saved chip, then the first configured coin,
     * then the current mCoin. For example, with nothing saved and coins [10, 50], mCoin becomes
     * 10. With nothing saved and no config, it stays 2.
     */
    private fun initCoin() {
        var coin = context?.let { SharedPreferencesUtils.getSelectedCoin(it) } ?: 0L
        val coins = GameSession.cpGameConfig?.bet?.coins
        if (coin <= 0) {
            coin = if (!coins.isNullOrEmpty()) {
                coins[0]
            } else {
                mCoin
            }
        }
        mCoin = coin
        //码量
        dialog?.findViewById<TextView>(R.id.tvCoin)?.clickWithTrigger(
            coinClickListener(coins)
        )
        // The background and text color depend on where mCoin falls in the configured coin list,
        // so each denomination looks different.
        dialog?.findViewById<TextView>(R.id.tvCoin)?.setBackgroundResource(BetHelper.coinResId(mCoin, coins))
        dialog?.findViewById<TextView>(R.id.tvCoin)?.setTextColor(resources.getColor(BetHelper.coinColorId(mCoin, coins)))
        dialog?.findViewById<TextView>(R.id.tvCoin)?.text = MoneyFormat.formatKMLong(mCoin)
    }

    /**
     * Opens the chip picker. The chosen value is saved so that initCoin can restore it next time,
     * and it is pushed into every odds item, so later taps use it. Entries already in mBetList are
     * not touched here.
     */
    private fun coinClickListener(coins: List<Long>?): (View) -> Unit = {
        ChangeCoinDialogFragment(mCoin, true, object : ChangeCoinDialogFragment.Callback {
            override fun onCallback(coin: Long) {
                mCoin = coin
                dialog?.findViewById<TextView>(R.id.tvCoin)?.setBackgroundResource(BetHelper.coinResId(mCoin, coins))
                dialog?.findViewById<TextView>(R.id.tvCoin)?.setTextColor(resources.getColor(BetHelper.coinColorId(mCoin, coins)))
                dialog?.findViewById<TextView>(R.id.tvCoin)?.text = MoneyFormat.formatKMLong(mCoin)
                context?.let { SharedPreferencesUtils.saveSelectedCoin(it, mCoin) }
                mBetItemInfoList?.forEach { it.coin = mCoin }
            }
        }).show(childFragmentManager, "")
    }

    /**
     * Is public so that code outside this fragment can request a balance reload after a delay.
     * This fragment asks with no delay at startup.
     */
    fun getBalance(delay: Long) {
        mViewModel.getBalance(delay)
    }

    private fun updateBalance() {
        dialog?.findViewById<AppCompatTextView>(R.id.tvBalance)?.let {
            // Uses the balance format of the user object. When there is no user yet, the text is
            // set to null.
            it.text = UserLiveData.get().value?.formatBalance()
        }
    }

    private fun getGame() {
        mViewModel.getGame(gameType)
    }

    /**
     * Cancels any delayed game-state update in the ViewModel before deciding the round state
     * again.
     */
    fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        currentRound?.let {
            // Converts the countdown from seconds to milliseconds, with null treated as 0. For
            // example, countdown 15 gives 15000 ms.
            var futureTimeMillis = (it.countdown ?: 0).toLong() * 1000
            mViewModel.cancelDelayUpdateGameState()
            // Treats a null is_locking as locked, and also locks when no time is left. Writing
            // is_locking = true back lets onBetItemClick refuse bets for this round object.
            if (it.is_locking != false || futureTimeMillis <= 0) {
                it.is_locking = true
                mCountDownTimer?.cancel()
                dialog?.findViewById<TextView>(R.id.tvState)?.text =
                    getString(R.string.game_stop_betting)
            } else if (it.draw_at != null) {
                //展示倒计时
                //计算倒计时
                mCountDownTimer?.cancel()
                mCountDownTimer = RoundCountDownTimer(futureTimeMillis, 1000L, it, futureTimeMillis, this)
                mCountDownTimer?.start()
            }
            
        }
        // Refreshes the last-round strip only when BetHelper can build cards for this game type
        // from the last draw.
        BetHelper.getShowCards(gameType, lastRound?.draw)?.let {
            mLatestPrizeAdapter.items = it.toList()
            mLatestPrizeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the sum of chip values of all pending taps, and 0.0 when nothing is pending.
     */
    fun compute(): Double {
        return mBetList.sumOf { it.coin }.toDouble()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tvBig, R.id.tvSmall, R.id.tvSingle, R.id.tvDouble, R.id.tvWeiTou -> {
                onBetItemClick(v)
            }
        }
    }

    /**
     * Maps the tapped view back to its odds key. Nothing happens when the odds have not loaded or
     * do not contain that key.
     */
    private fun onBetItemClick(v: View) {
        val key = when(v.id) {
            R.id.tvBig -> "zonghe_da"
            R.id.tvSmall -> "zonghe_xiao"
            R.id.tvSingle -> "zonghe_dan"
            R.id.tvDouble -> "zonghe_shuang"
            R.id.tvWeiTou -> "zonghe_weitou"
            else -> null
        }
        val betItemInfo = getBetItemInfo(key)
        betItemInfo?.let {
            // Checks the total as it would be after this tap. For example, with balance 10,
            // pending 8 and a chip of 2, newTotal is 10. That is not below the balance, so the tap
            // is accepted.
            var newTotal = compute() + it.coin
            // With no configured maximum, the limit check can never fail.
            var maxBet = GameSession.cpGameConfig?.bet?.max_bet_amount ?: Long.MAX_VALUE
            // The checks run in this order: round locked, then balance, then maximum, then anchor.
            // Only the first failure is shown.
            if (mBetGameInfo?.current_round?.is_locking == true) {
                Toaster.show(context?.getString(R.string.game_stop_betting))
            } else if ((UserLiveData.get().value?.balance ?: 0.0) < newTotal) {
                Toaster.show(context?.getString(R.string.game_not_sufficient_balance))
            } else if (newTotal > maxBet) {
                Toaster.show(context?.getString(R.string.game_exceed_the_maximum_amount, maxBet.toString()))
            } else {
                // Anchor accounts get a toast. Other users see a chip fly onto the area, and a
                // clone of each item with that key is added to mBetList.
                if (UserLiveData.get().value?.type != UserTypeEnum.ANCHOR.value()) {
                    coinMoveToSpace(v)
                    //下注数据
                    mBetItemInfoList?.forEach {
                        if (betItemInfo.key == it.key) {
                            mBetList.add(it.clone())
                        }
                    }
                } else {
                    Toaster.show(context?.getString(R.string.game_anchors_may_not_place_bets))
                }
            }
        }
    }

    //摇色子动画
    fun lotteryAnim(onEnd: (delay: Long)-> Unit) {
        // Moves the dice box down 120dp while scaling it to 1.5x, shakes it sideways 100dp, then
        // brings it back.
        var animatorSet = AnimatorSet()
        var animatorSet2 = AnimatorSet()
        var animatorSetTotal = AnimatorSet()
        var maxTransY = SmartUtil.dp2px(120f).toFloat()
        var maxTransX = SmartUtil.dp2px(100f).toFloat()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "translationY", maxTransY),
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "scaleX", 1f, 1.5f),
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "scaleY", 1f, 1.5f)
        )

        animatorSet.duration = 500
        animatorSet2.playTogether(
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "translationY", 0f),
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "scaleX", 1.5f, 1f),
            ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "scaleY", 1.5f, 1f)
        )
        animatorSet2.duration = 500

        var animatorH = ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivDiceBox), "translationX", 0f, -maxTransX, maxTransX, 0f).apply {
            interpolator = LinearInterpolator()
            // A repeatCount of 2 makes three left-right sweeps in total, which is why the delay
            // below multiplies by repeatCount + 1.
            repeatCount = 2
        }

        animatorH.duration = 1000
        animatorSetTotal.play(animatorSet).before(animatorH)
        animatorSetTotal.play(animatorSet2).after(animatorH)
        animatorSetTotal.start()
        // The delay is 500 + 500 + 1000 × 3 = 4000 ms and is handed to onEnd. The sequence runs
        // as: rise and grow, then shake sideways, then return.
        var delay = animatorSet.duration + animatorSet2.duration + animatorH.duration*(animatorH.repeatCount + 1)
        // Calls onEnd after the whole set finishes. The start, cancel and repeat events do
        // nothing.
        animatorSetTotal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                onEnd.invoke(delay)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }

    /**
     * Flies a chip copy from the chip button to a random spot inside the tapped area.
     */
    private fun coinMoveToSpace(target: View) {
        val margin = SmartUtil.dp2px(2f)
        val view = makeCoinView()
        val rectBet0 = IntArray(2)
        val rectChip0 = IntArray(2)
        target.getLocationInWindow(rectBet0)
        requireView().findViewById<TextView>(R.id.tvCoin).getLocationInWindow(rectChip0)
        // Keeps the chip fully inside the area with a 2dp inset. For example, with an area at
        // x=100 and 80 px wide, a chip 30 px wide and a 4 px margin, x is picked from 104..146.
        val start_x = rectBet0[0] + margin
        val end_x = rectBet0[0] + target.width - requireView().findViewById<TextView>(R.id.tvCoin).width - margin

        val x = (start_x..end_x).random()

        val start_y = rectBet0[1] + margin
        val end_y = rectBet0[1] + target.height - requireView().findViewById<TextView>(R.id.tvCoin).height - margin
        val y = (start_y..end_y).random()

        // 创建动画集合
        val animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    rectChip0[0].toFloat(),
                    x.toFloat()
                ),
                ObjectAnimator.ofFloat(view, "translationY", rectChip0[1].toFloat(), y.toFloat()),
            )
            duration = 500
        }
        animatorSet.start()
    }

    /**
     * Inflates with the container as parent so the layout params resolve, then adds the view by
     * hand. The chip copies the text, color and background of the chip button, so it shows the
     * value and color of the current denomination.
     */
    private fun makeCoinView(): View {
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.game_layout_coin_view, requireView().findViewById(R.id.flBetCoinContainer), false
        ) as TextView
        view.isClickable = false
        requireView().findViewById<FrameLayout>(R.id.flBetCoinContainer).addView(view)

        // 获取并设置 tvCoin 的属性
        dialog?.findViewById<TextView>(R.id.tvCoin)?.let { tvCoin ->
            view.text = tvCoin.text
            view.setTextColor(tvCoin.currentTextColor)
            view.background = tvCoin.background
        }
        return view
    }


    /**
     * Removes every chip view and drops every pending tap. It runs both from the clear icon and
     * after a successful bet.
     */
    fun doEmpty() {
        requireView().findViewById<FrameLayout>(R.id.flBetCoinContainer).removeAllViews()
        mBetList.clear()
   }

    /**
     * Merges the taps per key in the order each key was first tapped. For example, taps of 2 and 2
     * on big and 5 on small give "zonghe_da:4;zonghe_xiao:5;".
     */
    private fun onBet() {
        //下注
        //按 key 合并下注金额
        val resultMap = LinkedHashMap<String?, MutableList<BetItemInfo>>()
        mBetList.forEach { betItemInfo ->
            val key = betItemInfo.key
            if (resultMap[key] == null) {
                resultMap[key] = mutableListOf()
            }
            resultMap[key]?.add(betItemInfo)
        }
        var totalBetItemInfo = mutableListOf<BetItemInfo>()
        resultMap.forEach { entity ->
            var totalCoin = 0L
            entity.value.forEach { betItemInfo ->
                totalCoin += betItemInfo.coin
            }
            val element = BetItemInfo()
            element.key = entity.key
            element.coin = totalCoin
            totalBetItemInfo.add(element)
        }

        // BetHelper.canBet receives the round, the balance, the raw total and the merged list, and
        // decides whether to send anything.
        val canBet = BetHelper.canBet(
            context,
            mBetGameInfo?.current_round,
            UserLiveData.get().value?.balance ?: 0.0,
            compute(), totalBetItemInfo
        )
        if (canBet) {
            var bets_info = StringBuilder()
            totalBetItemInfo.forEach {
                bets_info.append(it.key)
                bets_info.append(":")
                bets_info.append(it.coin)
                bets_info.append(";")
            }
            // Nothing is sent when the current round has no number.
            mBetGameInfo?.current_round?.number?.let { number ->
                mViewModel.bet(
                    liveUid,
                    gameType,
                    "zonghe",
                    number,
                    bets_info.toString(),
                    1
                ) {
                    // Chips and pending taps are cleared only on success. After a failure they
                    // stay so the user can retry.
                    if (it) {
                        doEmpty()
                        Toaster.show(R.string.game_bet_success)
                    }
                }
            }
        }
    }
}
