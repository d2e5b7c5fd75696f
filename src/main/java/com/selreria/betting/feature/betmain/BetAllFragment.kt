/*
 * Shows the full betting page for one match. The page has a header with league, teams, score and
 * period, optional animation and live-video players, a horizontal row of sub-scores, and a tabbed
 * pager with one BetAllSubFragment per bet group. BetAllViewModel LiveData (tabs, mMatchInfos,
 * mVideoLines) feeds observers registered in initViewModel, and those observers rewrite views
 * looked up through requireView(), so they need the fragment's view to exist. Combined (gate)
 * selections live in the shared BetGateSelectModel, which drives the counter text and a game-list
 * refresh, and the betting button passes those selections to BettingDialog.
 */
package com.selreria.betting.feature.betmain

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.GameMatchInfoBean
import com.selreria.betting.bean.net.GameVideoBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.betting.feature.betmain.itemview.ScoreItemView
import com.selreria.betting.widgets.AgentWebView
import com.selreria.betting.widgets.TxPlayerView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.extension.uiDate
import com.selreria.common.image.ImageLoader
import com.selreria.common.interfaces.ItemCallback
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil

class BetAllFragment : BaseVMFragment<BetAllViewModel>() {
    /**
     * Parallel lists indexed by tab position, holding the page fragment, tab title and group tag.
     * All three are cleared and refilled together on every tabs update, so an index names the same
     * group in each.
     */
    private val mFragmentList = java.util.ArrayList<Fragment>()
    private val mTitleArray = java.util.ArrayList<String>()
    private val mTagArray = java.util.ArrayList<String>()
    /**
     * Recreated by initSubFragList. It reads the three lists above directly, so filling them and
     * then notifying is enough when the tab count is unchanged.
     */
    private var mFragmentStateAdapter: FragmentStateAdapter? = null
    private var mTabMediator: TabLayoutMediator? = null
    /**
     * Animation URL from the latest display entry of type 1. A blank value hides the animation
     * button.
     */
    private var mAnimStr = ""
    private var mScoreAdapter: MultiTypeAdapter? = null
    /**
     * Same instance that initViewModel receives, kept for the click handlers in initView. It stays
     * null until initViewModel runs.
     */
    private var mVModel: BetAllViewModel? = null
    /**
     * Tab count the current adapter was built for. It decides between a plain refresh and a full
     * rebuild of the pager and tabs.
     */
    private var mTabSize = 0
    /**
     * Channel of the video line in use. Once it is set, setAnimAndVideoUrl stops replacing the
     * video from match updates, and the line picker marks this channel as checked.
     */
    var mVideoChannelId: String? = null
    /**
     * Video URL the player is given. A blank value hides the video button.
     */
    var mVideoStr = ""

    override fun getLayoutId() = R.layout.betting_frag_bet_all

    override fun viewModel() = BetAllViewModel::class.java

