/*
 * The home page is one refreshable list. One IndexResult row holds the banner, the notices and the
 * game and category pages, and live rooms follow it as LiveItem rows. Taps on these rows go to the
 * view model, to the main screen's game tab or to the player. The view model's LiveData values for
 * notices, image news and banners open dialogs or jumps in initViewModel.
 */
package com.selreria.main.feature.main.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.dialog.ImgNewsDialog
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.JumpUtil
import com.selreria.lib_live.feature.live.list.LiveItemViewDelegate
import com.selreria.main.bean.IndexResult
import com.selreria.main.R
import com.selreria.main.feature.main.MainViewModel
import com.selreria.main.feature.main.home.itemViewBinder.IndexViewDelegate

/**
 * 首页: banner, notices, the game and category pages, then the live list.
 */
class HomeFragment : RefreshVMFragment<HomeSubViewModel>() {

    override fun viewModel(): Class<HomeSubViewModel> = HomeSubViewModel::class.java

    /**
     * Two row types share the adapter: the single IndexResult header and the live rooms after it.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        // Banner taps go to the view model. Banners it emits on mBanner are opened by the observer
        // in initViewModel.
        register(IndexResult::class.java, IndexViewDelegate(this@HomeFragment, {
            mViewModel.onBannerClick(it)
        }, {
            // "More" games opens the game tab of the main screen.
            activity?.let { act -> ViewModelProvider(act)[MainViewModel::class.java].switchPager(R.id.action_third) }
        }))
        // The player gets the whole live list, the tapped index, and the current page with the
        // recommend category. Example: tapping the first room, at adapter position 1, opens index
        // 0.
        register(LiveItem::class.java, LiveItemViewDelegate { _, position ->
            // The index result sits first, so the live list starts one row later.
            AppRouter.routePlayerActivity(
                mViewModel.mLiveList.toTypedArray(),
                position - 1,
                LiveListCategoryParams(nextPage = mViewModel.page, category_id = LiveCategoryIdEnums.RECOMMEND.value())
            )
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The layout manager is set before the base class's initView runs.
        recyclerView().layoutManager = LinearLayoutManager(context)
        super.initView(view, savedInstanceState)
    }

    override fun initViewModel(vm: HomeSubViewModel) {
        super.initViewModel(vm)
        vm.getBetSetting()
        // Each value posted on latestNews opens a new notice dialog.
        vm.latestNews.observe(this) {
            NoticeDialogFragment(it).show(childFragmentManager, "notice")
        }
        vm.latestImgNews.observe(this) {
            ImgNewsDialog.newInstance(childFragmentManager, "imgNews", it).showDialog()
        }
        vm.mBanner.observe(this) {
            // The banner's jump type and content decide where JumpUtil goes.
            JumpUtil.jump(it.jump_type, "", it.content, it.content, childFragmentManager)
        }
    }
}
