/*
 * Shows invite statistics for a chosen date range. initView fills the two date fields with a
 * default range and wires up the date pickers and the query button. initViewModel binds the
 * statistics LiveData to the text views and starts the first load with those dates. Picking a date
 * only changes the text field, and the query button reads both fields back and asks the view model
 * again.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.Menu
import android.widget.TextView
import androidx.lifecycle.Observer
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.invite.InviteStatistics
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R
import com.selreria.theme.ui.dialog.DatePicketDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.util.Calendar
import java.util.Date

/**
 *
 *description: 邀请统计
 */
@Route(path = "/main/invite_statistics_activity")
class InviteStatisticsActivity : BaseVMActivity<InviteStatisticsViewModel>() {

    /**
     * Set from the arg_from extra by the injector; it becomes null when that extra is absent, and
     * only the splash route value changes back navigation.
     */
    @JvmField
    var from: String? = ""

    /**
     * Shared by both date pickers; only the picked year, month and day are copied into it, so its
     * time of day stays as it was when the activity was created.
     */
    private val calendar = Calendar.getInstance()

    override fun viewModel() = InviteStatisticsViewModel::class.java

    override fun layoutId(): Int = R.layout.main_activity_invite_statistics

    override fun initView() {
        getToolbar().setOnMenuItemClickListener {
            if (it.itemId == R.id.search) {
                AppRouter.routeInviteSearchActivity()
            }
            // Returns true for every item, so all menu clicks count as handled, not only search.
            true
        }
        setCustomTitle(getString(R.string.main_invite_statistics))

        findViewById<TextView>(R.id.tvStartDate).clickWithTrigger {
            pickDate(it)
        }
        findViewById<TextView>(R.id.tvEndDate).clickWithTrigger {
            pickDate(it)
        }

        // 6 × 86,400,000 ms = 518,400,000 ms, which fits in Int; with today as the end date the
        // default range spans seven calendar days.
        findViewById<TextView>(R.id.tvStartDate).text =
            DateUtils.date2String(Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 6)))
        findViewById<TextView>(R.id.tvEndDate).text =
            DateUtils.date2String(Date())

        findViewById<TextView>(R.id.tvQuery).clickWithTrigger {
            mViewModel.query(
                findViewById<TextView>(R.id.tvStartDate).text.toString(),
                findViewById<TextView>(R.id.tvEndDate).text.toString()
            )
        }
    }

    override fun initViewModel(vm: InviteStatisticsViewModel) {
        // A missing detail or header sets the counts to null text, while the money fields show
        // whatever MoneyFormat.format gives for null.
        vm.statistics.observe(this, Observer<InviteStatistics> {
            findViewById<TextView>(R.id.tvRegisterCount).text = it.detail?.register_sum
            findViewById<TextView>(R.id.tvTopUpCount).text = it.detail?.recharge_sum
            findViewById<TextView>(R.id.tvExpense).text =
                MoneyFormat.format(it.detail?.consume)
            findViewById<TextView>(R.id.tvBetting).text =
                MoneyFormat.format(it.detail?.bet)
            findViewById<TextView>(R.id.tvGain).text =
                MoneyFormat.format(it.detail?.issue_com)
            findViewById<TextView>(R.id.tvGainSum).text =
                MoneyFormat.format(it.header?.issue_com)
            findViewById<TextView>(R.id.tvInviteCount).text = it.header?.invite_num
        })
        // Reads the dates written in initView, so it relies on initView having run first.
        vm.init(
            findViewById<TextView>(R.id.tvStartDate).text.toString(),
            findViewById<TextView>(R.id.tvEndDate).text.toString()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_search, menu)
        return true
    }

    private fun pickDate(view: TextView) {
        DatePicketDialog { c ->
            calendar.set(Calendar.YEAR, c.get(Calendar.YEAR))
            calendar.set(Calendar.MONTH, c.get(Calendar.MONTH))
            calendar.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH))
            view.text = DateUtils.date2String(calendar.time)
        }.show(supportFragmentManager, "")
    }

    override fun onBackPressed() {
        // Any other value, including null, falls through to the default back handling.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
