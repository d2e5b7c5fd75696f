/*
 * Renders the home screen's header item in a MultiType list: an image banner, a rotating
 * announcement line, paged grids of game menu and category entries, and a no-live notice.
 * onCreateViewHolder inflates the layout once and sets up the banner size, gallery effect and
 * indicator, plus the notice switcher's view factory and animations. onBindViewHolder then fills
 * these views from an IndexResult on each bind. The announcement loop runs in the owner fragment's
 * lifecycle scope, and its job is kept in one field for the whole delegate. Each ViewHolder keeps
 * its page callback so a rebind can unregister it before adding a new one.
 */
package com.selreria.main.feature.main.home.itemViewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.bean.IndexResult
import com.selreria.main.feature.main.home.CategoryFragment
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class IndexViewDelegate(
    private val owner: Fragment,
    val onClick: (Banner) -> Unit,
    private val onMoreClick: () -> Unit
) : ItemViewDelegate<IndexResult, IndexViewDelegate.ViewHolder>() {
    /**
     * Held per delegate, not per holder, so a bind of any holder cancels the loop started by the
     * previous bind.
     */
    private var mNoticeLaunchWhenResumed: Job? = null
    /**
     * tvNoLive is set both ways on every bind, so a recycled view never keeps a visibility left
     * over from an earlier item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: IndexResult) {
        onBindBanner(item, holder)
        onBindAnnouncement(item, holder)
        onBindLiveCategoryBanner(item, holder)
        if (item.isNoLive) {
            holder.itemView.findViewById<TextView>(R.id.tvNoLive).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvNoLive).visibility = View.GONE
        }
    }

    /**
     * Game menu pages come before category pages, and the two lists are paged separately. For
     * example, 10 menu entries and 3 categories give pages of 8, 2 and 3. When both lists are null
     * or empty, the pager adapter and indicator keep whatever an earlier bind set.
     */
    private fun onBindLiveCategoryBanner(item: IndexResult, holder: ViewHolder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvMore).clickWithTrigger {
            onMoreClick()
        }
        val groupList: ArrayList<List<Any>> = arrayListOf()
        // The title is shown on every bind, whether or not any pages are built.
        holder.itemView.findViewById<TextView>(R.id.tvGameTitle).visibility = View.VISIBLE
        item.game_menu?.let {
            if (it.isNotEmpty()) {
                val list = group(it)
                groupList.addAll(list)
            }
        }
        item.category?.let { if (it.isNotEmpty()) groupList.addAll(group(it)) }
        if (groupList.size > 0) {
            val fragmentList = arrayListOf<Fragment>()
            groupList.forEach {
                fragmentList.add(CategoryFragment(it))
            }
            holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager)
                .requestDisallowInterceptTouchEvent((true))
            // A new FragmentStateAdapter is built on each bind, tied to the owner fragment.
            // createFragment hands back the CategoryFragment instances prebuilt above instead of
            // creating them on demand.
            holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).adapter =
                object : FragmentStateAdapter(owner) {
                    override fun getItemCount(): Int {
                        return fragmentList.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        val fragment = fragmentList[position]
                        return fragment
                    }
                }
            // Equals groupList.size here, because the adapter was just set.
            val items = holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).adapter?.itemCount?:0
            // Dots appear only with two or more pages; a single page hides the indicator
            // container.
            if (items > 1) {
                val indicatorView: CircleIndicator = CircleIndicator(holder.itemView.context)
                val config = indicatorView.indicatorConfig
                val indicatorWidth = SmartUtil.dp2px(6f)
                config.normalWidth = indicatorWidth; config.selectedWidth = indicatorWidth
                config.height = indicatorWidth
                config.normalColor = ResUtils.color(R.color.theme_colorHighBannerIndicatorNormal)
                config.selectedColor =
                    ResUtils.color(R.color.theme_colorHighBannerIndicatorSelected)
                // Sets the dot count and marks the pager's current page as selected before any
                // swipe happens.
                indicatorView.onPageChanged(items, holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).currentItem)
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).visibility =
                    View.VISIBLE
                // Clearing first keeps repeated binds from stacking several indicators in the
                // container.
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).removeAllViews()
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).addView(indicatorView)
                // Without unregistering, a callback from an earlier bind would keep driving an
                // indicator that is no longer shown.
                holder.pageCallback?.let {
                    holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager)
                        .unregisterOnPageChangeCallback(it)
                }
                val pageCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        indicatorView.onPageSelected(position)
                    }
                }
                holder.pageCallback = pageCallback
                holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager)
                    .registerOnPageChangeCallback(pageCallback)
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Splits the list into chunks of 8 using ceiling division. For example, 17 entries give num =
     * (17+7)/8 = 3 and the ranges 0-8, 8-16 and 16-17. An empty list gives no chunks. The chunks
     * are subList views backed by the input list.
     */
    private fun group(list: List<Any>): List<List<Any>> {
        val result = ArrayList<List<Any>>()
        var groupNum = 8
        val num = (list.size + groupNum - 1) / groupNum
        for (i: Int in 0 until num) {
            val start = i * groupNum
            val end: Int = if (i == num - 1) {
                list.size
            } else {
                (i + 1) * groupNum
            }
            result.add(list.subList(start, end))
        }
        return result
    }

    private fun onBindBanner(item: IndexResult, holder: ViewHolder) {
        // A new adapter is built over item.banner on each bind.
        val bannerAdapter = object : BannerImageAdapter<Banner>(item.banner) {
            override fun onBindView(
                holder: BannerImageHolder?,
                data: Banner?,
                position: Int,
                size: Int
            ) {
                // Null entries are skipped, so they get neither an image nor a click handler.
                data?.let { banner ->
                    ImageLoader.load(banner.image_url, holder?.imageView, 10F)
                    holder?.imageView?.clickWithTrigger {
                        // With no user value in UserLiveData, a tap routes to login instead of
                        // invoking onClick.
                        if (UserLiveData.get().value == null) {
                            AppRouter.routeLoginActivity()
                        } else {
                            onClick.invoke(banner)
                        }
                    }
                }
            }

        }
        // Replaces the banner's adapter with the one built for this item, then refreshes it.
        holder.itemView.findViewById<com.youth.banner.Banner<Banner, BannerImageAdapter<Banner>>>(R.id.bannerView).setAdapter(bannerAdapter)
        holder.itemView.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView).adapter.notifyDataSetChanged()
    }

    /**
     * Only a non-empty announcement list starts a new loop or sets the click handler.
     */
    private fun onBindAnnouncement(item: IndexResult, holder: ViewHolder) {
        item.announcement?.let { notices ->
            if (notices.isNotEmpty()) {
                var i = 0
                mNoticeLaunchWhenResumed?.cancel()
                // launchWhenResumed suspends the loop while the owner is not resumed. The loop
                // cycles titles every 5 seconds: with 3 notices, i goes 0, 1, 2, 3 and shows
                // indexes 0, 1, 2, 0.
                mNoticeLaunchWhenResumed = owner.lifecycleScope.launchWhenResumed {
                    while (true) {
                        val textSwitcher =
                            holder.itemView.findViewById<TextSwitcher>(R.id.twNotice)
                        textSwitcher.setText(
                            notices[i % notices.size]
                                .title
                        )
                        i += 1
                        delay(5000L)
                    }
                }
                // Tapping the switcher opens the full announcement list, whichever title is
                // showing.
                holder.itemView.findViewById<TextSwitcher>(R.id.twNotice).clickWithTrigger {
                    AppRouter.routeAnnouncementListActivity()
                }
            }
        }
    }


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.main_home_index,
            parent,
            false
        )
        // Banner and notice setup happens once per holder here, not on every bind.
        val holder = ViewHolder(view).also {
            initBanner(it.itemView, context)
            initNotice(it.itemView, context)

        }
        return holder
    }

    private fun initNotice(root: View, context: Context) {
        // The factory supplies the two child views TextSwitcher alternates between, and setText in
        // the notice loop needs them to exist.
        root.findViewById<TextSwitcher>(R.id.twNotice).setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): View {
                return MarqueeTextView(context)
            }
        })
        root.findViewById<TextSwitcher>(R.id.twNotice)
            .setInAnimation(context, R.anim.main_textswitcher_in_animation)
        root.findViewById<TextSwitcher>(R.id.twNotice)
            .setOutAnimation(context, R.anim.main_textswitcher_out_animation)
    }

    /**
     * The banner spans the full screen width, with its height derived from the width minus 40 px.
     * For example, 1080 px gives (1080 - 40) * 0.38 = 395.2, truncated to 395 px.
     */
    private fun initBanner(root: View, context: Context) {
        val vpBanner = root.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView)
        val display = context.resources.displayMetrics
        val width = display.widthPixels-40
        val layoutParams = vpBanner.layoutParams
        layoutParams.width = display.widthPixels
        layoutParams.height = (width * 0.38F).toInt()
        vpBanner.layoutParams = layoutParams
        // Ties the banner to the owner fragment's lifecycle.
        vpBanner.addBannerLifecycleObserver(owner)
        vpBanner.setBannerGalleryEffect(
            10,
            10,
            10,
            1F
        )
        vpBanner.setIndicator(CircleIndicator(context))
    }


    /**
     * pageCallback is the callback currently registered on this holder's categoryViewPager, or
     * null before the first multi-page bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pageCallback: ViewPager2.OnPageChangeCallback? = null
    }
}
