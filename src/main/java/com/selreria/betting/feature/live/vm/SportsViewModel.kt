/*
 * Supplies the refreshable list with the result of getMatchesNumTotal, unwrapped by apiData.
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel

class SportsViewModel : BaseRefreshViewModel() {
    override suspend fun getPageData(): List<Any> {
        return BettingApiService.create().getMatchesNumTotal().apiData()
    }
}
