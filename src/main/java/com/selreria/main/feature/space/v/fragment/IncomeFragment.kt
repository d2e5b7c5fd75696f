/*
 * Shows an anchor's income: current-month and last-month totals plus a record list for one period
 * picked in a radio group. Picking a radio button or pulling to refresh asks IncomeViewModel for
 * records of the matching period code. The observer on its data then fills the totals, replaces
 * the list and ends the refresh spinner. Checking the today button in initViewModel fires the
 * change listener set in initView, and so the first load, only if that button was not already
 * checked.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.main.R
import com.selreria.main.feature.space.v.viewdelegate.IncomeViewDelegate
import com.selreria.main.feature.space.vm.IncomeViewModel
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class IncomeFragment : BaseVMFragment<IncomeViewModel>() {
    override fun viewModel(): Class<IncomeViewModel> = IncomeViewModel::class.java

    override fun getLayoutId(): Int = R.layout.main_fragment_income
    /**
     * One adapter is kept for the fragment's life; only ItemAnchorIncomeRecord has a delegate, so
     * listData() has to yield items of that type.
     */
    private val mAdapter = MultiTypeAdapter().apply {
        register(AnchorIncomeRecord.ItemAnchorIncomeRecord::class.java, IncomeViewDelegate())
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivWarn).clickWithTrigger {
            CommonDialog(
                getString(R.string.main_warning),
                getString(R.string.main_warning_live_income),
                confirmText = getString(R.string.theme_know),
                textViewGravity = Gravity.START
            ).show(childFragmentManager, "")
        }
        // A pull reloads the period that is checked at that moment, passing false where the
        // radio-group path leaves the view model's default for that argument.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.getIncomeRecord(
                checkedType(requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId),
                false
            )
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            mViewModel.getIncomeRecord(checkedType(checkedId))
        }
    }

    override fun initViewModel(vm: IncomeViewModel) {
        vm.data.observe(this, Observer {
            // Every emission ends the pull-to-refresh spinner, including one caused by a radio
            // change.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A null emission blanks both totals, and below it empties the list.
            requireView().findViewById<TextView>(R.id.tvCurrentMonthIncome).text = it?.current_month_income
            requireView().findViewById<TextView>(R.id.tvLastMonthIncome).text = it?.last_month_income
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
            mAdapter.items = it?.listData() ?: emptyList()
            // A full refresh is used because the item list is swapped wholesale with no diff.
            mAdapter.notifyDataSetChanged()
        })
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioToday)
    }

    /**
     * Maps the checked button to the period code: today 1, yesterday 2, seven days 3; any other
     * id, such as -1 when nothing is checked, falls back to 1.
     */
    private fun checkedType(checkedId: Int): Int {
        return when (checkedId) {
            R.id.radioToday -> 1
            R.id.radioYesterday -> 2
            R.id.radioInSevenDays -> 3
            else -> 1
        }
    }
}
