package com.selreria.betting.feature.live.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel

class ChooseGameListViewModel : BaseRefreshViewModel() {
    private var mSportType = 1

    fun refresh(sportType: Int) {
        // Store the type before refreshing, since getPageData reads mSportType for the request.
        mSportType = sportType
        pagerLoading.value = ""
        refresh()
    }

    override suspend fun getPageData(): List<Any> {
        return BettingApiService.create().getLiveMatchList(mSportType).apiData()
    }
}
