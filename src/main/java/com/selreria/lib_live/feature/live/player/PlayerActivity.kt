/*
 * Shows live items as full-screen pages in a vertically snapping RecyclerView, which loops by
 * reporting Int.MAX_VALUE rows and mapping each row back to an item index. Items are cached per
 * page number in mTempListMap and flattened in page order into mMutableList, which the adapter and
 * the scroll listener both read. The scroll listener drives everything: when a new row settles it
 * records the index in the Intent, asks the view model for the next or first page, and puts a
 * PlayerFragment into that row. Fetched pages and changed category params are also written back
 * into the Intent extras.
 */
package com.selreria.lib_live.feature.live.player

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.ScrollableLinearLayoutManager
import kotlinx.android.synthetic.main.lib_live_activity_player.*

@Route(path = "/live/player_activity")
class PlayerActivity : BaseVMActivity<PlayerActivityViewModel>() {

    override fun style(): BaseActivity.Style {
        return BaseActivity.Style.FULLSCREEN
    }

    override fun viewModel(): Class<PlayerActivityViewModel> {
        return PlayerActivityViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.lib_live_activity_player
    }

    @JvmField
    var from: String? = ""

    @JvmField
    var list: ArrayList<LiveItem>? = null

    // This is the start index into the list, used for the first scroll. Later positions are
    // written to the Intent extra, not to this field.
    @JvmField
    var position = 0

    @JvmField
    var categoryParams: LiveListCategoryParams? = null

    private val pagerSnapAdapter = PagerSnapAdapter()

    // Holds the items from all loaded pages in page order. Binding, getLoopPosition and the scroll
    // listener all index into it.
    var mMutableList = mutableListOf<LiveItem>()

    private lateinit var linearLayoutManager: ScrollableLinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Injected items belong to the page before categoryParams.nextPage, or page 0 when there
        // are no params. For example, nextPage 3 tags each item, and loadedPage, with 2.
        list?.toList()?.let {
            val nextPage = categoryParams?.nextPage ?: 1
            it.forEach { item ->
                item.currentPage = nextPage - 1
            }
            mViewModel.loadedPage = nextPage - 1
            replaceListData(mViewModel.loadedPage, it)
        }
        LogUtils.i("PlayerActivityTest:list.size=" + list?.toList()?.size)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clearing the cache first means the rebuilt list holds only the items from list, not
        // pages fetched before this Intent arrived.
        mTempListMap.clear()
        list?.toList()?.let {
            val nextPage = categoryParams?.nextPage ?: 1
            it.forEach { item ->
                item.currentPage = nextPage - 1
            }
            mViewModel.loadedPage = nextPage - 1
            replaceListData(mViewModel.loadedPage, it)
        }

