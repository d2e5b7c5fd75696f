/*
 * Shows a side-sheet for placing a bet on one or more selected game odds: the caller stores its
 * inputs in the companion object through newInstance, then showDialog blocks the dialog during
 * maintenance or for anchor sessions. onActivityCreated gets the view model, observes its
 * LiveData, wires the buttons and seeds the odds list from gameOddList. Each emission of that list
 * sets the stake range, header and rows and recalculates profit. A TextWatcher clamps typed stakes
 * into the range and passes them to the view model. The bet button packs every selection into
 * comma-joined parameters and posts the order, whose response closes the dialog.
 */
package com.selreria.betting.feature.betmain

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.BetMinMaxBean
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.betting.feature.betmain.itemview.BetSelectItemView
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.RESPONSE_CODE_SPORT_MAINTENANCE
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.extension.strToLong
import com.selreria.common.image.ImageLoader
import com.selreria.common.interfaces.DialogCallback
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Holds no dialog arguments of its own: every instance reads sportType, matchType, gameOddList and
 * the other inputs from the companion object. newInstance must run before the dialog is created,
 * or reading a lateinit field throws.
 */
class BettingDialog : BaseSideSheetDialog() {

    /**
     * Stake bounds taken from the bet settings by initAmountInput. Until the first odds list
     * arrives they are 0 and Double.MAX_VALUE. Both the amount watcher and the bet button check
     * against them.
     */
    private var minValue: Double = 0.0
    private var maxValue: Double = Double.MAX_VALUE

    /**
     * Created in initBetSelectList and refilled with the whole list on every odds-list emission.
     */
    private var mBetSelectAdapter: MultiTypeAdapter? = null

    private var mViewModel: BettingDialogModel? = null

    /**
     * Kept so that each call to initAmountInput can remove the previous watcher before adding a
     * new one, leaving one watcher on the input. While it is null, the next call counts as the
     * first init, which is when the follow-order stake is filled in.
     */
    private var mAmountWatcher: TextWatcher? = null

    override fun layoutId(): Int {
        return com.selreria.betting.R.layout.betting_frag_betting_dialog
    }

