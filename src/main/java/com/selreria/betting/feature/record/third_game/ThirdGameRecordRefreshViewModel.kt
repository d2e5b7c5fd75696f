/*
 * Loads the per-day overview of third-party game records for the date given by setDate, which must
 * be set before loading.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.common.base.BaseRefreshViewModel

/**
 * 第三方游戏记录概览
 */
class ThirdGameRecordRefreshViewModel : BaseRefreshViewModel() {

    private var mDate: String? = null

    fun setDate(date: String?) {
        mDate = date
    }

    override suspend fun getPageData(): List<ThirdGameOverview> = with(BettingApiService.create()) {
        // Each returned overview gets its date field set to the queried date, so the items keep
        // the day they were fetched for.
        getThirdGameRecordOverview(mDate).apiData().run { map { it.also { overview -> overview.date = mDate } } }
    }

}
