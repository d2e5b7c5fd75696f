/*
 * Searches games by keyword and shows the matches in a four-column grid; tapping a result opens
 * the game through a child ThirdGameFragment. The keyboard's search action passes the trimmed text
 * to GameViewModel.getSearch, and mSearchGameList feeds the adapter. initViewModel attaches the
 * adapter through requireView, so it needs the fragment's view to exist already.
 */
package com.selreria.betting.feature.gamecenter

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.base.BaseVMFragment
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.thirdgame.ThirdGameFragment

/**
 * Game search (start of the `navi_frag_game_search` graph): the keyword goes to
 * `/App/App_GameMenu/Search` and a result opens its game like a game tile does.
 */
class GameSearchFragment : BaseVMFragment<GameViewModel>() {

    private var mThirdGameFragment: ThirdGameFragment? = null

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            // The listener hands platform and kid to the child fragment's getAccount; until
            // initView has set mThirdGameFragment, the ?. call skips it.
            register(GameMenuItemBean::class.java, ThirdGameItemView(GameMenuItemListener(mViewModel) { platform, kid ->
                mThirdGameFragment?.getAccount(platform, kid)
            }))
        }
    }

    override fun getLayoutId(): Int = R.layout.betting_frag_game_search

    override fun viewModel(): Class<GameViewModel> = GameViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.ivHeaderBack).setOnClickListener { activity?.finish() }
        view.findViewById<RecyclerView>(R.id.rvSearchList).apply {
            layoutManager = GridLayoutManager(context, 4)
        }
        view.findViewById<ClearEditText>(R.id.etSearchKey).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mViewModel.getSearch(v.text.toString().trim())
            }
            // Returning false reports the action as not consumed, so the editor's own handling
            // still runs after the search starts.
            false
        }
        // Reusing a fragment already in fcvThirdGame keeps a recreated screen from adding a second
        // ThirdGameFragment; a new one is added only when none is there.
        mThirdGameFragment = childFragmentManager.findFragmentById(R.id.fcvThirdGame) as? ThirdGameFragment
            ?: ThirdGameFragment().also {
                childFragmentManager.beginTransaction().add(R.id.fcvThirdGame, it).commit()
            }
    }

    override fun initViewModel(vm: GameViewModel) {
        requireView().findViewById<RecyclerView>(R.id.rvSearchList).adapter = mAdapter
        vm.mSearchGameList.observe(this) {
            // A null list empties the grid, and the whole grid is redrawn because items is
            // replaced as a whole.
            mAdapter.items = it.orEmpty()
            mAdapter.notifyDataSetChanged()
        }
    }
}
