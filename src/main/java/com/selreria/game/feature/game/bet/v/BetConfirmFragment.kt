/*
 * Shows a confirmation screen for a list of bet items before they are placed: it lets the user
 * remove items, edit each stake, pick a multiple and see the total, then submits the bet. All
 * inputs that can be bundled live in the fragment arguments and are read back through properties,
 * so they survive recreation. initView builds the list, the limits and the multiple buttons, and
 * initViewModel then starts the round countdown and the first total. A WebSocket listener moves
 * the round forward on award or lock events and refreshes the balance, while onBet packs the items
 * into two strings for the view model.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.BetsSelectItemView
import com.selreria.game.staticvar.GameSession
import com.selreria.game.utils.BetHelper
import com.selreria.game.utils.DateUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import kotlinx.android.synthetic.main.game_fragment_bet_confirm.*

/**
 * 下注确认界面
 */
class BetConfirmFragment() : BaseVMFragment<GameBetsMainViewModel>(), View.OnClickListener {

    // Packs every bundleable input into arguments so the system can rebuild the fragment through
    // the no-argument constructor; dilaog and callback are kept only in fields, so after a rebuild
    // callback is null and dilaog falls back to the parent fragment.
    constructor(
        gameType: String,
        round: BetRound,
        betItemList: MutableList<BetItemInfo>,
        liveUid: String = "0",
        mMultiple: Int = 1,
        dilaog: DialogFragment? = null,
        isBlackStyle: Boolean = false,
        callback: ((success: Boolean) -> Unit)? = null
    ) : this() {
        // The items are copied into a new ArrayList, so swipe removals act on that list and not on
        // the caller's list object.
        arguments = bundleOf("arg_game_type" to gameType, "arg_round" to round, "arg_live_uid" to liveUid,
            "arg_multiple" to mMultiple, "arg_black_style" to isBlackStyle)
            .apply { putParcelableArrayList("arg_bet_items", ArrayList(betItemList)) }
        this.dilaog = dilaog
        this.callback = callback
    }

    // Each property reads arguments on every access; the !! makes a missing key fail right here,
    // for example when the fragment is built with the no-argument constructor alone.
    private val gameType get() = requireArguments().getString("arg_game_type")!!
    // The setter writes back into arguments, so a newer round received from the view model or the
    // socket is the one kept across recreation.
    private var round: BetRound
        get() = requireArguments().getParcelable("arg_round")!!
        set(value) = requireArguments().putParcelable("arg_round", value)
    private val betItemList get() = requireArguments().getParcelableArrayList<BetItemInfo>("arg_bet_items")!!
    private val liveUid get() = requireArguments().getString("arg_live_uid")!!
    // Defaults to 1 from the constructor; updateMultiple writes the chosen value back here so the
    // same button is checked again after a rebuild.
    private var mMultiple: Int
        get() = requireArguments().getInt("arg_multiple")
        set(value) = requireArguments().putInt("arg_multiple", value)
    // After a rebuild, the dialog this fragment lies in is its parent.
    private var dilaog: DialogFragment? = null
        get() = field ?: parentFragment as? DialogFragment
    private val isBlackStyle get() = requireArguments().getBoolean("arg_black_style")
    private var callback: ((success: Boolean) -> Unit)? = null

    // Owned by this fragment: updateRoundState replaces it on each round, and onDestroy cancels it
    // so its callbacks stop touching views and the view model.
    private var mCountDownTimer: CountDownTimer? = null
    // Multiples as strings from the game config; entry i labels and backs the i-th radio button,
    // and only the first five have buttons.
    private val multipleArray: MutableList<String> = ArrayList()
    override fun viewModel(): Class<GameBetsMainViewModel> = GameBetsMainViewModel::class.java
    private val multiTypeAdapter = MultiTypeAdapter()
    // Per-item stake limits; they stay at 2 and Long.MAX_VALUE unless the game config gives its
    // own values in initView.
    private var minLimitCostInSingle = 2L
    private var maxLimitCostInSingle = Long.MAX_VALUE

    // Registered here and removed in onDestroy; the handlers reach views through ?. so a message
    // arriving without a view does nothing to them.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WebSocketService.addListener(mEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        WebSocketService.removeListener(mEventListener)
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    override fun getLayoutId(): Int = R.layout.game_fragment_bet_confirm

