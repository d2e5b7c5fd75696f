/*
 * Loads pages of account records for the month in currentCalendar, filtered by currentType,
 * through the paging in BaseRefreshViewModel. Page 1 also publishes the month's income and expense
 * totals to monthStatistics, and the first successful load fills recordTypes. reload shows the
 * overlay loader and then refreshes, so a change to currentType or currentCalendar takes effect on
 * the next reload.
 */
package com.selreria.main.feature.record

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.OverlieLoadingStatus
import com.selreria.common.data.entitys.record.AccountMonthStatistics
import com.selreria.common.data.entitys.record.AccountRecordResponse
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.common.http.ApiService
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import java.util.Calendar

class AccountRecordViewModel : BaseRefreshViewModel() {
    val monthStatistics = MutableLiveData<AccountMonthStatistics>()     //统计
    /**
     * Passed to getAccountRecord unchanged, including when it is null.
     */
    var currentType : Int? = null
    val recordTypes = mutableListOf<RecordType>()
    var currentCalendar: Calendar = Calendar.getInstance()

    private var isFirstLoad = true  //第一次加载去拿记录列表类型

    override fun performEmpty() { pagerEmpty.value = ResUtils.string(R.string.main_current_month_empty_record) }

    fun reload(){
        overlieLoading.value = OverlieLoadingStatus().also { it.isShow = true }
        refresh()
    }

    override suspend fun getPageData() : List<Any>{
        // Types are fetched until a page load has brought them, so later refreshes do not append
        // duplicates to recordTypes.
        if(isFirstLoad){
            recordTypes.addAll(ApiService.create().getRecordTypeList().apiData())
            isFirstLoad = false
        }
        val date = currentMonth()
        val response = ApiService.create().getAccountRecord(page, currentType, date).apiData() as AccountRecordResponse
        // The totals are set only on page 1, so loading more pages keeps the month's figures. A
        // missing statistics object leaves both amounts null.
        if (page == 1){
            monthStatistics.value = AccountMonthStatistics().also {
                it.month = date
                it.in_money = response.statistics?.in_money
                it.out_money = response.statistics?.out_money
            }
        }
        // A null list comes back as an empty page instead of failing.
        return response.list ?: listOf()
    }

    /**
     * This one month string is both the query argument and the month stored in monthStatistics.
     */
    private fun currentMonth() = DateUtils.date2String2(currentCalendar.time)
}
