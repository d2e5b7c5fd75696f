/*
 * Lists the rooms recommended beside the current one in a sheet, loading through
 * RecommendListViewModel, which is set up with the current room's id, type and relation. A tap
 * closes the sheet, finishes the current activity and opens the player on the loaded rooms at the
 * tapped position. A match room's list pages by its sport type under the competition category, and
 * any other room's list under the recommend category.
 */
package com.selreria.lib_live.feature.live.recommend

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormRefreshView

/**
 * The rooms offered beside the current one (match rooms of the same sport in a match room); a tap
 * leaves this room for the chosen one.
 */
class RecommendListFragment() : BaseRefreshVMFragment<RecommendListViewModel>() {

    constructor(liveId: String?, liveType: Int?, relation: Relation?) : this() {
        arguments = bundleOf("arg_live_id" to liveId, "arg_live_type" to liveType, "arg_relation" to relation)
    }

    private val liveId get() = requireArguments().getString("arg_live_id")
    /**
     * Read with get and a cast because the stored Int may be null, which getInt could not report.
     */
    private val liveType get() = requireArguments().get("arg_live_type") as Int?
    private val relation get() = requireArguments().getParcelable<Relation>("arg_relation")
    // The sheet it lies in.
    private val dialog get() = requireParentFragment() as DialogFragment

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_recommend_list

    override fun viewModel(): Class<RecommendListViewModel> = RecommendListViewModel::class.java

    override fun recyclerView(): RecyclerView? = requireView().findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? = requireView().findViewById(R.id.refreshLayout)

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveItem::class.java, RecommendLiveItemViewDelegate { position ->
            val list = mViewModel.items.value?.filterIsInstance<LiveItem>() ?: return@RecommendLiveItemViewDelegate
            if (position !in list.indices) return@RecommendLiveItemViewDelegate
            val isMatch = liveType == LiveTypeEnum.MATCH_LIVE.value
            // The sheet is dismissed and this activity finished before the new player opens, so
            // the old room does not stay behind it.
            dialog.dismiss()
            activity?.finish()
            AppRouter.routePlayerActivity(
                list.toTypedArray(),
                position,
                LiveListCategoryParams(
                    nextPage = mViewModel.page,
                    sportType = if (isMatch) relation?.type else "",
                    category_id = if (isMatch) LiveCategoryIdEnums.COMPETITION.value else LiveCategoryIdEnums.RECOMMEND.value
                )
            )
        })
    }

    override fun initViewModel(vm: RecommendListViewModel) {
        // The view model gets the room data before the base class's initViewModel runs.
        vm.init(liveId, liveType, relation)
        super.initViewModel(vm)
    }
}
