/*
 * Pages through third-party game records filtered by platform and date;
 * ThirdGameRecordListActivity sets both before calling load.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.record.ThirdGameRecord

class ThirdGameRecordViewModel : BaseRefreshViewModel() {

    private var mPlatform: String? = null
    private var mDate: String? = null

    fun setPlatform(platform: String?) {
        mPlatform = platform
    }

    fun setDate(date: String?) {
        mDate = date
    }

    override suspend fun getPageData(): List<ThirdGameRecord> = with(BettingApiService.create()) {
            // page comes from BaseRefreshViewModel; a null platform or date is passed to the API
            // unchanged.
            getThirdGameRecord(mPlatform, mDate, page).apiData()
    }
}
