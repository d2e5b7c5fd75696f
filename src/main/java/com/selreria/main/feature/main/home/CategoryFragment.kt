/*
 * Shows a fixed list of live categories and game menu items in a four-column grid and hosts a
 * ThirdGameFragment child. Game item clicks are forwarded to that child, which is assigned only in
 * onViewCreated. A decoration spaces every row except the last.
 */
package com.selreria.main.feature.main.home

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.betting.feature.gamecenter.GameMenuItemListener
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.main.R
import com.selreria.main.feature.main.home.itemViewBinder.LiveCategoryItemViewDelegate
import com.selreria.thirdgame.ThirdGameFragment
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * items may hold only LiveCategory and GameMenuItemBean objects, the two types registered below.
 */
class CategoryFragment(private val items: List<Any>) : Fragment() {

    private val categoryAdapter = MultiTypeAdapter().apply {
        register(LiveCategory::class.java, LiveCategoryItemViewDelegate())
        register(
            GameMenuItemBean::class.java,
            ThirdGameItemView(GameMenuItemListener(null) { platform, kid ->
                mThirdGameFragment?.getAccount(platform, kid)
            })
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.main_fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 12dp in pixels, used as the gap below each non-final row.
        val space = SmartUtil.dp2px(12f)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutManager = parent.layoutManager
                    (layoutManager as? GridLayoutManager)?.let { manager ->
                        val position = parent.getChildAdapterPosition(view)
                        val itemCount = parent.adapter?.itemCount ?: 0
                        // last is the index where the final row starts, with each item counted as
                        // one cell. For example, 10 items over 4 spans give last = 10 - 2 = 8, 8
                        // items give 8 - 4 = 4, and 0 items give 0.
                        val last = itemCount - if (itemCount % manager.spanCount == 0 && itemCount > 0) {
                            manager.spanCount
                        } else {
                            itemCount % manager.spanCount
                        }
                        // Leaving the final row without spacing makes the grid end flush.
                        if (position < last) {
                            outRect.bottom = space
                        }
                    }
                }
            })


        val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = categoryAdapter
        }
        categoryAdapter.items = items
        categoryAdapter.notifyDataSetChanged()
        // The child fragment in fcvThirdGame is reused when present, otherwise a new one is
        // placed there. It handles the account calls from game item clicks.
        val existing = childFragmentManager.findFragmentById(R.id.fcvThirdGame) as? ThirdGameFragment
        mThirdGameFragment = existing ?: ThirdGameFragment()
        mThirdGameFragment?.takeIf { existing == null }?.let {
            childFragmentManager.beginTransaction()
                .add(R.id.fcvThirdGame, it)
                .commit()
        }
    }


    private var mThirdGameFragment: ThirdGameFragment? = null
}
