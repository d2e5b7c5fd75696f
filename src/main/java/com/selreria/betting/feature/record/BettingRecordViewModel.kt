/*
 * Loads betting records page by page for one settled status and a date/type filter. Lottery
 * records come from GameApiService and all other types from BettingApiService. The fragment calls
 * init once with the status and then reLoad with each new filter. The base class's refresh drives
 * getPageData, which posts statistics only for the first page.
 */
package com.selreria.betting.feature.record

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.game.bean.record.BettingRecord
import com.selreria.game.http.GameApiService

class BettingRecordViewModel : BaseRefreshViewModel() {
    private var mSettledStatus: Int = 0
    private var mOrderMatches: RecordMatches? = null
    val statistics = MutableLiveData<BettingRecord.Statistics>()

    fun init(settled_status: Int) {
        this.mSettledStatus = settled_status
    }

    /**
     * Stores the new filter and restarts paging from refresh; a null filter sends a null date to
     * the record endpoint.
     */
    fun reLoad(orderMatches: RecordMatches?) {
        pagerLoading.value = ""
        this.mOrderMatches = orderMatches;
        refresh()
    }

    override suspend fun getPageData(): List<Any> {
        // A null filter or any type other than lottery falls through to the betting record
        // endpoint.
        val bettingData = if (mOrderMatches?.type == BettingRecordTypeEnum.LOTTERY.value()) {
            GameApiService.create().getBetList(mOrderMatches?.date, mSettledStatus, page).apiData()
        }else{
            BettingApiService.create()
                .getBettingRecord(mSettledStatus, mOrderMatches?.date, page)
                .apiData()
        }
        // Later pages leave the posted statistics untouched.
        if (page == 1) {
            statistics.postValue(bettingData.getStatistics())
        }
        // A null data list becomes an empty page.
        return bettingData.getData().orEmpty()
    }
}
