/*
 * Drives a betting screen: it loads a game's play types and odds from the view model, renders one
 * BettingBarView per play type, tracks the player's picks and shows the stake total as count times
 * the chosen coin. Picks live in mSelectedMap, keyed by item key, and compute, generateBetItemList
 * and the 4D checks all read that map. A round header counts down from the server's countdown
 * until the round locks. WebSocket events then roll the current round forward or lock it, and
 * showHeader redraws the header. initView registers the socket listener and onDestroy removes it
 * and cancels the timer.
 */
package com.selreria.game.feature.game.bet.v

import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.bet.betting.BettingItemViewDelegate
import com.selreria.game.staticvar.GameSession
import com.selreria.game.ui.widget.bet.BetHeaderView
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.game.utils.BetHelper
import com.selreria.game.utils.DateUtils
import com.selreria.game.utils.SharedPreferencesUtils
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px
import kotlinx.android.synthetic.main.game_activity_bets_main.*

import kotlin.random.Random

@Route(path = "/game/bets_main_activity")
class BetsMainActivity : BaseVMActivity<GameBetsMainViewModel>() {

    /**
     * Filled in by ARouter from the route extra before the view model loads, then replaced by the
     * game_type the server returns.
     */
    @Autowired(name = "arg_game_type")
    @JvmField
    var gameType: String = ""

    /**
     * Only one timer runs at a time: each time showHeader rebuilds it, it first cancels the old
     * one.
     */
    var mCountDownTimer: CountDownTimer? = null
    /**
     * The same BetTypeInfo objects as mBetGameInfo.odds, so flags such as isSelected and coin set
     * through either reference are shared.
     */
    var mInfo: List<BetTypeInfo>? = null
    /**
     * Coin per selection; initCoin replaces this default with the saved or first configured coin.
     */
    var mCoin: Long = 2L
    var mBetGameInfo: BetGameInfo? = null

    /**
     * Selected items keyed by BetItemInfo.key; a key that repeats across play types would hold
     * only one entry.
     */
    private val mSelectedMap = HashMap<String, BetItemInfo>()

    override fun viewModel(): Class<GameBetsMainViewModel> =
        GameBetsMainViewModel::class.java

    override fun layoutId(): Int = R.layout.game_activity_bets_main

