/*
 * Runs the betting main screen: the user picks a sport and a match type, browses leagues and
 * matches from BetMainViewModel, and places single or parlay ("gate") bets. initViewModel attaches
 * the LiveData observers first and then calls initSportMatchData. On its first run,
 * initSportMatchData turns the jump arguments into radio button choices and starts loading. The
 * radio group listeners write the sport and match type into the view model and into the shared
 * BetGateSelectModel, then reload leagues, and mMainList fills the adapter. Parlay picks live in
 * BetGateSelectModel, which outlives this fragment, so they are cleared in onDestroy.
 */
package com.selreria.betting.feature.betmain

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.OnMainItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMatchInfoBean
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.betting.feature.betmain.itemview.GameMainItemView
import com.selreria.betting.feature.betmain.itemview.LeagueItemView
import com.selreria.betting.feature.betmain.itemview.MatchSearchItemView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.RESPONSE_CODE_SPORT_MAINTENANCE
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 投注主页
 */

class BetMainFragment : BaseVMFragment<BetMainViewModel>() {

    /**
     * Multi-type list adapter, created in initGameMainList. Observers reach it through safe calls,
     * so a list that arrives before it exists is not shown.
     */
    private var mGameMainAdapter: MultiTypeAdapter? = null

    /**
     * This is a fragment field, so it lives as long as the fragment instance, not its view. Once
     * set, a later call to initSportMatchData ignores the jump arguments and only refreshes the
     * league list.
     */
    private var mIsInitialized: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_bet_main
    }

    override fun viewModel(): Class<BetMainViewModel> {
        return BetMainViewModel::class.java
    }

    /**
     * Applies the navigation arguments once. "arg_jump_target" picks the sport tab and
     * "arg_jump_match_type" picks the match type tab. Checking a RadioButton inside a RadioGroup
     * fires that group's OnCheckedChangeListener if one is attached, so the sport and type
     * listeners set in initView may run from here.
     */
    private fun initSportMatchData(vm: BetMainViewModel) {
        if (mIsInitialized) {
            vm.refreshLeagueList()
            return
        }

        vm.mMatchTypeOber.value = arguments?.getString("arg_jump_match_type")
        mIsInitialized = true

        vm.mMatchTypeOber.value = arguments?.getString("arg_jump_match_type")
        val jumpTarget = arguments?.getString("arg_jump_target")
        LogUtils.d("BetMainFragment-jumpTarget=$jumpTarget")

        // Maps the jump target to a sport tab and header label. A null or unknown target falls
        // back to soccer, the same as "sport_soccer".
        when (jumpTarget) {
            "sport_basketball" -> {
                requireView().findViewById<RadioButton>(R.id.rbBasketball).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_basketball)
            }
            "sport_soccer" -> {
                requireView().findViewById<RadioButton>(R.id.rbSoccer).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_football)
            }
            "sport_tennis" -> {
                requireView().findViewById<RadioButton>(R.id.rbTennis).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_tennis)
            }
            "sport_esports" -> {
                requireView().findViewById<RadioButton>(R.id.rbEsports).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_esports)
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.rbSoccer).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_football)
            }
        }

        // Maps the jump match type to a type tab. A null or unrecognised value selects the rolling
        // tab.
        val matchType = arguments?.getString("arg_jump_match_type")
        if (matchType == MatchTypeEnum.ROLLING.value()) {
            requireView().findViewById<RadioButton>(R.id.rbTypeRolling).isChecked = true
        } else if (matchType == MatchTypeEnum.TODAY.value()) {
            requireView().findViewById<RadioButton>(R.id.rbTypeToday).isChecked = true
        } else if (matchType == MatchTypeEnum.EARLY.value()) {
            requireView().findViewById<RadioButton>(R.id.rbTypeEarly).isChecked = true
        } else if (matchType == MatchTypeEnum.GATE.value()) {
            requireView().findViewById<RadioButton>(R.id.rbTypeGate).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.rbTypeRolling).isChecked = true
        }

        // Loads the league list for the chosen tabs, then calls autoRefreshList, in that order.
        vm.refreshLeagueList()

        vm.autoRefreshList()
    }

    override fun initViewModel(vm: BetMainViewModel) {
        mViewModel = vm

        // The parlay bet bar at the bottom is visible only while the match type is GATE. Every
        // other type hides it with GONE.
        vm.mMatchTypeOber.observe(viewLifecycleOwner) {
            if (it == MatchTypeEnum.GATE.value()) {
                requireView().findViewById<ConstraintLayout>(R.id.layoutGateBet).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.layoutGateBet).visibility = View.GONE
            }
        }

        // Shows a notice from BetGateSelectModel once. The value is then reset to "", and because
        // blank values are skipped, the latest value that LiveData replays to a new observer does
        // not toast again.
        BetGateSelectModel.mGateNotice.observe(viewLifecycleOwner) {
            if (it.isNotBlank()) {
                Toaster.show(it)
                BetGateSelectModel.mGateNotice.value = ""
            }
        }
        // Updates the parlay counter after each change to the selection map. For example, an empty
        // map shows the default hint, and three picks pass 3 into betting_select_gates. The main
        // match list is then rebuilt so the rows match the current selection.
        BetGateSelectModel.mGateGameOddMap.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text = ResUtils.string(R.string.betting_select_default)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text = ResUtils.string(R.string.betting_select_gates, it.size)
            }
            vm.refreshMainMatchList()
        }

        // An empty list shows a message built from the sport and match type labels. For example,
        // basketball plus TODAY fills betting_empty_match with the basketball and today strings,
        // and an unknown value fills in "". A non-empty list hides the message and the spinner and
        // shows the RecyclerView.
        vm.mMainList.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvLeagueSealing).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLeagueSealing).text =
                    ResUtils.string(
                        R.string.betting_empty_match, when (vm.mSportType) {
                            SportTypeEnum.SOCCER.value() -> ResUtils.string(R.string.betting_football)
                            SportTypeEnum.BASKETBALL.value() -> ResUtils.string(R.string.betting_basketball)
                            SportTypeEnum.TENNIS.value() -> ResUtils.string(R.string.betting_tennis)
                            SportTypeEnum.ESPORTS.value() -> ResUtils.string(R.string.betting_esports)
                            else -> {
                                ""
                            }
                        }, when (vm.mMatchTypeOber.value) {
                            MatchTypeEnum.ROLLING.value() -> ResUtils.string(R.string.betting_mt_rolling)
                            MatchTypeEnum.TODAY.value() -> ResUtils.string(R.string.betting_mt_today)
                            MatchTypeEnum.EARLY.value() -> ResUtils.string(R.string.betting_mt_early)
                            MatchTypeEnum.GATE.value() -> ResUtils.string(R.string.betting_mt_gate)
                            else -> {
                                ""
                            }
                        }
                    )
                requireView().findViewById<ProgressBar>(R.id.tvLeagueLoading).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvLeagueSealing).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.tvLeagueLoading).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).visibility = View.VISIBLE
            }
            // Replaces all adapter items and redraws the whole list. No diffing is done.
            mGameMainAdapter?.items = it
            mGameMainAdapter?.notifyDataSetChanged()
            LogUtils.d("BetMainFragment-mListFocusIndex=${vm.mListFocusIndex}")
        }
        // Scrolls smoothly to whatever index the view model publishes as the focus position.
        vm.mListFocusIndex.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).smoothScrollToPosition(it)
        }

        initSportMatchData(vm)

        // Formats the user's balance into the header. A null user passes a null balance to
        // MoneyFormat.format.
        UserLiveData.get().observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.ivHeaderBalance).text = MoneyFormat.format(it?.balance)
        }

        vm.getBalance()
    }

    override fun onResume() {
        super.onResume()
        // 状态栏浅色模式
        StatusBarUtil.setLightMode(activity)

        // Tells the view model the screen is in front again. onPause sets this flag back to true.
        mViewModel.mUiIsPause = false
    }

    override fun onPause() {
        super.onPause()
        mViewModel.mUiIsPause = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // BetGateSelectModel is a shared object, so parlay picks would remain after this screen is
        // gone unless they are cleared here.
        BetGateSelectModel.removeAllGate()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.displayCoinIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))

        // Reacts only when the search box is cleared while a keyword is still stored. It then
        // drops the keyword and reloads the normal league list. Typing, and clearing an already
        // empty keyword, trigger nothing.
        requireView().findViewById<ClearEditText>(R.id.etSearchKey).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank() && mViewModel.mMatchKeyword.isNotBlank()) {
                    mViewModel.mMatchKeyword = ""
                    mViewModel.getLeagueList()
                }
            }
        })

        // The keyboard's search action runs the match search and returns true, which consumes the
        // event. Other actions return false and keep their default handling.
        requireView().findViewById<ClearEditText>(R.id.etSearchKey).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                goMatchSearch()
                true
            } else {
                false
            }
        }

        // 返回
        requireView().findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            activity?.onBackPressed()
        }

        // 更新金额
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).clickWithTrigger {
            requireView().findViewById<ImageView>(R.id.ivMenuRefresh).startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            if (MultClickUtil.isInDelay(5000).not()) {
                mViewModel.getBalance()
            }
        }

        // 投注记录
        requireView().findViewById<AppCompatTextView>(R.id.tvRecord).clickWithTrigger {
            AppRouter.routeBettingRecordActivity()
        }

        // 帮助中心
        requireView().findViewById<AppCompatTextView>(R.id.tvHelp).clickWithTrigger {
            AppRouter.routeBettingHelpCenterActivity()
        }

        // 联系客服
        requireView().findViewById<AppCompatTextView>(R.id.tvCs).clickWithTrigger {
            AppRouter.routeCsdActivity()
        }

        // 无赛刷新
        requireView().findViewById<ImageView>(R.id.ivBottomRefresh).clickWithTrigger {
            requireView().findViewById<ImageView>(R.id.ivBottomRefresh).startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            if (MultClickUtil.isInDelay(5000).not()) {
                mViewModel.refreshLeagueList()
            }
        }

        initGameMainList()

        // 清空选中队伍
        requireView().findViewById<ImageView>(R.id.ivBetTrash).clickWithTrigger {
            BetGateSelectModel.removeAllGate()
        }

        // 串关投注
        requireView().findViewById<TextView>(R.id.cusvBetting).clickWithTrigger {
            val gameList = arrayListOf<GameOddBean>()
            val gateMap = BetGateSelectModel.mGateGameOddMap.value
            if (gateMap == null) return@clickWithTrigger

            if (gateMap.size < 2) {
                Toaster.show(R.string.betting_select_default)
            } else {
                for ((key, value) in gateMap) {
                    gameList.add(value)
                }

                // The two empty strings fill fixed parameters of BettingDialog.newInstance. A null
                // maintenance status becomes "", and a null match type is sent as ROLLING.
                BettingDialog.newInstance(
                    childFragmentManager,
                    mViewModel.mMaintainStatus.value ?: "",
                    "",
                    "",
                    mViewModel.mSportType,
                    mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
                    gameList
                ) {
                    mViewModel.refreshLeagueList()
                }
                    .showDialog()
            }
            mViewModel.refreshLeagueList()
        }

        // 联赛类型筛选按钮
        requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).setOnCheckedChangeListener { group, isChecked ->
            if (isChecked) {
                requireView().findViewById<FrameLayout>(R.id.layoutSportType).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.layoutSportType).visibility = View.GONE
            }
        }
        // 联赛类型筛选空白区域
        requireView().findViewById<FrameLayout>(R.id.layoutSportType).clickWithTrigger {
            // Tapping the overlay's empty area unchecks the header. The listener above then hides
            // the overlay.
            requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).isChecked = false
        }

        // 赛事类型
        requireView().findViewById<RadioGroup>(R.id.rgMatchType).setOnCheckedChangeListener { group, checkedId ->
            disableRadioGroup(requireView().findViewById<RadioGroup>(R.id.rgMatchType))
            requireView().findViewById<ProgressBar>(R.id.tvLeagueLoading).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.etSearchKey).setText("")
            mViewModel.mMatchKeyword = ""
            when (checkedId) {
                R.id.rbTypeRolling -> {
                    mViewModel.mMatchTypeOber.value = MatchTypeEnum.ROLLING.value()
                }
                R.id.rbTypeToday -> {
                    mViewModel.mMatchTypeOber.value = MatchTypeEnum.TODAY.value()
                }
                R.id.rbTypeEarly -> {
                    mViewModel.mMatchTypeOber.value = MatchTypeEnum.EARLY.value()
                }
                R.id.rbTypeGate -> {
                    mViewModel.mMatchTypeOber.value = MatchTypeEnum.GATE.value()
                }
                else -> {
                    mViewModel.mMatchTypeOber.value = MatchTypeEnum.ROLLING.value()
                }
            }
            AnimUtil.collapse(requireView().findViewById<LinearLayout>(R.id.layoutSearch))
            mViewModel.getLeagueList()
        }

        // 体育类型
        requireView().findViewById<RadioGroup>(R.id.rgSportType).setOnCheckedChangeListener { group, checkedId ->
            requireView().findViewById<ProgressBar>(R.id.tvLeagueLoading).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.etSearchKey).setText("")
            mViewModel.mMatchKeyword = ""
            val sportType = when (checkedId) {
                R.id.rbSoccer -> {
                    requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_football)
                    SportTypeEnum.SOCCER.value()
                }
                R.id.rbBasketball -> {
                    requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_basketball)
                    SportTypeEnum.BASKETBALL.value()
                }
                R.id.rbTennis -> {
                    requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_tennis)
                    SportTypeEnum.TENNIS.value()
                }
                R.id.rbEsports -> {
                    requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_esports)
                    SportTypeEnum.ESPORTS.value()
                }
                else -> {
                    requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).text = ResUtils.string(R.string.betting_football)
                    SportTypeEnum.SOCCER.value()
                }
            }
            AnimUtil.collapse(requireView().findViewById<LinearLayout>(R.id.layoutSearch))
            mViewModel.mSportType = sportType
            BetGateSelectModel.mSportType = sportType
            // Assigning a new empty map drops picks from the previous sport. It also fires the map
            // observer, which resets the counter text and rebuilds the match list.
            BetGateSelectModel.mGateGameOddMap.value = LinkedHashMap()
            // 选好体育类型后，关闭弹框
            requireView().findViewById<CheckBox>(R.id.cbHeaderTitle).isChecked = false
            mViewModel.getLeagueList()
        }
    }

    /**
     * 暂时禁用RadioGroup中所有子元素，500ms后恢复
     */
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        // Disables every child of the group at once. Re-enabling runs in a coroutine on the
        // fragment's lifecycleScope, so it is cancelled if the fragment is destroyed within the
        // 500 ms.
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i)
            radioButton.isEnabled = false
        }

        lifecycleScope.launch(Dispatchers.Main) {
            delay(500)

            // 启用RadioGroup中所有子元素
            for (i in 0 until radioGroup.childCount) {
                val radioButton = radioGroup.getChildAt(i)
                radioButton.isEnabled = true
            }
        }
    }

    /**
     * 体育赛事列表
     */
    private fun initGameMainList() {
        // Builds the match list. Nested scrolling is turned off and a fixed size is set, so
        // adapter changes do not resize the RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).layoutManager = LinearLayoutManager(context)
        mGameMainAdapter = MultiTypeAdapter()
        // Item views are picked by item class: String items use the search item view,
        // LeagueItemBean uses league headers and GameMainBean uses match rows. An item of any
        // other class has no registered view.
        mGameMainAdapter?.register(String::class.java, MatchSearchItemView())
        mGameMainAdapter?.register(LeagueItemBean::class.java, LeagueItemView(object : OnGameItemClickListener<LeagueItemBean> {
            override fun onItemClick(bean: LeagueItemBean, position: Int) {
                // League rows with a blank id ignore taps. Expanding a row stores its id and name
                // and asks the view model to focus the match list. Collapsing it clears both and
                // rebuilds the full main list.
                if (bean.id.isNotBlank()) {
                    if (!bean.isExpand) {
                        bean.isExpand = true
                        mViewModel.mLeagueId = bean.id
                        mViewModel.mLeagueStr = bean.name
                        mViewModel.focusMainMatchList()
                    } else {
                        bean.isExpand = false
                        mViewModel.mLeagueId = ""
                        mViewModel.mLeagueStr = ""
                        mViewModel.refreshMainList()
                    }
                }
            }
        }))
        mGameMainAdapter?.register(
            GameMainBean::class.java,
            GameMainItemView(object : OnMainItemClickListener<GameOddBean> {
                override fun onOddItemClick(bean: GameOddBean) {
                    // Odd taps are ignored while MultClickUtil.isInDelay(300) reports true. In
                    // GATE mode a tap adds or removes the odd through BetGateSelectModel. In any
                    // other mode it opens a single-bet dialog with just this odd.
                    if (MultClickUtil.isInDelay(300).not()) {
                        // 选串关赛事
                        if (mViewModel.mMatchTypeOber.value == MatchTypeEnum.GATE.value()) {
                            BetGateSelectModel.onGateOddItemClick(bean)
                        } else {
                            // 快速下注
                            val gameList = arrayListOf<GameOddBean>()
                            gameList.add(bean)
                            BettingDialog.newInstance(
                                childFragmentManager,
                                mViewModel.mMaintainStatus.value ?: "",
                                "",
                                "",
                                mViewModel.mSportType,
                                mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
                                gameList
                            ) {
                                mViewModel.refreshLeagueList()
                            }
                                .showDialog()
                        }
                    }
                }

                // When the maintenance status equals RESPONSE_CODE_SPORT_MAINTENANCE, the "more"
                // link only shows a toast. Any other status, including a null one treated as "",
                // navigates to the all-bets screen.
                override fun onMoreItemClick(matchId: String) {
                    when (mViewModel.mMaintainStatus.value ?: "") {
                        RESPONSE_CODE_SPORT_MAINTENANCE -> {
                            Toaster.show(R.string.betting_data_maintenance)
                        }
                        else -> {
                            gotoBetAll(matchId)
                        }
                    }
                }
            })
        )
        requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).adapter = mGameMainAdapter
        requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d("addOnScrollListener-onScrolled-dy=$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtils.d("addOnScrollListener-onScrollStateChangedtt-newState=$newState")
                // 状态停止滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScrollUp = requireView().findViewById<RecyclerView>(R.id.rvLeagueMainList).canScrollVertically(-1)
                    if (!canScrollUp) {
                        //到顶了做操作
                        if (requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility != View.VISIBLE) {
                            AnimUtil.expand(requireView().findViewById<LinearLayout>(R.id.layoutSearch))
                        }
                    } else {
                        if (requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility == View.VISIBLE) {
                            AnimUtil.collapse(requireView().findViewById<LinearLayout>(R.id.layoutSearch))
                        }
                    }
                }
            }
        })
    }

    /**
     * Navigates to the all-bets screen with the current league id and name. Both are blank unless
     * a league row is expanded. The sport type is passed too, and a null match type is sent as
     * ROLLING.
     */
    fun gotoBetAll(matchId: String) {
        NavHostFragment.findNavController(this).navigate(
            R.id.bet_main_to_bet_all,
            bundleOf(
                "match_info" to GameMatchInfoBean(
                    mViewModel.mLeagueId,
                    mViewModel.mLeagueStr,
                    matchId,
                    mViewModel.mSportType,
                    mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
                )
            )
        )
    }

    /**
     * Saves the raw text of the search box, which may be blank, as the keyword and asks the view
     * model for match search results.
     */
    private fun goMatchSearch() {
        val keyword = requireView().findViewById<ClearEditText>(R.id.etSearchKey).text.toString()
        mViewModel.mMatchKeyword = keyword
        mViewModel.getMatchSearchList()
    }

}
