/*
 * Shows a two-column grid of live streams under four sport tabs, with a search box, and opens the
 * player when an item is tapped. initView builds the status view callbacks, the tabs and the
 * search box. initViewModel then links tab selection to setSportType plus a refresh. Once per
 * fragment instance, it also starts the first load after a one-second refresh animation. autoLoad
 * returns false, the onPager callbacks forward to the status view, and scrolling shows the search
 * box only while the list rests at its top.
 */
package com.selreria.lib_live.feature.live.list

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.KeyboardUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.CompetitionPagerStatusView
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 竞技场
 */
class CompetitionFragment : BaseRefreshVMFragment<CompetitionListViewModel>() {

    /**
     * Makes sure the delayed first load is launched only once. It is set back to false when the
     * view is gone by the time the delayed block runs, so the next view setup starts that load
     * again.
     */
    private var isInit = false

    /**
     * The click handler copies mViewModel.items into an array, casting each entry to LiveItem, or
     * passes an empty array when items is null. It sends the tapped position along with the
     * current page, the sport type value and the COMPETITION category id. For example, with six
     * items, tapping the third passes an array of six and position 2.
     */
    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Each list entry (all LiveItems from MatchList) maps to its own slot, so the tapped
            // position still indexes the same item in the array.
            register(LiveItem::class.java, LiveItemViewDelegate { _, position ->
                AppRouter.routePlayerActivity(
                    mViewModel.items.value?.let { list ->
                        Array(list.size) { list[it] as LiveItem }
                    } ?: arrayOf(),
                    position,
                    LiveListCategoryParams(page = mViewModel.page, sportType = mViewModel.getSportType()?.value(), categoryId = LiveCategoryIdEnums.COMPETITION.value())
                )
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lib_live_fragment_competition
    }

    override fun recyclerView(): RecyclerView? {
        return requireView().findViewById(R.id.recyclerView)
    }

    override fun refreshLayout(): NormRefreshView? {
        return requireView().findViewById(R.id.refreshLayout)
    }

    override fun viewModel(): Class<CompetitionListViewModel> {
        return CompetitionListViewModel::class.java
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Opens the betting screen on today's matches for the current sport. The jump target is an
        // empty string when no sport type is set.
        requireView().findViewById<CompetitionPagerStatusView>(R.id.statusView).onAction {
            AppRouter.routeBetMainActivity(
                jumpTarget = mViewModel.getSportType()?.getJumpTarget() ?: "",
                matchTypeEnum = MatchTypeEnum.TODAY.value()
            )
        }
        // Retry reuses the pull-to-refresh path, so it loads the same way a manual refresh does.
        requireView().findViewById<CompetitionPagerStatusView>(R.id.statusView).onRetry {
            requireView().findViewById<NormRefreshView>(R.id.refreshLayout).autoRefresh()
        }

        iniRecyclerView()
        // Tabs are added in the order that currentTabSportTypeEnum maps positions 0 to 3.
        // Reordering or adding a tab needs the same change in both places.
        requireView().findViewById<TabLayout>(R.id.tabLayout).apply {
            addTab(newTab())
            addTab(newTab())
            addTab(newTab())
            addTab(newTab())
        }
        // getTabView creates every tab at alpha 0.5, so tab 0 is raised to full alpha here to mark
        // it as the starting selection.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.apply {
            customView = getTabView(SportTypeEnum.SOCCER).apply {
                alpha = 1f
            }
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.apply {
            customView = getTabView(SportTypeEnum.BASKETBALL)
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)?.apply {
            customView = getTabView(SportTypeEnum.TENNIS)
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)?.apply {
            customView = getTabView(SportTypeEnum.ESPORTS)
        }

        // Each text change filters the list through mViewModel.filter.
        requireView().findViewById<ClearEditText>(R.id.edtSearch).apply {
            setAfterTextChanged {
                mViewModel.filter(it.toString())
            }
            // The search key, or an unspecified IME action, clears focus, hides the keyboard and
            // refreshes, and returning true consumes the action. Any other action returns false
            // and falls through to default handling.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_UNSPECIFIED -> {
                        requireView().findViewById<ClearEditText>(R.id.edtSearch).clearFocus()
                        KeyboardUtils.hideSoftInput(requireView().findViewById<ClearEditText>(R.id.edtSearch))
                        refreshLayout()?.autoRefresh()
                        true
                    }
                    else -> false
                }
            }
        }


    }

    override fun initViewModel(vm: CompetitionListViewModel) {
        super.initViewModel(vm)

        // Clearing first keeps repeated initViewModel calls from stacking listeners, which would
        // each set the sport type and refresh on every selection.
        requireView().findViewById<TabLayout>(R.id.tabLayout).clearOnTabSelectedListeners()
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting a tab sets its full alpha, derives the sport from its position and
            // triggers a refresh.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 1f
                mViewModel.setSportType(currentTabSportTypeEnum(tab?.position))
                refreshLayout()?.autoRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 0.5f
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 1f
            }
        })

        if (!isInit) {
            isInit = true
            // The coroutine runs on the fragment lifecycle, not the view's, so the view may be
            // gone after the one-second delay. That is why it looks the view up again with view?.
            // The sport comes from the tab selected at that moment; a position of -1 falls back to
            // SOCCER.
            lifecycle.coroutineScope.launch {
                refreshLayout()?.autoRefreshAnimationOnly()
                delay(1000)
                val tabLayout = view?.findViewById<TabLayout>(R.id.tabLayout)
                if (tabLayout == null) {
                    // No view right now; the next view setup starts the first load again.
                    isInit = false
                    return@launch
                }
                mViewModel.setSportType(currentTabSportTypeEnum(tabLayout.selectedTabPosition))
                mViewModel.refresh()
            }
        }
    }

    override fun onPagerContent() {
        requireView().findViewById<CompetitionPagerStatusView>(R.id.statusView).onContent()
    }

    override fun onPagerError(e: Exception) {
        requireView().findViewById<CompetitionPagerStatusView>(R.id.statusView).onError(e.message)
    }

    override fun onPagerEmpty(tips: CharSequence) {
        requireView().findViewById<CompetitionPagerStatusView>(R.id.statusView).onEmpty(tips)
    }

    private fun iniRecyclerView() {
        // Two columns, with SpaceItemDecoration given the same span count.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration(2))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // This acts only when scrolling stops, so the box does not toggle during a fling. At
            // the top, where the list cannot scroll up, a hidden box expands to 40dp. Anywhere
            // else, a visible box collapses. The visibility checks stop it from animating twice.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        if (requireView().findViewById<ClearEditText>(R.id.edtSearch).visibility != View.VISIBLE) {
                            AnimUtil.expand(requireView().findViewById<ClearEditText>(R.id.edtSearch), SmartUtil.dp2px(40f))
                        }
                    } else {
                        if (requireView().findViewById<ClearEditText>(R.id.edtSearch).visibility == View.VISIBLE) {
                            AnimUtil.collapse(requireView().findViewById<ClearEditText>(R.id.edtSearch))
                        }
                    }
                }
            }
        })
    }

    /**
     * The tab view is inflated with no parent and starts at alpha 0.5. The icon URL is looked up
     * by a sport key in the game config's icon map, and it is null when the config or the key is
     * absent.
     */
    private fun getTabView(sportType: SportTypeEnum): View {
        val view = layoutInflater.inflate(R.layout.lib_live_item_tab_competition, null).apply {
            alpha = 0.5f
        }
        val key = when (sportType) {
            SportTypeEnum.SOCCER -> "FT"
            SportTypeEnum.BASKETBALL -> "BK"
            SportTypeEnum.TENNIS -> "TN"
            SportTypeEnum.ESPORTS -> "ES"
        }
        val iconUrl = BetsStaticVar.mGameConfig?.getIcon()?.get(key)
        val name = when (sportType) {
            SportTypeEnum.SOCCER -> getString(R.string.betting_football)
            SportTypeEnum.BASKETBALL -> getString(R.string.betting_basketball)
            SportTypeEnum.TENNIS -> getString(R.string.betting_tennis)
            SportTypeEnum.ESPORTS -> getString(R.string.betting_esports)
        }
        ImageLoader.load(iconUrl, view.findViewById<ImageView>(R.id.ivIcon))
        view.findViewById<AppCompatTextView>(R.id.tvName).apply {
            text = name
        }
        return view
    }

    /**
     * A null or out-of-range position, such as -1 from a TabLayout with nothing selected, maps to
     * SOCCER.
     */
    private fun currentTabSportTypeEnum(position: Int?): SportTypeEnum {
        return when (position) {
            0 -> SportTypeEnum.SOCCER
            1 -> SportTypeEnum.BASKETBALL
            2 -> SportTypeEnum.TENNIS
            3 -> SportTypeEnum.ESPORTS
            else -> SportTypeEnum.SOCCER
        }
    }

    /**
     * Automatic loading is off, so data arrives only through the delayed start in initViewModel or
     * an explicit refresh.
     */
    override fun autoLoad(): Boolean = false

}