    override fun initView() {
        WebSocketService.addListener(mWsListener)
        ivRandom.setOnClickListener {
            onMachineSelection()
        }
        ivClear.clickWithTrigger {
            doEmpty()
        }
        getToolbar().apply {
            val menuImageView = ImageView(this@BetsMainActivity).apply {
                setImageResource(R.mipmap.ic_menu)
            }
            // Pins the menu icon to the end of the toolbar, vertically centred and filling its
            // height.
            val layoutParams = Toolbar.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL)
            setPadding(SmartUtil.dp2px(10f), 0, SmartUtil.dp2px(20f), 0)
            menuImageView.clickWithTrigger {
                BetsMenuDialogFragment.newInstance(gameType)
                    .show(supportFragmentManager, "")
            }
            addView(menuImageView, layoutParams)
        }
        btnBet.clickWithTrigger {
            // With no user loaded the balance counts as 0, so BetHelper.canBet gets 0 as the
            // balance.
            val balance: Double = UserLiveData.get().value?.balance ?: .0
            val betItems: ArrayList<BetItemInfo> = generateBetItemList()
            // The confirm dialog opens only when there is a current round; a true result means the
            // bet went through, so the picks are cleared.
            if (BetHelper.canBet(this, mBetGameInfo?.current_round, balance, compute(), betItems)) {
                mBetGameInfo?.current_round?.let { round ->
                    BetConfirmDialogFragment(gameType, round, betItems) {
                        if (it) {
                            doEmpty()
                        }
                    }.show(supportFragmentManager, "BetConfirmDialogFragment")
                }
            }
        }
        tvBalance.clickWithTrigger {
            AppRouter.routeRechargeActivity(supportFragmentManager)
        }
        ImageLoader.displayCoinIcon(ivCoinIcon)
        updateBalance()
        initCoin()
    }

    override fun initViewModel(vm: GameBetsMainViewModel) {
        // The observers are attached before getGame and getBalance run, so their first results
        // reach the screen.
        vm.observeClientId(this)
        UserLiveData.get().observe(this) {
            updateBalance()
        }
        vm.betGameInfo.observe(this) {
            mBetGameInfo = it
            // A null game type from the server becomes an empty string, which later compares
            // unequal to any socket event's game.
            gameType = it.game_type ?: ""
            setCustomTitle(it.game_cname ?: "")
            showHeader(it.current_round, it.last_round)
            // Stamps each item with its parent play type key (used for 4D prefix matching) and the
            // current coin before the bars are built.
            it.odds?.let { odds ->
                odds.forEach { item ->
                    item.items?.forEach { betItemInfo ->
                        betItemInfo.betPlayKey = item.key
                        betItemInfo.coin = mCoin
                    }
                }
                mInfo = odds
                mBetGameInfo?.odds = mInfo
                val sonic4DOdds = mBetGameInfo?.sonic4DOdds
                // The 4D prize panel is shown only when the game info has sonic4DOdds.
                sonic4DOdds?.let { info ->
                    cl4DOdds.isVisible = true
                    tv4DOdds1.text =
                        "${GameSession.getLang("prize_level_4d")}:${info.prize_level_4d}"
                    tv4DOdds2.text =
                        "${GameSession.getLang("prize_level_3d")}:${info.prize_level_3d}"
                    tv4DOdds3.text =
                        "${GameSession.getLang("prize_level_2d")}:${info.prize_level_2d}"
                    tv4DOdds4.text =
                        "${GameSession.getLang("prize_level_4dbb")}:${info.prize_level_4dbb}"
                }
                mInfo?.let { info ->
                    showAllBettingBar(info)
                }
            }
        }
        vm.updateGameInfo.observe(this) {
            showHeader(it.current_round, it.last_round)
        }
        vm.getGame(gameType)
        vm.getBalance()
        // Writes the initial zero total into tvBettingAmount; the returned amount is not used
        // here.
        compute()
    }

    private fun initCoin() {
        tvCoin.clickWithTrigger {
            // The dialog callback restyles the coin chip, saves the coin, and re-stamps every item
            // so later bet items carry the new stake.
            ChangeCoinDialogFragment(mCoin, false, object : ChangeCoinDialogFragment.Callback {
                override fun onCallback(coin: Long) {
                    mCoin = coin
                    val coins = GameSession.cpGameConfig?.bet?.coins
                    val btnTextColor: Int = ResUtils.color(
                        BetHelper.coinColorId(mCoin, coins)
                    )
                    tvCoin.setTextColor(btnTextColor)
                    tvCoin.setBackgroundResource(BetHelper.coinResId(mCoin, coins))
                    tvCoin.text = MoneyFormat.formatKMLong(mCoin)
                    SharedPreferencesUtils.saveSelectedCoin(this@BetsMainActivity, mCoin)
                    mInfo?.forEach { item ->
                        item.items?.forEach { betItemInfo ->
                            betItemInfo.coin = mCoin
                        }
                    }
                    compute()
                }
            }).show(supportFragmentManager, "")
        }
        // A saved value of 0 or less counts as none: the first configured coin is used, or the
        // default 2 when the list is missing or empty.
        var coin = SharedPreferencesUtils.getSelectedCoin(this@BetsMainActivity)
        val coins = GameSession.cpGameConfig?.bet?.coins
        if (coin <= 0) {
            coin = coins?.takeIf { it.isNotEmpty() }?.let { it[0] } ?: mCoin
        }
        mCoin = coin
        val btnTextColor: Int = ResUtils.color(
            BetHelper.coinColorId(mCoin, coins)
        )
        tvCoin.setTextColor(btnTextColor)
        tvCoin.setBackgroundResource(BetHelper.coinResId(mCoin, coins))
        tvCoin.text = MoneyFormat.formatKMLong(mCoin)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        // The listener is removed so socket messages stop reaching a destroyed screen.
        WebSocketService.removeListener(mWsListener)
    }

    internal fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        currentRound?.let {
            val currentRoundTitle =
                getString(R.string.game_current_round, it.number)
            // countdown is in seconds, with null read as 0; for example a countdown of 90 gives a
            // 90,000 ms timer that ticks once a second.
            val delayMs = (it.countdown ?: 0) * 1000L
            // Any pending delayed state refresh is dropped, since this call decides the header
            // state again from fresh round data.
            mViewModel.cancelDelayUpdateGameState()
            if (it.is_locking == false && delayMs > 0) { // 显示最近一次开奖的期号和中奖内容
                headerView.showLastRound(
                    gameType,
                    getString(R.string.game_last_round, lastRound?.number),
                    lastRound?.draw,
                    lastRound?.number,
                )
                headerView.showBettingAble(currentRoundTitle, null)
                mCountDownTimer?.cancel()
                mCountDownTimer = (object : CountDownTimer(delayMs, 1000) {
                    override fun onFinish() {
                        // The flag is written onto the shared round object, so later showHeader
                        // calls with the same data take the locked branch.
                        it.is_locking = true
                        onClosing(currentRoundTitle)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Each tick shows the remaining whole seconds, e.g. 61,500 ms remaining is
                        // formatted from 61 seconds.
                        it.is_locking = false
                        // 更新投注界面的标题
                        headerView.showBettingAble(
                            currentRoundTitle,
                            DateUtils.formatBySeconds(millisUntilFinished / 1000)
                        )
                    }
                }).apply {
                    start()
                }
            } else { // 已封盘，显示开奖中的界面
                mCountDownTimer?.cancel()
                onClosing(currentRoundTitle)
            }
        }
    }

    /**
     * Shows the drawing and stop-betting states and asks the view model for a delayed game-state
     * update; the updateGameInfo observer passes new round data back into showHeader.
     */
    internal fun onClosing(currentRoundTitle: String) {
        headerView.showInTheLottery(
            currentRoundTitle, getString(R.string.game_in_the_lottery)
        )
        headerView.showCloseBetting(
            currentRoundTitle, getString(R.string.game_stop_betting_dit)
        )
        mViewModel.delayUpdateGameState(gameType)
    }

    private val mWsListener = object : WSListener {
        // The Gson instance is created once with the listener and reused for every message.
        val gson = SerializableManger.getFaultTolerantGson()
        override fun onMessage(msg: String) {
            // Parsing runs on the socket callback thread; all view and round updates are moved to
            // the UI thread.
            val event = gson.fromJson(msg, BetWSEvent::class.java)
            runOnUiThread {
                val eventCode = event.action
                // Round events apply only when their game matches this screen's gameType; events
                // for other games are ignored.
                event?.content?.takeIf { gameType == it.game }?.let { content ->
                    if (eventCode == MessageActionEnum.GAME_DO_AWARD.value()) { // 开奖
                        mBetGameInfo?.last_round?.number = content.game_number
                        mBetGameInfo?.last_round?.draw = content.cards
                        mBetGameInfo?.current_round?.let {
                            Toaster.show(getString(R.string.game_the_number_of_phases_has_changed, content.next_round_game_number))
                            // The current round object is moved to the next round's number, draw
                            // time and countdown and unlocked, so the next showHeader starts a new
                            // countdown.
                            it.number = content.next_round_game_number
                            it.draw_at = content.next_round_draw_at
                            it.countdown = content.next_round_countdown
                            it.is_locking = false
                        }
                        // When BetHelper.getAnimals maps the finished and next round numbers to
                        // different values for LIU_HE_CAI, the whole game is reloaded rather than
                        // just redrawing the header.
                        if (GameTypeEnum.LIU_HE_CAI.value() == gameType
                            && isNewYear(content.game_number, content.next_round_game_number)) {
                            // 六合彩生肖年份变化时重新获取游戏信息
                            mViewModel.getGame(gameType)
                        } else {
                            showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
                        }
                    } else if (eventCode == MessageActionEnum.GAME_LOCK_AWARD.value()) { // 封盘
                        // Locking the round makes showHeader cancel the countdown and switch to
                        // the closing view.
                        mBetGameInfo?.current_round?.is_locking = true
                        showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
                    }
                }
                // Balance changes are acted on for every message with this action, whatever game
                // it names.
                if (eventCode == MessageActionEnum.AMOUNT_CHANGE.value()) {
                    mViewModel.getBalance(2L)
                }
            }
        }
    }

    internal fun isNewYear(gameNumber: String?, nextRoundGameNumber: String?): Boolean {
        // True when BetHelper.getAnimals gives different results for the two round numbers; two
        // nulls that map to equal values count as no change.
        return BetHelper.getAnimals(gameNumber) != BetHelper.getAnimals(nextRoundGameNumber)
    }

    private fun updateBalance() {
        val value = UserLiveData.get().value
        tvBalance.text = value?.formatBalance()
    }

    /**
     * Bars are matched to play types by child index, so the existing views are reused on later
     * calls; a missing child, or one that is not a BettingBarView, gets a new bar added at the
     * end.
     */
    private fun showAllBettingBar(info: List<BetTypeInfo>) {
        for (index in 0 until info.size) {
            val item: BetTypeInfo = info[index]
            val layoutManager: GridLayoutManager = BetHelper.getBetItemLayoutManager(
                this,
                item.key,
                gameType
            )
            val itemDecoration = getItemDecoration(item, layoutManager)
            val wagerModel = llBetContent.getChildAt(index)
            var playBar: BettingBarView
            // A new bar is built if the child at this index is missing or is some other view.
            if (wagerModel == null || wagerModel !is BettingBarView) {
                playBar = BettingBarView(this)
                llBetContent.addView(playBar)
            } else {
                playBar = wagerModel
            }
            val betTypeKey = item.key
            // Play types without a key are skipped, leaving their bar without items.
            betTypeKey?.let {
                showItemBettingBar(
                    playBar,
                    item, layoutManager, betTypeKey, itemDecoration
                )
            }
        }
    }

    /**
     * Spreads the spare width evenly between columns. Example: a 1080 px screen at 3x density
     * gives sub 1080−168 = 912; five 40 dp columns take 600, so each of the 4 gaps is (912−600)/4
     * = 78 px.
     */
    private fun getItemDecoration(
        item: BetTypeInfo,
        layoutManager: GridLayoutManager
    ): RecyclerView.ItemDecoration? {
        // No key means no decoration, and showItemBettingBar then adds none.
        val key = item.key ?: return null
        val sub = (ScreenUtils.getScreenWidth() - dp2px(56f)).toFloat()
        val spanCount = layoutManager.spanCount
        val spanDecorationOffSetWidth = (
            if (key == BetTypeEnum.DUAN_PAI.value()) dp2px(74f)
            else if (key == BetTypeEnum.QUAN_WEI.value())
                resources.getDimensionPixelSize(R.dimen.game_three_dice_width) else dp2px(40f)
        ) * spanCount
        val spanCount2 = spanCount - 1
        val spanDecorationOffSet =
            if (spanCount2 > 0) ((sub - spanDecorationOffSetWidth) / spanCount2).toInt() else 0
        return SCommonItemDecoration.builder()
            .type(0)
            .prop(
                spanDecorationOffSet,
                dp2px(15f),
                false, false
            )
            .buildType()
            .build()
    }

    private fun showItemBettingBar(
        bettingBar: BettingBarView?,
        betTypeInfo: BetTypeInfo,
        layoutManager: RecyclerView.LayoutManager,
        betTypeName: String,
        itemDecoration: RecyclerView.ItemDecoration?,
    ) {
        if (bettingBar == null) return
        BetHelper.getBetTypeNameForPlayBar(betTypeInfo.key, mBetGameInfo?.game_type)?.let {
            bettingBar.showTitle(it)
        }
        betTypeInfo.items?.let { list ->
            bettingBar.isVisible = true
            bettingBar.setLayoutManager(layoutManager)
            val adapter = MultiTypeAdapter()
            // Click callback: selecting an item in 4D first drops other picks under the same play
            // key, then records it; deselecting removes it; the total is recomputed either way.
            adapter.register(
                BetItemInfo::class.java, BettingItemViewDelegate(betTypeName) { item ->
                    val key = item?.key
                    val playKey = item?.betPlayKey
                    key?.let {
                        if (item?.isSelected == true) {
                            handle4DItemSelected(playKey)
                            mSelectedMap[it] = item
                        } else {
                            mSelectedMap.remove(it)
                        }
                    }
                    compute()
                }
            )
            bettingBar.setAdapter(adapter)
            itemDecoration?.let { itemDecoration ->
                bettingBar.addItemDecoration(itemDecoration)
            }
            // The adapter shows the shared BetItemInfo objects, so their isSelected flags decide
            // which cells draw as selected.
            adapter.items = list
            adapter.notifyDataSetChanged()
        }
    }

    internal fun compute(): Double {
        // In 4D the four positions make one combined bet, so the count is 1 only when every play
        // type has a pick; otherwise each selected item counts once.
        val count = if (GameTypeEnum.getGameTypeValue(gameType)
            == GameTypeEnum.SONIC4D.value()
        ) {
            if (isCheckAll4DItem()) 1 else 0
        } else {
            mSelectedMap.size
        }
        // For example 3 picks at coin 2 give a total of 6; a 4D game with all positions picked at
        // coin 5 gives 5.
        val total = count.times(mCoin)
        tvBettingAmount.text = getString(
            R.string.game_bets_total,
            count.toString(),
            MoneyFormat.format(total.toString())
        )
        return total.toDouble()
    }

    private fun onMachineSelection() {
        // Clears the previous picks first, then chooses one random item per non-empty play type.
        doEmpty()
        mInfo?.forEach { item ->
            item.items?.takeIf { it.isNotEmpty() }?.let { betItems ->
                val randomIndex = Random.nextInt(0, betItems.size)
                if (randomIndex >= 0) {
                    betItems[randomIndex].apply {
                        val itemKey = key ?: ""
                        // Items with a null or empty key are not picked, so that play type stays
                        // unselected.
                        if (itemKey.isNotEmpty()) {
                            isSelected = true
                            mSelectedMap[itemKey] = this
                        }
                    }
                }
            }
        }
        // The bars are rebuilt so the new isSelected flags appear on screen.
        mInfo?.let {
            showAllBettingBar(it)
        }
        compute()
    }

    internal fun doEmpty() {
        // Flags are reset on the stored items before the map is emptied; clearing the entry set
        // empties mSelectedMap itself.
        val entrySet = mSelectedMap.entries
        entrySet.forEach {
            it.value.isSelected = false
        }
        entrySet.clear()
        // When no odds have loaded yet the bars are left alone and the total is not recomputed.
        mInfo?.let {
            showAllBettingBar(it)
            compute()
        }
    }

    internal fun generateBetItemList() = ArrayList<BetItemInfo>().apply {
        if (GameTypeEnum.getGameTypeValue(gameType)
            == GameTypeEnum.SONIC4D.value()
        ) {
            // Nothing is produced in 4D until every position has a pick, matching the 0 count in
            // compute.
            if (isCheckAll4DItem()) {
                // 4D 玩法：把四个位置选中的号码合并成一注
                var selectedItem: BetItemInfo? = null
                val key = Array(4) { "" }
                for (entry in mSelectedMap.entries) {
                    if (selectedItem == null) {
                        // The first entry HashMap iteration reaches is cloned, and its fields
                        // other than key and betPlayKey carry into the combined bet.
                        selectedItem = entry.value.clone()
                    }
                    when {
                        // Each position takes the last character of its selected key; e.g. keys
                        // ending in 7, 0, 3 and 9 for positions 1 to 4 join below into "7&0&3&9".
                        entry.key.startsWith("4d_qiu1") ->
                            key[0] = entry.key.last().toString()
                        entry.key.startsWith("4d_qiu2") ->
                            key[1] = entry.key.last().toString()
                        entry.key.startsWith("4d_qiu3") ->
                            key[2] = entry.key.last().toString()
                        entry.key.startsWith("4d_qiu4") ->
                            key[3] = entry.key.last().toString()
                    }
                }
                selectedItem?.let {
                    it.key = ""
                    key.forEachIndexed { index, s ->
                        it.key += "${s}${if (index == key.lastIndex) "" else "&"}"
                    }
                    // The combined bet uses the 4D odds' play key instead of any single position's
                    // key.
                    it.betPlayKey = mBetGameInfo?.sonic4DOdds?.betPlayKey
                    add(it)
                }
            }
        } else {
            // Outside 4D each pick becomes its own bet item, cloned so the dialog's list does not
            // share objects with the screen.
            for (entry in mSelectedMap.entries) {
                add(entry.value.clone())
            }
        }
    }

    // 每种玩法都至少选中了一项时返回 true
    private fun isCheckAll4DItem(): Boolean {
        // A play type counts as covered when any selected key starts with its key; the first
        // uncovered type returns false at once, and an empty or null odds list also gives false.
        var result = false
        mInfo?.forEach { betTypeInfo ->
            var isAllChecked = false
            val key = betTypeInfo.key
            mSelectedMap.entries.forEach { entry ->
                if (key != null && entry.key.startsWith(key)) {
                    isAllChecked = true
                }
            }
            if (!isAllChecked) {
                return false
            } else {
                result = true
            }
        }
        return result
    }

    /**
     * Keeps at most one pick per 4D position: earlier picks whose keys start with this play key
     * are unselected and removed, and the bars are redrawn, before the caller stores the new pick.
     */
    private fun handle4DItemSelected(betPlayKey: String?) {
        if (GameTypeEnum.getGameTypeValue(gameType)
            == GameTypeEnum.SONIC4D.value()) {
            val keys = ArrayList<String>()
            mSelectedMap.entries.forEach {
                if (betPlayKey != null && it.key.startsWith(betPlayKey)) {
                    keys.add(it.key)
                }
            }
            if (keys.isNotEmpty()) {
                keys.forEach {
                    mSelectedMap[it]?.isSelected = false
                    mSelectedMap.remove(it)
                }
                mInfo?.let {
                    showAllBettingBar(it)
                }
            }
        }
    }
}
