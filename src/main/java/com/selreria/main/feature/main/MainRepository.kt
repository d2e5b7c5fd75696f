/*
 * Wraps two network calls, building each service with create() on every call and returning its
 * apiData() result.
 */
package com.selreria.main.feature.main

import com.selreria.betting.BettingApiService
import com.selreria.main.MainApiService

class MainRepository {

    suspend fun getAnchorIndex() =
        MainApiService.create().getAnchorIndex().apiData()

    suspend fun getMatchConfig() = BettingApiService.create().getMatchConfig().apiData()

}