    // initMultiple must run after the config block below, because it reads multipleArray, which
    // that block fills.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (isBlackStyle) {
            tvTitle.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            llRoot.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.game_shape_live_dialog_bg, null)
            llBottom.setBackgroundColor(ResUtils.color(R.color.game_color_f2343434))
            tvTotalBets.setTextColor(Color.parseColor("#FF0000"))
            tvBetIssue.setTextColor(Color.WHITE)
            tvBalance.setTextColor(Color.WHITE)
            // Restyles every RadioButton child of the multiple group; other child views are
            // skipped by the safe cast.
            for (i in 0 until rgBetMultiple.childCount) {
                val button = rgBetMultiple[i] as? RadioButton
                button?.apply {
                    setTextColor(
                            ResourcesCompat.getColor(resources, R.color.theme_colorWhite, null)
                    )
                    background = ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.game_selector_bg_bet_multiple_black_style,
                            null
                    )
                }
            }
            rvBetSelect.setBackgroundColor(ResUtils.color(R.color.game_color_f2343434))
        }
        rvBetSelect?.apply {
            val dividerLine = VerticalDecoration()
            dividerLine.setDividerHeight(SmartUtil.dp2px(1f))
            if (isBlackStyle) {
                dividerLine.setColor(ResUtils.color(R.color.theme_colorActionDialogPartingLine))
            } else {
                dividerLine.setColor(ResUtils.color(R.color.theme_colorPartingLine))
            }
            dividerLine.setMargin(SmartUtil.dp2px(15f))
            addItemDecoration(dividerLine)
        }
        val cpGameConfig = GameSession.cpGameConfig
        // With no config the defaults stay, and each null field keeps its own default, e.g. a null
        // min_single_chip leaves the minimum at 2.
        if (cpGameConfig != null) {
            cpGameConfig.bet?.let {
                minLimitCostInSingle = it.min_single_chip ?: minLimitCostInSingle
                maxLimitCostInSingle = it.max_single_chip ?: maxLimitCostInSingle
                // A non-null list replaces the multiples wholesale; when it is null the array
                // stays empty and initMultiple hides the whole group.
                it.multiple?.apply {
                    multipleArray.clear()
                    multipleArray.addAll(this)
                }
                Unit
            }
        }
        ivDialogClose?.setOnClickListener(this)
        btnBet?.setOnClickListener(this)
        multiTypeAdapter.register(BetItemInfo::class.java, BetsSelectItemView(isBlackStyle))
        rvBetSelect?.apply {
            layoutManager =
                    LinearLayoutManager(this@BetConfirmFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        rvBetSelect?.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(
                srcHolder: RecyclerView.ViewHolder,
                targetHolder: RecyclerView.ViewHolder
            ): Boolean {
                return true
            }

            // Swiping a row removes its item and notifies the adapter; the size check skips
            // positions that no longer exist, and compute refreshes the count and total either
            // way.
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
                val position: Int = srcHolder.adapterPosition
                if (betItemList.size > position) {
                    betItemList.removeAt(position)
                    multiTypeAdapter.notifyItemRemoved(position)
                }
                compute()
            }

        })
        rvBetSelect?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Tapping a row opens an amount dialog with a hint such as "2 - 1000"; an amount
                // of 1 or 1001 shows a toast and leaves the dialog open, while 50 becomes the
                // item's coin, redraws the row, updates the total and closes the dialog.
                AmountInputDialogFragment.newInstance(
                        ResUtils.string(R.string.game_modify_chips),
                        "$minLimitCostInSingle - $maxLimitCostInSingle",
                        { amount, dialog ->
                            when {
                                amount < minLimitCostInSingle -> {
                                    Toaster.show(
                                            ResUtils.string(R.string.common_input_correct_amount)
                                    )
                                }
                                amount > maxLimitCostInSingle -> {
                                    Toaster.show(
                                            ResUtils.string(R.string.common_input_correct_amount)
                                    )
                                }
                                else -> {
                                    // The list may have shrunk by a swipe while the dialog was
                                    // open, so the position is checked again before writing.
                                    if (betItemList.size > position) {
                                        betItemList[position].coin = amount
                                        multiTypeAdapter.notifyItemChanged(position)
                                        compute()
                                        dialog.dismiss()
                                    }
                                }
                            }
                        }
                ).show(childFragmentManager, "")
            }

        })
        rvBetSelect?.setItemViewSwipeEnabled(true)
        rvBetSelect?.adapter = multiTypeAdapter
        // The adapter holds the list itself, so a swipe removal keeps both in step.
        multiTypeAdapter.items = betItemList
        multiTypeAdapter.notifyDataSetChanged()
        ImageLoader.displayCoinIcon(ivCoinIcon)
        updateBalance()
        initMultiple()
    }

    // The balance observer follows the view lifecycle, while game info is observed with the
    // fragment itself as owner. After both are set up, the first countdown starts, a fresh balance
    // is requested and the first total is shown.
    override fun initViewModel(vm: GameBetsMainViewModel) {
        UserLiveData.get().observe(viewLifecycleOwner, Observer {
            updateBalance()
        })
        vm.updateGameInfo.observe(this, Observer {
            // A new current round replaces the stored one and restarts the countdown; a null round
            // leaves everything unchanged.
            it.current_round?.apply {
                round = this
                updateRoundState()
            }
        })
        updateRoundState()
        getBalance()
        compute()
    }

    private fun updateBalance() {
        tvBalance?.apply {
            // Shows nothing when no user value is loaded yet.
            text = UserLiveData.get().value?.formatBalance()
        }
    }

    private fun initMultiple() {
        if (multipleArray.isEmpty()) {
            rgBetMultiple?.visibility = View.GONE
        } else {
            // Falls back to the first button when no entry matches mMultiple; e.g. with
            // ["1","2","5"] and mMultiple 2 the second button is picked.
            var curBtn = rbBetMultiple1
            multipleArray.forEachIndexed { index, s ->
                if (s.isNotEmpty()) {
                    val title = ResUtils.string(R.string.game_bet_x_times, s)
                    // Indices past 4 have no button, so those entries are labelled nowhere.
                    val btn = when (index) {
                        0 -> rbBetMultiple1
                        1 -> rbBetMultiple2
                        2 -> rbBetMultiple3
                        3 -> rbBetMultiple4
                        4 -> rbBetMultiple5
                        else -> null
                    }
                    if (mMultiple == s.toInt()) {
                        curBtn = btn
                    }
                    btn?.text = title
                    btn?.visibility = View.VISIBLE
                }
            }
            // The listener is attached before a button is checked below, so that check fires it
            // and applies the starting multiple to the items and total.
            rgBetMultiple?.setOnCheckedChangeListener(object :
                    RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkId: Int) {
                    // Stays 1 when the entry for the checked button is empty, and also when the
                    // array is shorter than the button's index, which the catch below turns into a
                    // logged stack trace.
                    var multiple = 1
                    try {
                        when (checkId) {
                            R.id.rbBetMultiple1 -> {
                                if (multipleArray[0].isNotEmpty()) {
                                    multiple = multipleArray[0].toInt()
                                }
                            }
                            R.id.rbBetMultiple2 -> {
                                if (multipleArray[1].isNotEmpty()) {
                                    multiple = multipleArray[1].toInt()
                                }
                            }
                            R.id.rbBetMultiple3 -> {
                                if (multipleArray[2].isNotEmpty()) {
                                    multiple = multipleArray[2].toInt()
                                }
                            }
                            R.id.rbBetMultiple4 -> {
                                if (multipleArray[3].isNotEmpty()) {
                                    multiple = multipleArray[3].toInt()
                                }
                            }
                            R.id.rbBetMultiple5 -> {
                                if (multipleArray[4].isNotEmpty()) {
                                    multiple = multipleArray[4].toInt()
                                }
                            }
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    updateMultiple(multiple)
                }
            })
            curBtn?.isChecked = true
        }
    }

    // Shows the game name and round number, then either runs a countdown for an open round or
    // shows the stopped state.
    private fun updateRoundState() {
        tvBetIssue?.text =
                getString(
                        R.string.game_name_and_round,
                        BetHelper.getGameName(gameType),
                        round.number
                )
        // the timer keeps working on the round that was current when it was started
        val round = this.round
        // Seconds to milliseconds; a null countdown gives 0, which leads to the stopped branch,
        // e.g. 45 gives 45000 ms with a tick each second.
        val countdown = (round.countdown ?: 0) * 1000L
        // Drops any delayed state refresh queued by an earlier onFinish before a new decision is
        // made.
        mViewModel.cancelDelayUpdateGameState()
        // A timer runs only when is_locking is exactly false and time remains; a null lock flag
        // counts as stopped. If draw_at is null or not a number, nothing here runs, so the old
        // timer and text stay as they were.
        if (round.is_locking == false && countdown > 0) {
            round.draw_at?.toLong()?.let {
                mCountDownTimer?.cancel()
                mCountDownTimer = object : CountDownTimer(
                        countdown,
                        1000L
                ) {
                    // When time runs out the view model is asked to refresh the game state, which
                    // comes back through updateGameInfo with the next round.
                    override fun onFinish() {
                        mViewModel.delayUpdateGameState(gameType)
                        tvBetState?.text = getString(R.string.game_stop_betting)
                        round.is_locking = true
                    }

                    // Each tick shows whole seconds left, e.g. 44999 ms becomes 44 for
                    // formatBySeconds.
                    override fun onTick(millisUntilFinished: Long) {
                        round.is_locking = false
                        tvBetState?.text =
                                getString(R.string.game_opening_betting) + " " + DateUtils.formatBySeconds(
                                        (millisUntilFinished / 1000)
                                )
                    }

                }
                mCountDownTimer?.start()
            }
        } else {
            mCountDownTimer?.cancel()
            tvBetState?.text = getString(R.string.game_stop_betting)
        }
    }

    // Adds up each item's coin and multiplies by the current multiple, e.g. coins 10 and 20 at
    // multiple 2 give count 2 and total 60; an empty list gives 0. The total is returned for
    // onBet's balance check.
    private fun compute(): Double {
        val count = betItemList.size
        var per = 0.toDouble()
        betItemList.forEach {
            per += it.coin.toDouble()
        }
        val total = per * mMultiple
        tvTotalBets?.text =
                getString(
                        R.string.game_bets_total,
                        count.toString(),
                        MoneyFormat.format(total)
                )
        return total
    }

    // Stores the multiple, stamps it on every item so each row can show it, redraws the whole list
    // and recomputes the total.
    private fun updateMultiple(multiple: Int) {
        mMultiple = multiple
        betItemList.forEach {
            it.betMultiple = multiple
        }
        multiTypeAdapter.items = betItemList
        multiTypeAdapter.notifyDataSetChanged()
        compute()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivDialogClose -> {
                dilaog?.dismiss()
            }
            R.id.btnBet -> {
                onBet()
            }
        }
    }

    // BetHelper.canBet decides whether to go on, using the balance (0.0 when no user is loaded)
    // and the freshly computed total.
    private fun onBet() {
        val totalBets = compute()
        if (BetHelper.canBet(
                        context,
                        round,
                        UserLiveData.get().value?.balance ?: 0.0,
                        totalBets,
                        betItemList
                )
        ) {
            val betContent = StringBuilder()
            val betContentParams = StringBuilder()
            // Used as an ordered set: each non-blank play key appears once in betContent, in
            // first-seen order, e.g. "A;B;".
            val playKeyList = mutableMapOf<String, String>()
            betItemList.forEach {
                it.betPlayKey?.let { playKey ->
                    if (playKey.isNotBlank()) {
                        playKeyList[playKey] = playKey
                    }
                }
                // For that game type each entry gets its play key and "@" in front, so key "k"
                // with coin 10 becomes "p@k:10;" instead of "k:10;".
                if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
                    betContentParams.append("${it.betPlayKey}@")
                }
                betContentParams.append(it.key)
                betContentParams.append(":")
                betContentParams.append(it.coin)
                betContentParams.append(";")
            }
            playKeyList.entries.forEach {
                betContent.append(it.key)
                betContent.append(";")
            }
            // A round with no number is sent with an empty string.
            mViewModel.bet(
                    liveUid,
                    gameType,
                    betContent.toString(),
                    round.number ?: "",
                    betContentParams.toString(),
                    mMultiple
            ) {
                // The caller's callback always gets the result, but the toast and closing happen
                // only on success.
                callback?.invoke(it)
                if (it) {
                    Toaster.show(getString(R.string.game_bet_success))
                    dilaog?.dismiss()
                }

            }
        }
    }

    // Messages are parsed on the calling thread, and the UI work is posted through the activity;
    // with no activity attached the event is dropped.
    private val mEventListener = object : WSListener {
        val gson = SerializableManger.faultTolerantGson

        override fun onMessage(msg: String) {
            val info = gson.fromJson(msg, BetWSEvent::class.java)
            activity?.runOnUiThread {
                val action = info.action
                info?.content?.apply {
                    // Round changes apply only to events for this fragment's game type.
                    if (gameType == game) {
                        when (action) {
                            MessageActionEnum.GAME_DO_AWARD.value() -> {
                                // An award moves the stored round to the next round's number, draw
                                // time and countdown, opens it, and restarts the timer.
                                round.apply {
                                    number = next_round_game_number
                                    draw_at = next_round_draw_at
                                    countdown = next_round_countdown
                                    is_locking = false
                                }
                                updateRoundState()
                            }
                            MessageActionEnum.GAME_LOCK_AWARD.value() -> {
                                // A lock marks the round closed, so updateRoundState cancels the
                                // timer and shows the stopped text.
                                round.apply {
                                    is_locking = true
                                }
                                updateRoundState()
                            }
                        }
                    }
                }
                when (action) {
                    // A balance change is handled for any game and requests the balance with a
                    // delay of 2.
                    MessageActionEnum.AMOUNT_CHANGE.value() -> {
                        getBalance(2L)
                    }

                }
            }
        }
    }

    // A delay of 0 asks the view model for the balance at once.
    private fun getBalance(delay: Long = 0L) {
        mViewModel.getBalance(delay)
    }

}
