/*
 * Fetches the four ranking lists, each through a fresh ApiService.create() call whose response
 * apiData() unwraps. Each is a suspend function, so callers run them in a coroutine; only rich and
 * star take isLast, and betting returns BettingRankItem entries.
 */
package com.selreria.main.feature.rank.itemViewDelegate

import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.http.ApiService

class RankRepository {

    suspend fun getRankRichList(timeType: String, isLast: Int): List<RankItem> {
        return ApiService.create().getRankRichList(timeType, isLast).apiData()
    }

    suspend fun getRankContributeList(timeType: String): List<RankItem> {
        return ApiService.create().getRankContributeList(timeType).apiData()
    }

    suspend fun getRankStartList(timeType: String, isLast: Int): List<RankItem> {
        return ApiService.create().getRankStartList(timeType, isLast).apiData()
    }

    suspend fun getRankBettingList(timeType: String): List<BettingRankItem> {
        return ApiService.create().getRankBettingList(timeType).apiData()
    }
}
