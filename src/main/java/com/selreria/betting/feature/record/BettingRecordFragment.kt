/*
 * Shows a paged list of betting records for one settled status, filtered by a date and record type
 * that the host shares through a LiveData, and hands formatted stake and profit totals back to the
 * host through a callback. The view model's statistics are turned into colored spannables, and a
 * change to the shared filter leads to a reLoad call on the view model. That call happens on the
 * first emission, on any emission while the fragment is resumed, and in onResume when the filter
 * moved in the background. autoLoad is off, so the first page always waits for a filter.
 */
package com.selreria.betting.feature.record

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.feature.record.viewdelegate.BettingItemViewDelegate
import com.selreria.betting.feature.record.viewdelegate.BettingPassViewDelegate
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.bean.BetsRecordsBean
import com.selreria.game.itemview.BetsRecordsDialogItemView
import com.selreria.game.router.GameRouter
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * The no-arg constructor is the one the system uses to recreate the fragment, so it gets the
 * default filter and a no-op callback.
 */
class BettingRecordFragment() :
    BaseRefreshVMFragment<BettingRecordViewModel>() {
    constructor(
        settled_status: Int,
        mMatchesLiveData: MutableLiveData<RecordMatches>,
        mStyle: Int = 0,
        callbackStatistics: (totalStake: Spannable, totalProfit: Spannable) -> Unit,
    ) : this() {
        // Only the status and style go into arguments, because settled_status and mStyle read them
        // back through requireArguments on every access.
        arguments = bundleOf("arg_settled_status" to settled_status, "arg_style" to mStyle)
        this.mMatchesLiveData = mMatchesLiveData
        this.callbackStatistics = callbackStatistics
    }

    /**
     * requireArguments throws if the fragment was built with the no-arg constructor and never
     * given arguments.
     */
    private val settled_status get() = requireArguments().getInt("arg_settled_status")
    private val mStyle get() = requireArguments().getInt("arg_style")
    // The host's filter and totals can't be kept in a Bundle; a list the system rebuilds has its own.
    private var mMatchesLiveData = MutableLiveData(RecordMatches())
    private var callbackStatistics: (totalStake: Spannable, totalProfit: Spannable) -> Unit = { _, _ -> }
    /**
     * mCurrentDate and mCurrentType hold the filter last sent to the view model; onResume compares
     * them with the shared value to decide whether to reload.
     */
    private var mCurrentDate: String? = ""
    private var mCurrentType: Int? = BettingRecordTypeEnum.SPORT.value()
    private var mTotalStakeSpannable: Spannable = SpannableString("")
    private var mTotalProfitSpannable: Spannable = SpannableString("")
    /**
     * Lets the first filter emission load even though the fragment is not resumed yet when
     * initViewModel runs.
     */
    private var isFirstLoad: Boolean = true

    override fun viewModel(): Class<BettingRecordViewModel> = BettingRecordViewModel::class.java

    override fun getLayoutId(): Int = R.layout.betting_fragment_record
    override fun recyclerView(): RecyclerView? = view!!.findViewById(R.id.recyclerView)
    override fun refreshLayout(): NormRefreshView? = view!!.findViewById(R.id.refreshLayout)

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(BettingItem::class)
                .to(BettingItemViewDelegate(mStyle), BettingPassViewDelegate(mStyle))
                .withKotlinClassLinker { _, item ->
                    // order type 4 is shown with the pass layout
                    if (item.order_type == 4) {
                        BettingPassViewDelegate::class
                    } else {
                        BettingItemViewDelegate::class
                    }
                }
            // The record id and the current date are passed to the details screen; if mCurrentDate
            // is null the click does nothing.
            register(BetsRecordsBean::class.java, BetsRecordsDialogItemView(mStyle) { id ->
                mCurrentDate?.let {
                    GameRouter.routeBetRecordsDetailsActivity(id, it, requireActivity())
                }
            })
        }
    }

    override fun createStatusView(context: Context): IPagerStatusView {
        return NormalPagerStatusView(context).also {
            // Style 1 is the dialog-like variant, which also changes the list background and the
            // divider color in initView.
            if (mStyle == 1) {
                it.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        if (mStyle == 1) {
            recyclerView()?.setBackgroundColor(Color.parseColor("#CC4D4D4D"))
        } else {
            recyclerView()?.setBackgroundColor(Color.WHITE)
        }

        recyclerView()?.apply {
            val decoration = VerticalDecoration()
            // Dividers are 1dp high and inset by 15dp.
            decoration.dividerHeight = SmartUtil.dp2px(1f)
            if (mStyle == 1) {
                decoration.setColor(ResUtils.color(R.color.theme_colorActionDialogPartingLine))
            } else {
                decoration.setColor(ResUtils.color(R.color.theme_colorPartingLine))
            }
            decoration.margin = SmartUtil.dp2px(15f)
            addItemDecoration(decoration)
        }
    }

    override fun initViewModel(vm: BettingRecordViewModel) {
        // Statistics arrive only for page 1, so the totals describe the whole query rather than
        // the last page loaded.
        vm.statistics.observe(this) { data ->
            val total_stake = getString(R.string.betting_total_stake_colon) + " "
            mTotalStakeSpannable = SpannableStringBuilder().run {
                append(total_stake)
                SpannableString(MoneyFormat.format(data.getTotal_stake())).apply {
                    setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                R.color.betting_textColorBettingStatusToBeDetermined
                            )
                        ),
                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }.let { append(it) }
            }

            val total_profit = getString(R.string.betting_total_profit) + " "
            mTotalProfitSpannable = SpannableStringBuilder().run {
                append(total_profit)
                SpannableString(MoneyFormat.format(data.getTotal_profit())).apply {
                    setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                if ((data.getTotal_profit()?.toDoubleOrNull() ?: 0.0) < 0) {
                                    R.color.betting_textColorBettingStatusFail
                                } else {
                                    R.color.betting_textColorBettingStatusSettled
                                }
                            )
                        ),
                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }.let { append(it) }
            }
            // Cached totals are kept so that onResume can resend them without another request.
            callbackStatistics(mTotalStakeSpannable, mTotalProfitSpannable)
        }
        // Emissions that arrive while the fragment is not resumed are skipped here and picked up
        // later by the comparison in onResume.
        mMatchesLiveData.observe(this) {
            if (isResumed || isFirstLoad) {
                // only sport and lottery records are loaded here
                if ((mMatchesLiveData.value?.type != BettingRecordTypeEnum.SPORT.value()) &&
                    (mMatchesLiveData.value?.type != BettingRecordTypeEnum.LOTTERY.value())
                ) {
                    // Other types leave isFirstLoad and the current filter unchanged, so a later
                    // sport or lottery emission still counts as the first load.
                    return@observe
                }
                isFirstLoad = false
                // Recording the filter here means the first onResume finds it unchanged and does
                // not load a second time.
                mCurrentDate = it.date
                mCurrentType = it.type
                vm.reLoad(it)
            }
        }
        // The settled status is set on the view model before the base class wires up paging.
        vm.init(settled_status)
        super.initViewModel(vm)
    }

    /**
     * The tips passed in are ignored, and the fixed empty-record text and icon are shown instead.
     */
    override fun onPagerEmpty(tips: CharSequence) {
        mStatusView?.onEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            getString(R.string.betting_empty_betting_record)
        )
    }

    override fun autoLoad(): Boolean = false

    override fun onPagerError(e: Exception) {
        // The totals are cleared on error so the host does not keep showing figures from an
        // earlier filter.
        mTotalStakeSpannable = SpannableString("")
        mTotalProfitSpannable = SpannableString("")
        callbackStatistics(mTotalStakeSpannable, mTotalProfitSpannable)
        super.onPagerError(e)
    }

    override fun onResume() {
        super.onResume()
        // reload only when the selected date or type changed while in the background
        if (mCurrentDate == mMatchesLiveData.value?.date &&
            mMatchesLiveData.value?.type == mCurrentType
        ) {
            // When the filter is unchanged, the cached totals are resent so the host shows this
            // list's figures again.
            callbackStatistics(mTotalStakeSpannable, mTotalProfitSpannable)
            return
        }
        mCurrentDate = mMatchesLiveData.value?.date
        mCurrentType = mMatchesLiveData.value?.type
        mViewModel.reLoad(mMatchesLiveData.value)
    }
}
