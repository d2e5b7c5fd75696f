/*
 * Shows a live room's gift rank list and, for viewers who are not the anchor, a pinned row with
 * the current user's own rank. initViewModel attaches observers first and then calls getRank with
 * the "live_id" and "type" read from the arguments. Each rank result fills the pinned row and
 * replaces the adapter items. Tapping a row for someone other than the current user calls
 * getAudienceInfo, and that result opens an AudienceInfoDialogFragment. An item decoration draws a
 * thin line above adapter position 3.
 */
package com.selreria.lib_live.feature.live.rank

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * isAnchor comes in through the constructor, while live_id and type travel in the arguments
 * bundle. When isAnchor is true, the pinned mine row is hidden for every rank result.
 */
class LiveRoomRankFragment(private val isAnchor: Boolean = false) : BaseVMFragment<LiveRoomRankViewModel>() {

    private val mAdapter = MultiTypeAdapter()

    companion object {
        // The "live_id" and "type" keys written here are the same keys initViewModel reads when it
        // calls getRank, so both places must change together.
        fun newInstance(
                liveId: String,
                type: Int,
                isAnchor: Boolean = false
        ): LiveRoomRankFragment {
            return LiveRoomRankFragment(isAnchor).apply {
                arguments = Bundle().apply {
                    putString("live_id", liveId)
                    putInt("type", type)
                }
            }
        }
    }

    override fun createStatusView(context: Context): IPagerStatusView {
        // The transparent background keeps the status view from painting its own colour over the
        // area behind the list.
        return NormalPagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lib_live_fragment_live_room_rank
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            // Draws a parting line above the item at targetIndex
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // The decoration draws only when more than targetIndex children are attached.
                    // It walks the children in layout order and stops at the first adapter
                    // position past targetIndex. For example, if the attached children hold
                    // positions 2 to 9, position 3 is the second child and gets the line. If the
                    // list has scrolled so the first child is position 5, the loop breaks at once
                    // and nothing is drawn.
                    if (parent.childCount > targetIndex) {
                        for (i in 0 until parent.childCount) {
                            val childView = parent[i]
                            var position = parent.getChildAdapterPosition(parent[i])
                            if (position > targetIndex) {
                                break
                            } else if (position == targetIndex) {
                                // The rectangle is 1dp tall and ends at the child's top edge,
                                // inset 20dp inside each padded side. At density 2 with the child
                                // top at 300px, it spans y 298 to 300 and x from paddingStart + 40
                                // to width - paddingEnd - 40.
                                val top = childView.top - SmartUtil.dp2px(1f)
                                val startX = SmartUtil.dp2px(20f) + parent.paddingStart
                                val endX = parent.width - parent.paddingEnd - SmartUtil.dp2px(20f)
                                val bottom = childView.top
                                val partingLinePaint = Paint().apply {
                                    color = ResUtils.color(R.color.lib_live_colorPartingLine)
                                }
                                c.drawRect(
                                        startX.toFloat(),
                                        top.toFloat(),
                                        endX.toFloat(),
                                        bottom.toFloat(),
                                        partingLinePaint
                                )
                                break
                            }
                        }
                    }
                }

                // Position 3 is the fourth row, so the line separates positions 0 to 2 from the
                // rest.
                val targetIndex = 3
            })

            adapter = mAdapter
        }

        mAdapter.register(
            RankItem::class.java,
            RankViewDelegate {
                // A request is made only when the current user value is non-null and isNotSelf
                // returns true. A null user or a tap on one's own row does nothing.
                if (UserLiveData.get().value?.isNotSelf(it) == true) {
                    mViewModel.getAudienceInfo(it)
                }
            }
        )
    }

    override fun viewModel(): Class<LiveRoomRankViewModel> {
        return LiveRoomRankViewModel::class.java
    }

    override fun initViewModel(vm: LiveRoomRankViewModel) {
        vm.run {
            // Every new audienceInfo value shows a fresh dialog with its menu hidden.
            audienceInfo.observe(this@LiveRoomRankFragment) {
                AudienceInfoDialogFragment.newInstance(user = it, hideMenu = true)
                        .show(childFragmentManager, "")
            }

            rank.observe(this@LiveRoomRankFragment) {
                if (isAnchor) {
                    requireView().findViewById<View>(R.id.mineRankView).visibility = View.GONE
                } else {
                    val user = it.mine
                    // When mine is null and isAnchor is false, the row's visibility is left
                    // unchanged from before.
                    if (user != null) {
                        requireView().findViewById<View>(R.id.mineRankView).apply {
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.mineRankView).findViewById<AppCompatTextView>(R.id.tvName)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, when (user.sex) {
                                    1 -> R.drawable.lib_live_ic_live_room_man
                                    2 -> R.drawable.lib_live_ic_live_room_girl
                                    else -> 0
                                }, 0)
                        ImageLoader.loadCircleCrop(user.avatar, requireView().findViewById<View>(R.id.mineRankView).findViewById(R.id.ivAvatar))
                        requireView().findViewById<View>(R.id.mineRankView).findViewById<AppCompatTextView>(R.id.tvName).text = user.nickname
                        requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvMoney).text = MoneyFormat.formatKM(
                                user.money.strToDouble()
                        )
                        ImageLoader.loadVip(user.type, user.vip, requireView().findViewById<View>(R.id.mineRankView).findViewById(R.id.ivLevel))
                        // Indexes 1 to 3 clear the text and show a medal background. Indexes 4 to
                        // 20 drop the background and show the number, so 7 shows "7". Anything
                        // else, such as 0 or 21, shows the list_of_outside string with no
                        // background.
                        when (user.index) {
                            1 -> {
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf).text = ""
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf)
                                        .setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_first)
                            }
                            2 -> {
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf).text = ""
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf)
                                        .setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_second)
                            }
                            3 -> {
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf).text = ""
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf)
                                        .setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_thirdly)
                            }
                            in 4..20 -> {
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf)
                                        .background = null
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf).text =
                                        user.index.toString()
                            }
                            else -> {
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf)
                                        .background = null
                                requireView().findViewById<View>(R.id.mineRankView).findViewById<TextView>(R.id.tvRankingSelf).text =
                                        ResUtils.string(R.string.lib_live_list_of_outside)
                            }
                        }
                    }
                }
                // An empty list sets pagerEmpty and returns before touching the adapter, so the
                // adapter keeps its previous items. The mine row above has already been updated by
                // this point. A null list skips this branch and clears the adapter at the next
                // step.
                if (it.list?.isEmpty() == true) {
                    pagerEmpty.value = ResUtils.string(R.string.lib_live_not_rank)
                    return@observe
                }

                mAdapter.items = it.list ?: listOf()
                // The whole list is replaced, so every visible row is rebound.
                mAdapter.notifyDataSetChanged()
            }

            // With no arguments, no rank is requested. A missing live_id falls back to an empty
            // string.
            arguments?.run {
                getRank(getString("live_id", ""), getInt("type"))
            }
        }
    }
}
