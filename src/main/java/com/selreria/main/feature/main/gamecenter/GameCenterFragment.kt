/*
 * Two lists and an embedded ThirdGameFragment make up the game page. Tapping a platform in the
 * menu list marks it in the view model and asks for that platform's games; the view model's two
 * LiveData lists feed the menu and game adapters. A tapped game goes to the ThirdGameFragment's
 * getAccount. The game adapter's item types are registered in initViewModel, after initView,
 * because the game row's listener needs the view model.
 */
package com.selreria.main.feature.main.gamecenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.betting.feature.gamecenter.GameMenuItemListener
import com.selreria.betting.feature.gamecenter.GameViewModel
import com.selreria.betting.feature.gamecenter.itemview.GameGroupItemView
import com.selreria.betting.feature.gamecenter.itemview.PlatformMenuItemView
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.selreria.thirdgame.ThirdGameFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 游戏中心: the platform menu on the left, the games of the chosen platform (with the browsing
 * history on the recommended page) on the right, and the search entry.
 */
class GameCenterFragment : BaseVMFragment<GameViewModel>() {

    /**
     * On re-creation the child fragment manager has already restored the fragment into
     * fcvThirdGame, so that instance is reused; only on a first start is a new one made.
     */
    private val mThirdGameFragment by lazy {
        childFragmentManager.findFragmentById(R.id.fcvThirdGame) as? ThirdGameFragment ?: ThirdGameFragment()
    }
    private val mMenuAdapter = MultiTypeAdapter()
    private val mGameAdapter = MultiTypeAdapter()

    override fun getLayoutId(): Int = R.layout.main_fragment_game_center

    override fun viewModel(): Class<GameViewModel> = GameViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // This keeps the fragment from being added twice: a restored instance is already added.
        if (!mThirdGameFragment.isAdded) {
            childFragmentManager.beginTransaction().add(R.id.fcvThirdGame, mThirdGameFragment).commit()
        }
        view.findViewById<TextView>(R.id.tvSearch).clickWithTrigger {
            AppRouter.routeGameSearchActivity("game_search")
        }
        mMenuAdapter.register(PlatformMenuBean::class.java, PlatformMenuItemView(object : OnGameItemClickListener<PlatformMenuBean> {
            // The tapped position is stored in the view model. Every menu bean is compared with
            // the tapped one to reset the highlight flags, and the whole list is redrawn. A bean
            // with a null id changes the highlight but loads no games.
            override fun onItemClick(bean: PlatformMenuBean, position: Int) {
                mViewModel.mHighlight = position
                mMenuAdapter.items.forEach { (it as? PlatformMenuBean)?.highlight = it == bean }
                mMenuAdapter.notifyDataSetChanged()
                bean.id?.let { mViewModel.getGameMenu(it) }
            }
        }))
        view.findViewById<RecyclerView>(R.id.rvMenu).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mMenuAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvGame).apply {
            // Group titles take the whole row, games three to a row.
            layoutManager = GridLayoutManager(context, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Example: items [group title, game, game, game, game] give spans 3,1,1,1,1,
                    // so the title sits on its own row and the games run three to a row. A
                    // position past the list gets span 1.
                    override fun getSpanSize(position: Int) =
                        if (mGameAdapter.items.getOrNull(position) is PlatformNameBean) 3 else 1
                }
            }
            adapter = mGameAdapter
        }
    }

    override fun initViewModel(vm: GameViewModel) {
        // With the view model, an opened game goes into the browsing history.
        mGameAdapter.register(PlatformNameBean::class.java, GameGroupItemView())
        // The game row's click passes the platform and kid on to the ThirdGameFragment.
        mGameAdapter.register(GameMenuItemBean::class.java, ThirdGameItemView(GameMenuItemListener(vm) { platform, kid ->
            mThirdGameFragment.getAccount(platform, kid)
        }))
        vm.mPlatformMenuList.observe(viewLifecycleOwner) {
            // Null platforms from the server are dropped before they are shown.
            mMenuAdapter.items = it.filterNotNull()
            mMenuAdapter.notifyDataSetChanged()
        }
        vm.mGameMenuList.observe(viewLifecycleOwner) {
            mGameAdapter.items = it
            mGameAdapter.notifyDataSetChanged()
        }
        // Both observers are in place before the first request for platforms is sent.
        vm.getGameBusiness()
    }
}