        // Offsetting by Int.MAX_VALUE / 2 starts in the middle of the looping range, so the user
        // can scroll both ways. getLoopPosition removes the offset.
        recyclerView.scrollToPosition(position + Int.MAX_VALUE / 2)
        pagerSnapAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        recyclerView.adapter = pagerSnapAdapter
        recyclerView.scrollToPosition(position + Int.MAX_VALUE / 2)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        pagerSnapAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends the move_to_front_play broadcast. The pip broadcast in onUserLeaveHint
        // is its counterpart for a user-initiated leave such as pressing Home.
        sendBroadcast(Intent("com.selreria.action.move_to_front_play"))
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        sendBroadcast(Intent("com.selreria.action.pip"))
    }

    override fun initViewModel(vm: PlayerActivityViewModel) {
        // The observers keep the Intent extras in step with the view model. Each fetched page is
        // stored under vm.loadedPage, and then the whole merged list, not just the new page,
        // replaces arg_live_list.
        vm.init(categoryParams)
        vm.onCategoryParamsChange.observe(this, Observer {
            intent.putExtra("arg_live_list_category_params", it)
        })
        vm.nextPageData.observe(this, Observer {
            replaceListData(vm.loadedPage, it)
            intent.putParcelableArrayListExtra(
                "arg_live_list",
                arrayListOf(*mMutableList.toTypedArray())
            )
        })
    }

    private val mTempListMap = mutableMapOf<Int, List<LiveItem>>()
    // Stores or replaces one page, then rebuilds mMutableList by walking page numbers from 0 up to
    // the largest key, or at least 1. For example, keys {2, 0} give page 0's items followed by
    // page 2's items, and the missing page 1 is skipped.
    private fun replaceListData(page: Int, list: List<LiveItem>) {
        mTempListMap.put(page, list)
        mMutableList.clear()
        var pageCount = 1
        mTempListMap.entries.forEach {
            val key = it.key
            if (key > pageCount) {
                pageCount = key
            }
        }
        for (i in 0..pageCount) {
            mTempListMap.get(i)?.let { mMutableList.addAll(it) }
        }
    }

    inner class PagerSnapAdapter : RecyclerView.Adapter<PagerSnapAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Holds the row last handled by the scroll listener, so repeated onScrolled calls for the
         * same settled row do nothing.
         */
        private var mCurrentPosition: Int? = null

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            recyclerView.setHasFixedSize(true)
            recyclerView.isNestedScrollingEnabled = false
            linearLayoutManager = ScrollableLinearLayoutManager(recyclerView.context)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    val findFirstCompletelyVisibleItemPosition =
                        linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    // A negative result means no row is fully visible, as happens mid-swipe, so
                    // nothing runs until a page has snapped.
                    if (findFirstCompletelyVisibleItemPosition >= 0) {
                        if (mCurrentPosition == null || mCurrentPosition != findFirstCompletelyVisibleItemPosition) {
                            mCurrentPosition = findFirstCompletelyVisibleItemPosition
                            rv.findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition)
                                ?.let { viewHolder ->
                                    val index = getLoopPosition(viewHolder.adapterPosition)
                                    intent?.putExtra(
                                        "arg_live_position",
                                        index
                                    )
                                    val liveItem = mMutableList.getOrNull(index)
                                    val currentPage = liveItem?.currentPage ?: 1
                                    LogUtils.i("PlayerActivityTest:mMutableList.size=" + mMutableList.size)
                                    LogUtils.i("PlayerActivityTest:index=" + index)
                                    LogUtils.i("PlayerActivityTest:currentPage=" + currentPage)
                                    LogUtils.i("PlayerActivityTest:loadedPage=" + mViewModel.loadedPage)
                                    // Reaching index 0 straight after the last index means the
                                    // list wrapped past its end, so maxPage becomes Int.MAX_VALUE.
                                    if (index == 0 && mLastIndex == mMutableList.size - 1) {
                                        mViewModel.maxPage = Int.MAX_VALUE
                                    }
                                    mLastIndex = index
                                    LogUtils.i("PlayerActivityTest:mViewModel.maxPage=" + mViewModel.maxPage)
                                    // Fetches the next page only when the shown item belongs to
                                    // the newest loaded page and that page is not maxPage - 1. For
                                    // example, item page 2, loadedPage 2 and maxPage 5 fetch page
                                    // 3. A loadedPage of Int.MAX_VALUE restarts from page 1
                                    // instead.
                                    if (currentPage == mViewModel.loadedPage && currentPage != mViewModel.maxPage - 1) {
                                        LogUtils.i("PlayerActivityTest:getNextPage")
                                        mViewModel.getPage(currentPage + 1)
                                    } else if (mViewModel.loadedPage == Int.MAX_VALUE) {
                                        LogUtils.i("PlayerActivityTest:getFirstPage")
                                        mViewModel.getPage(1)
                                    }
                                    // The fragment is tagged with the adapter position so
                                    // onViewDetachedFromWindow can find and remove it when its row
                                    // leaves the window.
                                    supportFragmentManager
                                        .beginTransaction()
                                        .replace(
                                            viewHolder.itemView.findViewById<FrameLayout>(R.id.itemHolder).id,
                                            PlayerFragment.newInstance(mMutableList.getOrNull(index), from),
                                            viewHolder.adapterPosition.toString()
                                        ).commit()
                                }
                        }
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.lib_live_item_player_holder, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Binding draws only a blurred cover. The player fragment arrives later, from the
            // scroll listener, once the row settles.
            ImageLoader.loadBlurPlaceHolder(mMutableList.getOrNull(getLoopPosition(position))?.cover,
                holder.itemView.findViewById(R.id.ivCover))
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            supportFragmentManager.findFragmentByTag(holder.adapterPosition.toString())?.let {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            }
        }

        override fun getItemCount(): Int {
            // A SINGLE category shows one page. Every other category reports Int.MAX_VALUE rows so
            // the pager seems endless.
            return if (categoryParams?.category_id == LiveCategoryIdEnums.SINGLE.value())
                1 else Int.MAX_VALUE
        }
    }

    fun getLoopPosition(position: Int): Int {
        // Maps a row to an item index by its distance from the midpoint. With a midpoint of
        // 1073741823 and 5 items, row 1073741830 gives 7 % 5 = 2, and row 1073741822 gives 1.
        return Math.abs(position - Int.MAX_VALUE / 2) % mMutableList.size
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // One branch of the orientation check lets the pager scroll vertically, and the other
        // locks vertical scrolling.
        OrientationHelper.handleOrientation(
            newConfig,
            {
                linearLayoutManager.setCanScrollVertically(true)
            },
            {
                linearLayoutManager.setCanScrollVertically(false)
            }
        )
    }

    private var mLastIndex = -1

    override fun finish() {
        // When launched from the splash route, the main activity is routed to before this one
        // finishes. Any other source just finishes.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            super.finish()
        } else {
            super.finish()
        }
    }
}
