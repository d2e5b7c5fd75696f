/*
 * Shows one category's rooms in a two-column grid, with the base refresh fragment driving loading
 * through LiveListViewModel's items and page. A tap hands the player every LiveItem loaded so far,
 * the tapped position, the next page, the current location and the category id, so it can keep
 * paging the same list.
 */
package com.selreria.lib_live.feature.live.list

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormRefreshView

/**
 * The rooms of one category (follow, recommend, nearby or a server category) in a two-column grid;
 * a tap opens the player on that room with the category's further pages.
 */
class LiveListFragment() : BaseRefreshVMFragment<LiveListViewModel>() {

    constructor(liveCategory: LiveCategory) : this() {
        arguments = bundleOf("arg_live_category" to liveCategory)
    }

    /**
     * Throws when the fragment was built with the no-argument constructor and no category was set.
     */
    private val liveCategory get() = requireArguments().getParcelable<LiveCategory>("arg_live_category")!!

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_live_list

    override fun viewModel(): Class<LiveListViewModel> = LiveListViewModel::class.java

    override fun recyclerView(): RecyclerView? = requireView().findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? = requireView().findViewById(R.id.refreshLayout)

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveItem::class.java, LiveItemViewDelegate { _, position ->
            val list = mViewModel.items.value ?: return@LiveItemViewDelegate
            // The location may be unknown, and lat and lng then go as null.
            val location = LocationLiveData.get().value
            AppRouter.routePlayerActivity(
                list.filterIsInstance<LiveItem>().toTypedArray(),
                position,
                LiveListCategoryParams(
                    nextPage = mViewModel.page,
                    lat = location?.lat?.toString(),
                    lng = location?.lng?.toString(),
                    category_id = liveCategory.id
                )
            )
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView()?.apply {
            layoutManager = GridLayoutManager(context, 2)
            // The span count given here must match the grid's column count, or the gaps come out
            // uneven.
            addItemDecoration(SpaceItemDecoration(2))
        }
        super.initView(view, savedInstanceState)
    }

    override fun initViewModel(vm: LiveListViewModel) {
        // A category without an id loads with an empty one, and the view model gets its category
        // before the base class's own initViewModel runs.
        vm.initVM(liveCategory.id ?: "")
        super.initViewModel(vm)
    }
}
