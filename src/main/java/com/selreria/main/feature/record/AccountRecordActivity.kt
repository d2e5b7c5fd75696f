/*
 * The page shows account records filtered by a record type and a month, both kept in the view
 * model. The type grid and the month picker set that state and call reload. The monthStatistics
 * observer fills in the month label and the formatted income and spending.
 */
package com.selreria.main.feature.record

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R
import com.selreria.theme.ui.dialog.YMDatePicketDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 账户记录: the month's records of one type, with the month's income and spending.
 */
@Route(path = "/main/account_record_activity")
class AccountRecordActivity : BaseListVMActivity<AccountRecordViewModel>() {

    /**
     * This adapter drives the type filter grid, which is separate from the record list.
     */
    private val mTypeAdapter = MultiTypeAdapter()

    override fun layoutId() = R.layout.main_activity_account_record

    override fun viewModel() = AccountRecordViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        register(AccountRecord::class.java, AccountRecordViewDelegate())
    }

    override fun initView() {
        setCustomTitle(getString(R.string.main_account_record))
        super.initView()
        val rvType = findViewById<RecyclerView>(R.id.rvType)
        rvType.layoutManager = GridLayoutManager(this, 3)
        rvType.adapter = mTypeAdapter
        // Each press refills the grid from the view model's record types and then shows or hides
        // it.
        findViewById<TextView>(R.id.tvFilter).clickWithTrigger {
            mTypeAdapter.items = mViewModel.recordTypes
            mTypeAdapter.notifyDataSetChanged()
            rvType.visibility = if (rvType.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvMonth).clickWithTrigger {
            // The chosen month replaces the view model's calendar, and the records are loaded
            // again.
            YMDatePicketDialog(positiveOnClick = {
                mViewModel.currentCalendar = it
                mViewModel.reload()
            }).show(supportFragmentManager, "month")
        }
    }

    override fun initViewModel(vm: AccountRecordViewModel) {
        super.initViewModel(vm)
        // This delegate is registered here because it needs the view model. Picking a type stores
        // it, closes the grid and reloads.
        mTypeAdapter.register(RecordType::class.java, RecordTypeViewDelegate({ type ->
            vm.currentType = type
            findViewById<RecyclerView>(R.id.rvType).visibility = View.GONE
            vm.reload()
        }, vm))
        // Income and spending are run through MoneyFormat before they go into the string
        // templates.
        vm.monthStatistics.observe(this) {
            findViewById<TextView>(R.id.tvMonth).text = it.month
            findViewById<TextView>(R.id.tvIncome).text = getString(R.string.main_month_income, MoneyFormat.format(it.in_money))
            findViewById<TextView>(R.id.tvExpend).text = getString(R.string.main_month_expend, MoneyFormat.format(it.out_money))
        }
    }
}
