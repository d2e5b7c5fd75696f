/*
 * Fetches index data, a page of live items, one banner's detail and the bet settings by calling
 * create() on one of three API services and unwrapping each reply with apiData(); the class keeps
 * no state and every method suspends.
 */
package com.selreria.main.feature.main.home

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.http.ApiService
import com.selreria.main.MainApiService
import com.selreria.main.bean.IndexResult

class HomeSubRepository {

    suspend fun getIndex(): IndexResult = MainApiService.create().getIndex().apiData()

    /**
     * page is passed through unchanged, with no range check here.
     */
    suspend fun getIndexLive(page: Int): List<LiveItem> = ApiService.create().getIndexLive(page = page).apiData()

    suspend fun getBannerDetails(id:String): Banner =
            ApiService.create().getBannerDetail(id).apiData()

    suspend fun getBetSetting():  Map<String, BetMMOneBean> = BettingApiService.create().getBetSetting().apiData()
}
