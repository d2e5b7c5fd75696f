/*
 * Exposes the game-center network calls as suspend functions. Each call builds its service anew
 * and returns apiData() of the response. Third-party accounts come from the common ApiService
 * rather than BettingApiService.
 */
package com.selreria.betting.feature.gamecenter

import com.selreria.betting.BettingApiService
import com.selreria.common.http.ApiService

class GameRepository {
    suspend fun getGameBusiness() =
        BettingApiService.create().getGameBusiness().apiData()

    suspend fun getGameMenu(id: String) =
        BettingApiService.create().getGameMenu(id).apiData()

    suspend fun getSearch(keyword: String) =
            BettingApiService.create().getSearch(keyword).apiData()

    suspend fun getThirdAccounts(platforms: String) =
            ApiService.create().getThirdAccounts(platforms).apiData()

}
