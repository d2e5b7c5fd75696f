/*
 * Shows one betting order's details. The view model is given the order id and date, and each info
 * it emits fills the summary rows, the drawn result row and the list of detail items. Status, game
 * name, bet types and result cards are turned into display form through BetHelper, and the order
 * number can be copied. The order id and date must be set on the fields before initViewModel runs.
 */
package com.selreria.game.feature.game.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.SystemHelper
import com.selreria.game.R
import com.selreria.game.bean.bet.BetDetailsInfo
import com.selreria.game.bean.bet.BetDetailsItem
import com.selreria.game.bean.enums.OrderStatusEnum
import com.selreria.game.custom.DetailsInfoView
import com.selreria.game.feature.game.record.vm.BetsRecordsDetailsViewModel
import com.selreria.game.itemview.BetsDetailsItemView
import com.selreria.game.utils.BetHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.game_activity_bets_records_details.*

@Route(path = "/game/bets_records_details")
class BetsRecordsDetailsActivity : BaseVMActivity<BetsRecordsDetailsViewModel>() {

    // Set from the launching intent by the injector class below. A missing extra leaves null,
    // which initViewModel passes on as an empty string.
    @JvmField
    var order_id: String? = ""

    @JvmField
    var date: String? = ""

    override fun layoutId() = R.layout.game_activity_bets_records_details

    override fun initView() {
        this.setCustomTitle(this.getString(R.string.game_betting_record_details))
        // Both pull gestures are off, so the screen shows a single load with no paging.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
    }

    override fun viewModel(): Class<BetsRecordsDetailsViewModel> {
        return BetsRecordsDetailsViewModel::class.java
    }

    override fun initViewModel(vm: BetsRecordsDetailsViewModel) {
        vm.init(order_id.orEmpty(), date.orEmpty())
        // Each emission redraws both the summary and the detail list.
        vm.info.observe(this, Observer {
            showInfo(it)
            showDetailsItem(it.details)
        })
    }

    private fun showDetailsItem(details: List<BetDetailsItem>?) {
        // Null details leave the list untouched. Otherwise each call builds a fresh adapter and
        // replaces the old one.
        details?.let {
            rvBetsDetails.layoutManager = LinearLayoutManager(this)
            rvBetsDetails.setHasFixedSize(true)

            val adapter = MultiTypeAdapter()
            adapter.register(BetDetailsItem::class.java, BetsDetailsItemView())

            rvBetsDetails.adapter = adapter
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
    }

    private fun showInfo(info: BetDetailsInfo?) {
        info?.let {
           // These two statuses get the red text colour. Other statuses keep whatever colour the
           // view already has.
           if (info.status == OrderStatusEnum.NOT_lOTTERY.value()
               || info.status == OrderStatusEnum.NOT_WINNING.value()) {
               nameView.rightInfo.setTextColor(Color.parseColor("#FF5656"))
           }
            nameView.rightInfo.text = BetHelper.getStatusName(it.status)
            nameView.leftLabel.text = this.getString(R.string.game_name_number, BetHelper.getGameName(it.game_type), it.game_number)
            // game_sub is a semicolon-separated list of bet-type keys, and empty pieces are
            // skipped. For example, "a;;b;" shows as the name of a, a comma, then the name of b.
            val list = it.game_sub?.split(";")
            val sub = StringBuilder()
            // 只对非空的玩法计数，用于决定是否加分隔符
            var count = 0
            list?.forEach { key ->
                if (key.isNotEmpty()) {
                    if (count > 0) { sub.append(",") }
                    sub.append(BetHelper.getBetTypeName(key))
                    count++
                }
            }

            playView.rightInfo.text = sub
            timeView.rightInfo.text = it.created_at
            totalView.rightInfo.text = it.total_cost
            awardView.rightInfo.text = it.win_amount
            orderView.rightInfo.text = it.order_id
            // The copy icon marks the order number as tappable. A tap copies it to the clipboard
            // and confirms with a toast.
            orderView.rightInfo.compoundDrawablePadding = SmartUtil.dp2px(6f)
            orderView.rightInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_text_copy, 0)
            orderView.rightInfo.setOnClickListener {
                SystemHelper.copyToClipboard(this, info.order_id)
                showToast(this.getString(R.string.common_copy_success))
            }
            // Draws the winning result as a horizontal row. Both the decoration and the item view
            // depend on game_type.
            lotteryView.prizeRecord.apply {
                visibility = View.VISIBLE
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(this@BetsRecordsDetailsActivity, LinearLayoutManager.HORIZONTAL, false)
                val adapter = MultiTypeAdapter()
                this.adapter = adapter

                // 清退之前的装饰
                for (i in 0 until itemDecorationCount) {
                    removeItemDecorationAt(i)
                }

                this.addItemDecoration(BetHelper.getBetResultItemDecorationInHistory(it.game_type))

                // 出奖结果item
                BetHelper.getBetResultItemViewDelegateInBetRecordDetails(it.game_type, it.game_number)?.apply {
                    adapter.register(this)

                    it.cards?.let { it1 ->
                        val showCards = BetHelper.getShowCards(it.game_type, it1.toTypedArray())
                        adapter.items = showCards?.toList()?: listOf()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
