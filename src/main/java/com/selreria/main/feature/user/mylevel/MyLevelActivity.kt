/*
 * Shows the current user's VIP level screen. MyLevelViewModel fetches MyLevel as soon as it is
 * created. initViewModel observes the result and fills the header, up to four privilege views, a
 * snapping horizontal list of level cards scrolled to the user's level, the progress area and the
 * toolbar's explanation action. While the list scrolls, vIndicator slides across layoutIndicator
 * in proportion to the scroll position. The from field, taken from the launch intent, decides
 * whether back opens the main screen.
 */
package com.selreria.main.feature.user.mylevel

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.main_activity_my_level.*

@Route(path = "/main/my_level_activity")
class MyLevelActivity : BaseVMActivity<MyLevelViewModel>() {

    // Assigned from the "arg_from" intent extra by MyLevelActivity$$ARouter$$Autowired, which
    // writes it directly as a field. It is read only in onBackPressed.
    @JvmField
    var from: String? = ""
    // Registered in the init block, which runs at construction, so the LevelAuthority delegate is
    // in place before initView sets this adapter on rvVipList.
    private val mAuthorityAdapter = MultiTypeAdapter()
    // Makes rvVipList settle on one card at a time. It is attached inside the levelInfo observer,
    // after the items have been set.
    private val mSnapHelper = PagerSnapHelper()

    override fun style(): BaseActivity.Style {
        return BaseActivity.Style.IMMERSE
    }

    override fun viewModel(): Class<MyLevelViewModel> {
        return MyLevelViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.main_activity_my_level
    }

    init {
        mAuthorityAdapter.register(
            MyLevel.LevelAuthority::class.java,
            LevelAuthorityViewDelegate()
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.setDarkMode(this)
        // Making the toolbar the action bar lets onCreateOptionsMenu inflate into it. The default
        // title is cleared and replaced by the custom title.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setTitle("")
        setCustomTitle(this.getString(R.string.main_my_level))


        // mStatusView may be null. When it exists, retry simply repeats the same request, whose
        // result arrives through levelInfo.
        mStatusView?.onRetry {
            mViewModel.getMyLevel()
        }
        rvVipList.adapter = mAuthorityAdapter
        rvVipList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Turns the horizontal scroll into a fraction from 0 to 1, computed as offset /
                // (range − extent).
                val scrollWidth = recyclerView.computeHorizontalScrollExtent()
                val scrollRange = recyclerView.computeHorizontalScrollRange()
                val scrollStart = recyclerView.computeHorizontalScrollOffset()
                // 内容不足一屏时无法滚动，指示条保持在起点
                val scrollPX = if (scrollRange > scrollWidth) {
                    scrollStart.toFloat() / (scrollRange - scrollWidth)
                } else {
                    0f
                }
                val layoutIndicatorWidth = layoutIndicator.width
                val indicatorWidth = vIndicator.width
                val maxLength = layoutIndicatorWidth - indicatorWidth
                // Example: range 3000, extent 1000 and offset 500 give 0.25. With layoutIndicator
                // 200 px wide and vIndicator 50 px, maxLength is 150 px, so translationX becomes
                // 37.5 px.
                vIndicator.translationX = maxLength * scrollPX
            }

        })
    }

    override fun initViewModel(vm: MyLevelViewModel) {
        UserLiveData.get().observe(
            this,
            Observer {
                // The user value may be null, in which case null type and vip are passed on to
                // loadVip.
                ImageLoader.loadVip(it?.type, it?.vip, ivVip)
            })

        vm.levelInfo.observe(this, Observer {
            // Only the first four entries are mapped, to levelPView1–4. Extra entries are ignored,
            // and a shorter list leaves the remaining views unchanged.
            it.list?.let { list ->
                list.forEachIndexed { index, levelPrivilege ->
                    when (index) {
                        0 -> {
                            levelPView1.setItemInfo(
                                index,
                                levelPrivilege.desc,
                                levelPrivilege.name
                            )
                        }
                        1 -> levelPView2.setItemInfo(
                            index,
                            levelPrivilege.desc,
                            levelPrivilege.name
                        )
                        2 -> levelPView3.setItemInfo(
                            index,
                            levelPrivilege.desc,
                            levelPrivilege.name
                        )
                        3 -> levelPView4.setItemInfo(
                            index,
                            levelPrivilege.desc,
                            levelPrivilege.name
                        )
                    }

                }
            }

            // A null vip_list is treated as an empty list, so the carousel is cleared instead of
            // left stale.
            val vipList = it.vip_list ?: emptyList()
            mAuthorityAdapter.items = vipList
            mAuthorityAdapter.notifyDataSetChanged()
            mSnapHelper.attachToRecyclerView(rvVipList)
            // Scrolls to every card whose id equals vip_id, so the last match wins. With no match,
            // the list keeps its current position.
            vipList.forEachIndexed { index, levelAuthority ->
                if (levelAuthority.id == it.vip_id) {
                    rvVipList.scrollToPosition(index)
                }
            }

            ImageLoader.loadCircleCrop(it.avatar, ivAvatar)
            tvName.text = it.nickname
            // Only the end slot gets a drawable, chosen by sex: 1 for man, 2 for girl. Any other
            // value passes 0, which sets no icon.
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                when (it.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                },
                0
            )
            // At the top level, the bar is forced to 100 and the tip is cleared. Otherwise
            // next_recharge_percent drives both the bar and its text; for example, 40 gives a bar
            // at 40 and "40%".
            if (it.is_highest == 1) {
                //已是最高等级
                progressBar.progress = 100
                tvNextLevelTips.text = ""
                tvLevel.text = "KING"
                tvProgress.text = this.getString(R.string.main_is_highest_level)
            } else {
                progressBar.progress = it.next_recharge_percent
                tvNextLevelTips.text =
                    this.getString(R.string.main_next_level_distance, it.next_recharge)
                tvLevel.text = it.vip_name
                tvProgress.text = "${it.next_recharge_percent}%"
            }
            // A new listener is set on each emission, so the explanation always opens the latest
            // vip_detail. Returning true consumes every menu click, including items other than
            // filter.
            toolbar?.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.filter) {
                    AppRouter.routeRichTextActivity(
                        this.getString(R.string.main_level_explain),
                        it.vip_detail
                    )
                }
                true
            }
        })

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // This inflates the filter item that the listener installed in initViewModel responds to.
        menuInflater.inflate(R.menu.main_level_explain, menu)
        return true
    }

    override fun onBackPressed() {
        // When the screen was opened from the splash route, back opens the main activity and
        // closes this one. Otherwise it uses the normal back behaviour.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
