/*
 * Loads the live matches for one sport type and turns each league from the API into an expanded
 * LeagueItemBean whose rows are GameMainBean entries. refresh(sportType) stores the type first,
 * sets the pager loading state, then calls the inherited refresh().
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.base.BaseRefreshViewModel

class ChooseGameListViewModel : BaseRefreshViewModel() {
    private var mSportType = 1

    fun refresh(sportType: Int) {
        mSportType = sportType
        pagerLoading.value = ""
        refresh()
    }

    override suspend fun getPageData(): List<Any> {
        // Each league comes expanded, its matches as the league list's match rows.
        return BettingApiService.create().getLiveMatchList(mSportType).apiData().map { league ->
            LeagueItemBean(league.league_name ?: "", league.league_id ?: "", isExpand = true,
                gameMatchList = league.match_list.orEmpty().map {
                    // Missing text fields become empty strings and a missing is_running counts as
                    // true; sport_type is the stored number as text, so 1 becomes "1".
                    GameMainBean(id = it.match_id ?: "", sport_type = mSportType.toString(), league_id = league.league_id ?: "",
                        league_name = league.league_name ?: "", home_team_name = it.home_team_name ?: "",
                        away_team_name = it.away_team_name ?: "", video_type = it.video_type, score = it.score ?: "",
                        now_time = it.now_time, date = it.date ?: "", is_running = it.is_running ?: true)
                }.toMutableList())
        }
    }
}
