/*
 * Wraps the betting HTTP API for the bet main screen: each suspend method builds a new
 * BettingApiService client, calls one endpoint and returns the result of apiData() on its
 * response. The match, detail and odds methods read the current handicap type from the shared
 * HandicapLiveData at call time, so each request uses whatever handicap is selected when it
 * starts.
 */
package com.selreria.betting.feature.betmain

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.livedata.HandicapLiveData

class BetRepository {

    /**
     * 获取某一赛事的父级和子联赛
     */
    suspend fun getLeagueList(
        sportType: String, matchType: String, keyword: String
    ): List<LeagueItemBean> {
        val api = BettingApiService.create()
        return api.getLeagueList(sportType, matchType, keyword).apiData()
    }

    /**
     * 获取赛事列表，附带当前盘口类型
     */
    suspend fun getMatchList(
        sportType: String,
        matchType: String,
        leagueId: String?,
        keyword: String?
    ): List<GameMainBean> {
        val api = BettingApiService.create()
        // If HandicapLiveData holds no value, the safe call yields null and toString() turns it
        // into the text "null", which is then sent as the handicap.
        val handicap = HandicapLiveData.get().getValue()?.value().toString()
        // leagueId and keyword may be null here, unlike getLeagueList, where all three arguments
        // are required.
        return api.getMatchList(handicap, sportType, matchType, leagueId, keyword).apiData()
    }


    /**
     * 获取投注详情
     */
    suspend fun getMatchDetail(matchType: String, matchId: String): MatchAllBean {
        val api = BettingApiService.create()
        val handicap = HandicapLiveData.get().getValue()?.value().toString()
        // This endpoint takes matchType before the handicap, while getMatchList puts the handicap
        // first.
        return api.getMatchDetail(matchType, handicap, matchId).apiData()
    }

    /**
     * 半场等详情
     */
    suspend fun getLiveSimilarMatchDetail(liveId: String): MatchAllBean {
        val api = BettingApiService.create()
        val handicap = HandicapLiveData.get().getValue()?.value().toString()
        return api.getLiveSimilarMatchDetail(handicap, liveId).apiData()
    }

    /**
     * 获取最新赔率
     */
    suspend fun getLatestOdds(
        params: String, sportType: String, matchType: String
    ): List<String> {
        val api = BettingApiService.create()
        val handicap = HandicapLiveData.get().getValue()?.value().toString()
        return api.getLatestOdds(params, handicap, sportType, matchType).apiData()
    }

    /**
     * 单关下单 串关下单
     */
    suspend fun postOrderCreate(params: Map<String, String>): String? {
        val api = BettingApiService.create()
        // The order result is nullable, so callers must handle a null value.
        return api.postOrderCreate(params).apiData()
    }

    /**
     * 获取链接的联赛直播或第三方直播等
     */
    suspend fun getVideoLines(matchId: String): List<VideoLiveRoute> {
        val api = BettingApiService.create()
        return api.getVideoLines(matchId).apiData()
    }
}