    override fun initViewModel(vm: BetAllViewModel) {
        mVModel = vm
        // Each emission builds new BetAllSubFragment instances that share this view model. If the
        // new count equals mTabSize, only the adapter is notified. Otherwise the count is stored
        // and the adapter and tab mediator are rebuilt. Example: 4 tabs followed by 4 tabs gives a
        // refresh, while 4 followed by 6 gives a rebuild.
        vm.tabs.observe(this) {
            mFragmentList.clear()
            mTitleArray.clear()
            mTagArray.clear()
            for (i in it.indices) {
                mFragmentList.add(BetAllSubFragment(vm, it[i].groupTag))
                mTitleArray.add(it[i].title.orEmpty())
                mTagArray.add(it[i].groupTag)
            }
            Log.d("okhttp-testnewallinfos", "mTabSize=${mTabSize},tabs=${mVModel?.tabs?.value?.size}")
            if ((mVModel != null && mVModel?.tabs != null && mVModel?.tabs?.value != null)
                && (mTabSize == mVModel?.tabs?.value?.size)
            ) {
                mFragmentStateAdapter?.notifyDataSetChanged()
                return@observe
            }
            // A null view model or tabs value stores 0. The !! is reached only after those
            // non-null checks pass.
            mTabSize = if (mVModel != null && mVModel?.tabs != null && mVModel?.tabs?.value != null) {
                mVModel?.tabs?.value?.size!!
            } else {
                0
            }
            initSubFragList()
        }
        // Seeding an empty list fires the observer above with zero tabs. Since mTabSize starts at
        // 0, this only notifies the adapter, or does nothing if no adapter exists yet.
        vm.tabs.value = ArrayList()
        // Match identity comes from the "match_info" argument. Without it, the view model keeps
        // whatever ids it already holds and no detail request is made here.
        val saveData: GameMatchInfoBean? = arguments?.getParcelable("match_info")
        saveData?.let {
            requireView().findViewById<TextView>(R.id.tvHeaderTitle).text = it.leagueName
            vm.mLeagueId = it.leagueId
            vm.mLeagueStr = it.leagueName
            vm.mMatchId = it.matchId
            vm.mMatchType = it.matchType
            vm.mSportType = it.sportType
            // A blank match id skips both detail calls, so the header stays empty until something
            // else loads it.
            if (vm.mMatchId.isNotBlank()) {
                vm.getMatchDetail()
                vm.autoGetMatchDetail()
            }
        }
        // The gate bet bar is shown only for gate-type matches. mMatchType is read after the
        // argument copy, so it reflects the passed match when one exists.
        if (vm.mMatchType == MatchTypeEnum.GATE.value()) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutGateBet).isVisible = true
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layoutGateBet).isVisible = false
        }
        // Each notice is toasted once and then reset to blank. That reset fires the observer again
        // with a blank value, which is skipped, so a re-delivered value shows nothing.
        BetGateSelectModel.mGateNotice.observe(this) {
            if (it.isNotBlank()) {
                Toaster.show(it)
                BetGateSelectModel.mGateNotice.value = ""
            }
        }
        // Any change to the shared gate selection updates the counter (the default prompt when
        // empty, otherwise the count) and refreshes every game list.
        BetGateSelectModel.mGateGameOddMap.observe(this) {
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text =
                    ResUtils.string(R.string.betting_select_default)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text =
                    ResUtils.string(R.string.betting_select_gates, it.size)
            }
            vm.refreshAllGameList()
        }
        // Status 3 and status 2 both hide the tabs and pager behind a notice, using the sealing
        // text and the close text respectively. Any other status shows the pager, and also the
        // tabs unless the sport is esports.
        vm.mMatchInfos.observe(this) { it ->
            if (it.status == 3) {
                requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).isVisible = true
                requireView().findViewById<TextView>(R.id.tvMatchSealing).isVisible = true
                requireView().findViewById<TextView>(R.id.tvMatchSealing).text =
                    getString(R.string.betting_match_sealing)
                requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).isVisible = false
                requireView().findViewById<TabLayout>(R.id.tabGameGroup).isVisible = false
                requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isVisible = false
            } else if (it.status == 2) {
                requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).isVisible = true
                requireView().findViewById<TextView>(R.id.tvMatchSealing).isVisible = true
                requireView().findViewById<TextView>(R.id.tvMatchSealing).text =
                    getString(R.string.betting_match_close)
                requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).isVisible = false
                requireView().findViewById<TabLayout>(R.id.tabGameGroup).isVisible = false
                requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isVisible = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutMatchSealing).isVisible = false
                requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isVisible = true
                if (it.sport_type == SportTypeEnum.ESPORTS.value()) {
                    requireView().findViewById<TabLayout>(R.id.tabGameGroup).isVisible = false
                } else {
                    requireView().findViewById<TabLayout>(R.id.tabGameGroup).isVisible = true
                }
            }
            requireView().findViewById<TextView>(R.id.tvHeaderTitle).text = it.league_name
            requireView().findViewById<TextView>(R.id.tvHeaderTime).text = it.date.uiDate()
            // For tennis, the fs pair goes into the side score views and hs goes in brackets in
            // the centre. For basketball and other sports, fs goes in the centre, and basketball
            // adds st before now_time. Example: tennis with fs 2/1 and hs 30/15 shows 2 and 1 at
            // the sides and (30-15) in the centre.
            if (vm.mMatchType == MatchTypeEnum.ROLLING.value()) {
                //滚球数据
                if (it.sport_type == SportTypeEnum.TENNIS.value()) {
                    //网球
                    requireView().findViewById<TextView>(R.id.tvPeriod).text = it.score_detail.st
                    requireView().findViewById<TextView>(R.id.tvHostScore).isVisible = true
                    requireView().findViewById<TextView>(R.id.tvGuestScore).isVisible = true
                    requireView().findViewById<TextView>(R.id.tvHostScore).text =
                        it.score_detail.fs.h
                    requireView().findViewById<TextView>(R.id.tvGuestScore).text =
                        it.score_detail.fs.a
                    requireView().findViewById<TextView>(R.id.tvCenterScore).text =
                        "(${it.score_detail.hs.h}-${it.score_detail.hs.a})"
                } else if (it.sport_type == SportTypeEnum.BASKETBALL.value()) {
                    //篮球
                    requireView().findViewById<TextView>(R.id.tvPeriod).text =
                        "${it.score_detail.st} ${it.now_time}"
                    requireView().findViewById<TextView>(R.id.tvCenterScore).text =
                        "${it.score_detail.fs.h} - ${it.score_detail.fs.a}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvPeriod).text = it.now_time
                    requireView().findViewById<TextView>(R.id.tvCenterScore).text =
                        "${it.score_detail.fs.h} - ${it.score_detail.fs.a}"
                }
                // The extra hs score is shown only for soccer and basketball, and only when the
                // home hs value is non-blank. For example, hs 1/0 shows 1-0.
                if (it.sport_type == SportTypeEnum.SOCCER.value()
                    || it.sport_type == SportTypeEnum.BASKETBALL.value()
                ) {
                    if (it.score_detail.hs.h.isNotBlank()) {
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).isVisible = true
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).text =
                            "${it.score_detail.hs.h}-${it.score_detail.hs.a}"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).isVisible = false
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvCurrentScore).isVisible = false
                }
            } else {
                //早盘数据
                requireView().findViewById<TextView>(R.id.tvHostScore).isVisible = false
                // With no live score, the side scores are hidden and the centre and period get
                // fixed texts.
                requireView().findViewById<TextView>(R.id.tvGuestScore).isVisible = false
                requireView().findViewById<TextView>(R.id.tvPeriod).text =
                    getString(R.string.betting_no_match)
                requireView().findViewById<TextView>(R.id.tvCenterScore).text = "VS"
            }
            // At most the first two display entries are read, each cast to GameVideoBean. An empty
            // list leaves both stored URLs as they were, so a URL set by an earlier update stays
            // until it is overwritten.
            if (it.display_list.size > 1) {
                setAnimAndVideoUrl(it.display_list[0] as GameVideoBean)
                setAnimAndVideoUrl(it.display_list[1] as GameVideoBean)
            } else if (it.display_list.isNotEmpty()) {
                setAnimAndVideoUrl(it.display_list[0] as GameVideoBean)
            }
            // Button visibility follows the stored URLs, not only the entries in this update.
            if (mAnimStr.isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvAnim).isVisible = true
            } else {
                requireView().findViewById<TextView>(R.id.tvAnim).isVisible = false
            }
            if (mVideoStr.isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvVideo).isVisible = true
            } else {
                requireView().findViewById<TextView>(R.id.tvVideo).isVisible = false
            }
            requireView().findViewById<TextView>(R.id.tvHostName).text =
                ResUtils.string(R.string.betting_host_team, it.home_team_name)
            requireView().findViewById<TextView>(R.id.tvGuestName).text = it.away_team_name
            // Team logos, loaded with sport-specific placeholders, appear only for soccer and
            // basketball.
            if (it.sport_type == SportTypeEnum.SOCCER.value()
                || it.sport_type == SportTypeEnum.BASKETBALL.value()
            ) {
                requireView().findViewById<ImageView>(R.id.ivHostLogo).isVisible = true
                requireView().findViewById<ImageView>(R.id.ivGuestLogo).isVisible = true
                ImageLoader.loadPlaceHolder(
                    it.home_team_icon,
                    requireView().findViewById(R.id.ivHostLogo),
                    R.drawable.betting_ic_bet_all_host
                )
                ImageLoader.loadPlaceHolder(
                    it.away_team_icon,
                    requireView().findViewById(R.id.ivGuestLogo),
                    R.drawable.betting_ic_bet_all_guest
                )
            } else {
                requireView().findViewById<ImageView>(R.id.ivHostLogo).isVisible = false
                requireView().findViewById<ImageView>(R.id.ivGuestLogo).isVisible = false
            }
            // Any sport other than esports, basketball or tennis gets the soccer header
            // background.
            if (it.sport_type == SportTypeEnum.ESPORTS.value()) {
                requireView().findViewById<ImageView>(R.id.allHeaderBg)
                    .setBackgroundResource(R.drawable.betting_ic_bet_all_esports)
            } else if (it.sport_type == SportTypeEnum.BASKETBALL.value()) {
                requireView().findViewById<ImageView>(R.id.allHeaderBg)
                    .setBackgroundResource(R.drawable.betting_ic_bet_all_basketball)
            } else if (it.sport_type == SportTypeEnum.TENNIS.value()) {
                requireView().findViewById<ImageView>(R.id.allHeaderBg)
                    .setBackgroundResource(R.drawable.betting_ic_bet_all_tennis)
            } else {
                requireView().findViewById<ImageView>(R.id.allHeaderBg)
                    .setBackgroundResource(R.drawable.betting_ic_bet_all_soccer)
            }
            // An empty sub-score list hides the row and leaves the adapter's previous items
            // untouched. If initScoreList has not run, the null adapter skips the update.
            if (it.score_detail.subs.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).isVisible = false
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).isVisible = true
                mScoreAdapter?.items = it.score_detail.subs
                mScoreAdapter?.notifyDataSetChanged()
            }
        }
        // Each line list marks the entry matching the current channel and then opens a picker.
        // Choosing a line stores its channel and URL and starts playback, which keeps later match
        // updates from replacing that line.
        vm.mVideoLines.observe(this) {
            it.forEach { info ->
                if (info.channel_id == mVideoChannelId) {
                    info.isChecked = true
                }
            }
            val dialog = SwitchLineDialog.newInstance(
                childFragmentManager,
                ResUtils.string(R.string.common_live_line),
                it.toMutableList(),
                object : ItemCallback<VideoLiveRoute> {
                    override fun onItemSelect(item: VideoLiveRoute?, callbackDfg: DialogFragment) {
                        callbackDfg.dismiss()
                        item?.let {
                            requireView().findViewById<TxPlayerView>(R.id.txPlayer)
                                .setLineText(item.name)
                            mVideoChannelId = it.channel_id
                            // A line without a URL stores a blank string, which hides the video
                            // button on the next match update.
                            mVideoStr = it.url ?: ""
                            requireView().findViewById<TxPlayerView>(R.id.txPlayer)
                                .playVideoLive(mVideoStr)
                        }
                    }
                })
            dialog.showDialog()
        }
        // The player's switch action requests lines for the current match through the base class's
        // mViewModel. The result comes back through the mVideoLines observer above.
        requireView().findViewById<TxPlayerView>(R.id.txPlayer).setSwitchCallback {
            mViewModel.getVideoLines(matchId = vm.mMatchId)
        }
    }

    private fun initSubFragList() {
        // Each call replaces the pager's adapter with a new one over the shared lists, so pages
        // are created again from mFragmentList.
        mFragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = mFragmentList.size

            override fun createFragment(position: Int) = mFragmentList[position]

            // Pages are keyed by group tag, so a tab whose group changed gets the new sub fragment.
            override fun getItemId(position: Int) = mTagArray[position].hashCode().toLong()

            // Uses the same tag hash as getItemId, so a page whose tag has left mTagArray counts
            // as removed and its fragment is dropped.
            override fun containsItem(itemId: Long) = mTagArray.any { it.hashCode().toLong() == itemId }
        }
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).adapter = mFragmentStateAdapter
        // Swiping is turned off, so pages change only through tab selection.
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isUserInputEnabled = false
        // Keeps up to 5 built pages on each side of the current one.
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).offscreenPageLimit = 5
        // The previous mediator is detached first, so only one mediator links the tab row to the
        // pager.
        mTabMediator?.detach()
        // Tab labels are read from mTitleArray by position, so the titles must be filled before
        // the adapter reports its items.
        mTabMediator = TabLayoutMediator(requireView().findViewById(R.id.tabGameGroup),
            requireView().findViewById(R.id.vp2GameGroup),
            { tab: TabLayout.Tab, position: Int ->
                tab.text = mTitleArray[position]
            })
        mTabMediator?.attach()
    }

    /**
     * Type 1 always overwrites the animation URL. Type 2 sets the video URL, line name and channel
     * only while no channel has been chosen, so the first video seen or a line picked by the user
     * stays. Other types are ignored. Example: two type 2 entries with channels A then B keep A.
     */
    private fun setAnimAndVideoUrl(display: GameVideoBean) {
        if (display.type == 1) {
            mAnimStr = display.url ?: ""
        } else if (display.type == 2 && mVideoChannelId.isNullOrBlank()) {
            mVideoStr = display.url ?: ""
            requireView().findViewById<TxPlayerView>(R.id.txPlayer).setLineText(display.name)
            mVideoChannelId = display.channel_id
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onDestroy, so the screen stays on for the whole life of this fragment.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    /**
     * Sets up the pager with the still-empty tab lists, plus the score adapter that the
     * mMatchInfos observer fills later.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        StatusBarUtil.setDarkMode(activity)
        initSubFragList()
        initScoreList()
        // Both players report whether their controls are hidden, and the header bar hides and
        // shows along with them.
        requireView().findViewById<TxPlayerView>(R.id.txPlayer).setHideCallback {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = true
            }
        }
        requireView().findViewById<AgentWebView>(R.id.webPlayer).setHideCallback {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = true
            }
        }
        // Tapping the animation view toggles the header bar by hand.
        requireView().findViewById<AgentWebView>(R.id.webPlayer).clickWithTrigger {
            if (requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible) {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).isVisible = true
            }
        }
        requireView().findViewById<ImageView>(R.id.ivBetTrash).clickWithTrigger {
            // Clears the shared gate selection that the counter and betting button read.
            BetGateSelectModel.removeAllGate()
        }
        val navController = NavHostFragment.findNavController(this@BetAllFragment)
        //返回
        requireView().findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            navController.popBackStack()
        }
        //记录
        requireView().findViewById<AppCompatTextView>(R.id.tvRecord).clickWithTrigger {
            AppRouter.routeBettingRecordActivity()
        }
        //帮助
        requireView().findViewById<AppCompatTextView>(R.id.tvHelp).clickWithTrigger {
            AppRouter.routeBettingHelpCenterActivity()
        }
        //客服
        requireView().findViewById<AppCompatTextView>(R.id.tvCs).clickWithTrigger {
            AppRouter.routeCsdActivity()
        }
        //刷新
        requireView().findViewById<ImageView>(R.id.ivBottomRefresh).clickWithTrigger {
            // The spin plays on every tap, but a new detail request is sent only when isInDelay
            // with 5000 ms returns false.
            requireView().findViewById<ImageView>(R.id.ivBottomRefresh)
                .startAnimation(AnimUtil.getRotateAnimation(0F, 360F, 500))
            if (!MultClickUtil.isInDelay(5 * 1000)) {
                mVModel?.getMatchDetail()
            }
        }
        //投注
        requireView().findViewById<TextView>(R.id.cusvBetting).clickWithTrigger {
            // At least two gate selections are required. With fewer, the default prompt is shown
            // and the handler stops; with no map value at all, nothing happens. Otherwise the map
            // values go to BettingDialog, with a blank maintain status, soccer and rolling used as
            // fallbacks.
            val matchList = arrayListOf<GameOddBean>()
            BetGateSelectModel.mGateGameOddMap.value?.let { map ->
                if (map.size < 2) {
                    Toaster.show(R.string.betting_select_default)
                    return@clickWithTrigger
                }
                map.forEach { (_, value) ->
                    matchList.add(value)
                }
                BettingDialog.newInstance(
                    childFragmentManager,
                    mVModel?.mMaintainStatus?.value ?: "",
                    "",
                    "",
                    mVModel?.mSportType ?: SportTypeEnum.SOCCER.value(),
                    mVModel?.mMatchType ?: MatchTypeEnum.ROLLING.value(),
                    matchList
                ).showDialog()
            }
        }
        //动画
        requireView().findViewById<TextView>(R.id.tvAnim).clickWithTrigger {
            // Shows the web player and starts it with the stored animation URL, which may still be
            // blank.
            requireView().findViewById<AgentWebView>(R.id.webPlayer).isVisible = true
            activity?.let {
                requireView().findViewById<AgentWebView>(R.id.webPlayer)
                    .playAnimLive(it as Activity, mAnimStr)
            }
        }
        // The player observes this fragment's lifecycle, so it receives the same lifecycle events
        // the fragment goes through.
        lifecycle.addObserver(requireView().findViewById<TxPlayerView>(R.id.txPlayer))
        //视频
        requireView().findViewById<TextView>(R.id.tvVideo).clickWithTrigger {
            // Video plays only for rolling matches. Other match types get a not-started toast
            // instead.
            if (mVModel?.mMatchType == MatchTypeEnum.ROLLING.value()) {
                requireView().findViewById<TxPlayerView>(R.id.txPlayer).isVisible = true
                activity?.let {
                    requireView().findViewById<TxPlayerView>(R.id.txPlayer).playVideoLive(mVideoStr)
                }
            } else {
                Toaster.show(R.string.betting_game_not_start)
            }
        }
    }

    /**
     * Builds a horizontal list where only String items have a registered view, so the score subs
     * placed in it are expected to be strings.
     */
    private fun initScoreList() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).layoutManager =
            linearLayoutManager
        mScoreAdapter = MultiTypeAdapter()
        mScoreAdapter?.register(String::class.java, ScoreItemView())
        requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).adapter = mScoreAdapter
    }
}