    override fun startLandscape() {
        activity
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so all observers below share one model.
        mViewModel = ViewModelProvider(this).get(BettingDialogModel::class.java)

        // The loading overlay follows the view lifecycle, while the other observers use the
        // fragment itself as owner.
        mViewModel?.mIsShowLoading?.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.GONE
            }
        }

        // Runs on the seeded list and on every later change, including swipe removals. A positive
        // mGateClosed is the number of closed gates and goes into the message; -1 means a single
        // bet is closed. Either case dismisses the sheet and shows a notice whose confirm button
        // calls refreshOdds. 0 shows nothing.
        mViewModel?.mGameOddList?.observe(this) { goList ->
            val gateClosed = mViewModel?.mGateClosed ?: 0
            if (gateClosed > 0) {
                dissmissDialog()
                showCloseDialog(ResUtils.string(R.string.betting_betting_gate_close, gateClosed))
            } else if (gateClosed == -1) {
                dissmissDialog()
                showCloseDialog(ResUtils.string(R.string.betting_betting_single_close))
            }

            @Suppress("UNCHECKED_CAST")
            initAmountInput(goList as List<GameOddBean>)
            initHeaderInfos(goList)

            // A full rebind is used because onSwiped edits the same list object in place, so there
            // is nothing to diff against.
            mBetSelectAdapter?.items = goList
            mBetSelectAdapter?.notifyDataSetChanged()

            // New odds change the potential profit even when the stake stays the same.
            mViewModel?.calProfit()
        }

        // Only the exact string "order success" counts as success. For gate orders the global gate
        // selection is cleared so that the next slip starts empty.
        mViewModel?.mOrderResp?.observe(this) { it ->
            if (it == "order success") {
                Toaster.show(R.string.betting_bet_success)
                if (matchType == MatchTypeEnum.GATE.value()) {
                    BetGateSelectModel.removeAllGate()
                }
                dissmissDialog()
            }
        }

        mViewModel?.toast?.observe(this) {
            Toaster.show(it)
        }

        mViewModel?.mProfitNum?.observe(this) {
            requireView().findViewById<TextView>(R.id.tvProfit).text = ResUtils.string(R.string.betting_bet_profit, MoneyFormat.format(it))
        }

        // When the countdown reaches 1, the refresh icon spins 360° over 500. The refresh button
        // below sets 1 directly, so it triggers the same spin.
        mViewModel?.mCountDown?.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBetCountDown).text = it.toString()
            if (it == 1)
                requireView().findViewById<ImageView>(R.id.ivBetRefresh).startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
        }

        ImageLoader.displayCoinIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))
        requireView().findViewById<TextView>(R.id.tvUserBalance).clickWithTrigger {
            AppRouter.routeRechargeActivity(childFragmentManager, requireActivity())
        }
        // Shows the formatted balance followed by " >", a hint that tapping it opens recharge.
        UserLiveData.get().observe(this) {
            requireView().findViewById<TextView>(R.id.tvUserBalance).text = buildString {
                append(MoneyFormat.format(it?.balance))
                append(" >")
            }
        }

        //dialog取消时清空输入框
        dialog?.setOnCancelListener { dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("") }

        requireView().findViewById<ImageView>(R.id.ivBetRefresh).clickWithTrigger {
            // Taps are ignored while MultClickUtil.isInDelay(5000) reports true, which limits how
            // often manual refreshes can be requested.
            if (MultClickUtil.isInDelay(5000)) {
                return@clickWithTrigger
            }
            mViewModel?.mCountDown?.setValue(1)
        }

        //赔率变化复选框
        (dialog?.findViewById<CheckBox>(R.id.tvBetAutoRefresh))?.setOnCheckedChangeListener { _, check ->
            if (check) {
                // The value sent as better_odds is "1" when the box is checked and "2" when not.
                // The bet button falls back to "1" if the model is missing.
                mViewModel?.mBetterOdds = "1"
            } else {
                mViewModel?.mBetterOdds = "2"
            }
        }

        //投注
        dialog?.findViewById<GradientRoundedButton>(R.id.cusvBetting)?.clickWithTrigger {
            val text = dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString()
            if (text.isBlank()) {
                Toaster.show(R.string.betting_input_amount)
                return@clickWithTrigger
            }
            // Only text that DigitalUtil accepts as a number is checked against the range.
            // Example: with a range of 10–5000, a stake of 5001 or 9 is rejected with a toast.
            if (DigitalUtil.isNumber(text)) {
                val value = text.toDouble()
                if (value > maxValue || value < minValue) {
                    Toaster.show(R.string.common_input_correct_amount)
                    return@clickWithTrigger
                }
            }
            // mutableMapOf keeps insertion order, so the empty placeholders fix where each key
            // sits; their values are replaced after the loop.
            mViewModel?.mGameOddList?.value?.let {goList ->
                val params = mutableMapOf<String, String>()
                params["order_type"] = matchType
                params["sport_type"] = sportType
                params["live_room_id"] = roomId
                params["anchor_show_id"] = anchorId
                params["stake"] = text
                params["odds_type"] = HandicapLiveData.get().value?.value().toString()
                params["match_id"] = ""
                params["play_id"] = ""
                params["trend"] = ""
                params["handicap"] = ""
                params["odds"] = ""
                params["extra"] = ""
                // Parallel arrays: index i in each one describes the same selection. Joining them
                // with commas gives fields such as match_id "11,12" for two selections.
                val matchArr = arrayOfNulls<String>(goList.size)
                val playArr = arrayOfNulls<String>(goList.size)
                val trendArr = arrayOfNulls<String>(goList.size)
                val handicapArr = arrayOfNulls<String>(goList.size)
                val oddArr = arrayOfNulls<String>(goList.size)
                val extraArr = arrayOfNulls<String>(goList.size)
                for (i in goList.indices) {
                    matchArr[i] = goList[i].matchId.toString()
                    playArr[i] = goList[i].gameId.toString()
                    trendArr[i] = goList[i].trend.toString()
                    handicapArr[i] = goList[i].handicap.toString()
                    oddArr[i] = goList[i].odd.toString()
                    // Dashes in extra become colons, so "2-1" is sent as "2:1". Values without a
                    // dash pass through unchanged.
                    var ss = goList[i].extra.toString()
                    if (ss.contains("-")) {
                        ss = ss.replace("-", ":")
                    }
                    extraArr[i] = ss
                }
                params["match_id"] = matchArr.joinToString(",")
                params["play_id"] = playArr.joinToString(",")
                params["trend"] = trendArr.joinToString(",")
                params["handicap"] = handicapArr.joinToString(",")
                params["odds"] = oddArr.joinToString(",")
                params["extra"] = extraArr.joinToString(",")
                params["better_odds"] = mViewModel?.mBetterOdds ?: "1"
                Log.d("okhttp-bettingddd", "params-=$params")
                // The response comes back through the mOrderResp observer above, which closes the
                // dialog on success.
                mViewModel?.postOrderCreate(params)
            }
        }

        // Creates the adapter and seeds the view model's odds list from gameOddList. That value
        // drives the mGameOddList observer, which fills the header, the stake range and the rows.
        initBetSelectList()
        // Applies the colour scheme and requests the balance shown by the UserLiveData observer.
        refreshInfos()

        mViewModel?.getLatestOdds(sportType, matchType)
    }

    /**
     * A mBgType of "1" selects the dark background, white text and dark input. Any other value,
     * including the default "0", selects the light scheme.
     */
    private fun initSkin() {
        if (mBgType == "1") {
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg)
                .setBackgroundResource(com.selreria.betting.R.drawable.betting_shape_betting_dialog_black)
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom)
                .setBackgroundColor(Color.parseColor("#F2343434"))
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                    .setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            } else {
                requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                    .setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg)
                .setBackgroundResource(com.selreria.betting.R.drawable.betting_shape_betting_dialog_bg)
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#666666"))
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#FF7474"))
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom)
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                .setBackgroundResource(R.drawable.betting_shape_amount_input_bg)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initHeaderInfos(goList: List<GameOddBean>) {
        // Any sport type not listed falls back to the football label.
        val sportName = when (sportType) {
            SportTypeEnum.ESPORTS.value() -> {
                ResUtils.string(R.string.betting_esports)
            }
            SportTypeEnum.TENNIS.value() -> {
                ResUtils.string(R.string.betting_tennis)
            }
            SportTypeEnum.BASKETBALL.value() -> {
                ResUtils.string(R.string.betting_basketball)
            }
            else -> {
                ResUtils.string(R.string.betting_football)
            }
        }

        when (matchType) {
            // Gate mode shows trash and add instead of close. Trash clears every gate selection
            // and closes the sheet, while add only closes it, leaving the selection in place.
            MatchTypeEnum.GATE.value() -> {
                requireView().findViewById<ImageView>(R.id.ivBettingTrash).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBettingAdd).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tvBettingClose).visibility = View.GONE
                //清空 关卡注单
                requireView().findViewById<ImageView>(R.id.ivBettingTrash).clickWithTrigger {
                    BetGateSelectModel.removeAllGate()
                    dissmissDialog()
                }
                //添加
                requireView().findViewById<TextView>(R.id.tvBettingAdd).clickWithTrigger {
                    dissmissDialog()
                }
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivBettingTrash).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvBettingAdd).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.tvBettingClose).visibility = View.VISIBLE
                //关闭
                requireView().findViewById<ImageView>(R.id.tvBettingClose).clickWithTrigger {
                    dissmissDialog()
                }
            }
        }

        // An empty list gives an empty game string instead of indexing into it.
        val gameStr = if (goList.isNotEmpty()) goList[0].gameStr else ""
        // Gate mode shows the number of selections. Early and today show the game string. Every
        // other type appends the first selection's extra when showCurSore is true, e.g. a game
        // string "A vs B" with extra "1-0" becomes "A vs B(1-0)".
        val gameName = when (matchType) {
            MatchTypeEnum.GATE.value() -> ResUtils.string(R.string.betting_gate_num, goList.size)
            MatchTypeEnum.EARLY.value() -> gameStr.toString()
            MatchTypeEnum.TODAY.value() -> gameStr.toString()
            else -> {
                if (goList.isNotEmpty() && goList[0].showCurSore == true) {
                    //显示当前比分时拼接 extra
                    "$gameStr(${goList[0].extra})"
                } else {
                    gameStr.toString()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvGameName).text = "$sportName-$gameName"

        //设置玩法列表的高度，超过 4 条时固定为 200dp
        if (goList.size > 4) {
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. Assigning layoutParams back
            // to the view makes it lay out again at the new size.
            dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams?.apply {
                width = -1
                height = SmartUtil.dp2px(200f)
            }.apply {
                dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams = this
            }
        } else {
            dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams?.apply {
                width = -1
                height = -2
            }.apply {
                dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams = this
            }
        }
    }

    /**
     * Called once from onActivityCreated, after the list has been set up.
     */
    private fun refreshInfos() {
        initSkin()
        mViewModel?.getBalance()
    }

    private fun initBetSelectList() {
        // The list uses a linear layout manager, so the touch callback below takes its non-grid
        // branch.
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.setHasFixedSize(true)
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutManager = LinearLayoutManager(context)
        mBetSelectAdapter = MultiTypeAdapter()
        // The row view receives the colour scheme, sport type and match type. Its click listener
        // does nothing.
        mBetSelectAdapter?.register(GameOddBean::class.java, BetSelectItemView(mBgType, sportType, matchType, object :
            OnGameItemClickListener<GameOddBean> {
            override fun onItemClick(bean: GameOddBean, position: Int) {
            }
        }
        ))
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.adapter = mBetSelectAdapter

        mViewModel?.mGameOddList?.value = gameOddList
        // Drag and swipe are attached only when more than one selection is shown at creation time.
        if (gameOddList.size > 1) {
            val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
                // 设置滑动类型标记
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // 线性列表可上下拖动、左滑删除
                    return if (recyclerView.layoutManager is GridLayoutManager || recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        // Grid layouts could be dragged in four directions with swipe turned off.
                        // Linear lists can be dragged up or down and swiped left.
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                    } else {
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT)
                    }
                }

                // 当滑动时候会调用该方法
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // A swipe unmarks the selection in the global gate model and removes it from
                    // the list. If fewer than two remain the sheet closes, e.g. 3 → 2 keeps it
                    // open and 2 → 1 closes it. Setting the same list back on the LiveData re-runs
                    // the observer so that the rows and profit refresh.
                    val position = viewHolder.adapterPosition
                    mViewModel?.mGameOddList?.value?.let { list ->
                        BetGateSelectModel.onGateOddItemClick(list[position]) //标记去掉选中单关
                        (list as MutableList<GameOddBean>).removeAt(position)
                        if (list.size < 2) {
                            dissmissDialog() //小于两条退出页面
                        }
                        mViewModel?.mGameOddList?.value = list
                    }
                }

                // 当上下拖动时会走该方法
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return true
                }
            }
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(dialog?.findViewById(R.id.rvBetSelectList))
        }
    }

    //初始化输入金额信息
    private fun initAmountInput(goList: List<GameOddBean>) {

        // Stake limits come from the first selection's gameId and the settings for sportType. Gate
        // uses the single bean `4`. Early, today and every other type look up gameId in `3`, `2`
        // and `1`. A missing entry falls back to a default BetMinMaxBean.
        val gameId = goList[0].gameId

        val rangeBean = when (matchType) {
            MatchTypeEnum.GATE.value() -> {
                BetsStaticVar.mBetSettingMap[sportType]?.`4` ?: BetMinMaxBean()
            }
            MatchTypeEnum.EARLY.value() -> {
                BetsStaticVar.mBetSettingMap[sportType]?.`3`?.get(gameId) ?: BetMinMaxBean()
            }
            MatchTypeEnum.TODAY.value() -> {
                BetsStaticVar.mBetSettingMap[sportType]?.`2`?.get(gameId) ?: BetMinMaxBean()
            }
            else -> {
                BetsStaticVar.mBetSettingMap[sportType]?.`1`?.get(gameId) ?: BetMinMaxBean()
            }
        }
        val min = rangeBean.bet_min.toString()
        val max = rangeBean.bet_max.toString()

        minValue = min.toDouble()
        maxValue = max.toDouble()

        // The hint shows the range as whole numbers, e.g. "10-5000".
        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.hint = "${min.strToLong()}-${max.strToLong()}"

        //金额输入框监听
        val isFirstInit = mAmountWatcher == null
        // Removing the old watcher first keeps repeated odds emissions from stacking listeners on
        // the same input.
        mAmountWatcher?.let { dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val value = s.toString().trim()

                // More than two decimals are cut to two, so "12.345" becomes "12.34". setText
                // calls this watcher again with the shorter text, and that call then takes the
                // numeric branch. The early return skips handling the longer value.
                if (value.contains(".") && value.length - 1 - value.indexOf(".") > 2) {

                    val finalText: CharSequence = value.subSequence(0, value.indexOf(".") + 3)

                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(finalText)
                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(finalText.length)
                    return
                }

                // Empty text leaves mAmount unchanged. A number above max is replaced by max, e.g.
                // 6000 with max 5000 becomes "5000.0" and mAmount 5000. Text that is not a number
                // is reset to min, which also becomes mAmount.
                if (value.isNotEmpty()) {
                    var realValue = minValue
                    if (DigitalUtil.isNumber(value)) {
                        val number = value.toDouble()
                        if (number > maxValue) {
                            realValue = maxValue
                            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("$maxValue")
                        } else {
                            realValue = number.toDouble()
                        }
                    } else {
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("$minValue")
                    }
                    // Both setText calls move the caret, so it is put back at the end of the text.
                    val textLength = dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text?.length ?: 0
                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(textLength)

                    //金额 更新利润
                    mViewModel?.mAmount = realValue
                    mViewModel?.calProfit()
                }
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        }
        mAmountWatcher = watcher
        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.addTextChangedListener(watcher)

        //跟单
        if (isFirstInit) followOrderContent?.stake?.let {
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("${it.toDouble()}")
        }
    }

    /**
     * ColorStateList uses the first state set that matches. Checked-and-enabled is listed before
     * enabled-only, so a checked view gets the checked colour, while an enabled unchecked one gets
     * the normal colour.
     */
    private fun createColorStateList(checked: Int, normal: Int): ColorStateList {
        val colors = intArrayOf(checked, normal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_enabled)
        return ColorStateList(states, colors)
    }

    /**
     * Shows a toast instead of the sheet when maintainStatus equals the maintenance code or the
     * session is an anchor version. Otherwise it shows the sheet with the FragmentManager stored
     * by newInstance.
     */
    fun showDialog() {
        if (maintainStatus == RESPONSE_CODE_SPORT_MAINTENANCE) {
            Toaster.show(R.string.betting_data_maintenance)
            return
        }
        if (Session.isAnchorVersion()) {
            Toaster.show(R.string.betting_anchor_not_bet)
            return
        }
        show(manager, tag)
    }

    /**
     * Does nothing without an activity. Confirming the notice calls the refreshOdds callback
     * passed to newInstance.
     */
    private fun showCloseDialog(content: String) {
        activity?.run {
            SingleButtonDialog.newInstance(supportFragmentManager, ResUtils.string(R.string.theme_know), content,
                object : DialogCallback {
                    override fun onConfirmClick() {
                        refreshOdds.invoke()
                    }

                })
                .showDialog()
        }
    }

    /**
     * Static state shared by every instance. Each newInstance call overwrites all of it, and a
     * dialog recreated by the system reads whatever the last call stored.
     */
    companion object {

        lateinit var manager: FragmentManager
        lateinit var roomId: String
        lateinit var anchorId: String
        lateinit var sportType: String
        lateinit var matchType: String
        lateinit var gameOddList: List<GameOddBean>
        lateinit var mBgType: String
        /**
         * Reset to null by each newInstance call that omits it.
         */
        var followOrderContent: ChatMsgFollowOrder.FollowOrderContent? = null
        lateinit var refreshOdds: () -> Unit // 关盘提示确认后的回调
        /**
         * Compared with the maintenance response code in showDialog.
         */
        lateinit var maintainStatus: String

        /**
         * Stores every argument in the companion fields and returns a bare dialog. mBgType
         * defaults to "0" (the light scheme), and refreshOdds defaults to a no-op.
         */
        fun newInstance(
            manager: FragmentManager,
            maintainStatus: String,
            roomId: String,
            anchorId: String,
            sportType: String,
            matchType: String,
            gameOddList: List<GameOddBean>,
            mBgType: String = "0",
            followOrderContent: ChatMsgFollowOrder.FollowOrderContent? = null,
            refreshOdds: () -> Unit = {}
        ): BettingDialog {

            this.manager = manager
            this.roomId = roomId
            this.anchorId = anchorId
            this.sportType = sportType
            this.matchType = matchType
            this.gameOddList = gameOddList
            this.mBgType = mBgType
            this.followOrderContent = followOrderContent
            this.refreshOdds = refreshOdds
            this.maintainStatus = maintainStatus
            return BettingDialog()
        }
    }
}
