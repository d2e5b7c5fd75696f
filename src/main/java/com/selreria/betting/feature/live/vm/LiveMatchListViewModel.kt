/*
 * Pages the league list for a sport and match type through BetRepository and fills one league's
 * match rows on request. init must run before any load, since getPageData and getMatchList both
 * read the two lateinit fields; refreshSortType swaps the sport type and reloads.
 */
package com.selreria.betting.feature.live.vm

import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.feature.betmain.BetRepository
import com.selreria.common.base.BaseRefreshViewModel

class LiveMatchListViewModel : BaseRefreshViewModel() {
    private lateinit var mSportType: String
    private lateinit var mMatchType: String
    private val mRepository = BetRepository()

    fun init(sportType: String, matchType: String) {
        mSportType = sportType
        mMatchType = matchType
    }

    fun refreshSortType(sportType: String) {
        mSportType = sportType
        refresh()
    }

    // Loads the matches of one league and appends them to that league's entry.
    fun getMatchList(leagueId: String, position: Int) {
        launch({
            // An out-of-range position or a row that is not a LeagueItemBean ends the call before
            // any request is made.
            if (position < 0 || position >= mData.size) {
                return@launch
            }
            val bean = (mData[position] as? LeagueItemBean) ?: return@launch
            val matchList = mRepository.getMatchList(mSportType, mMatchType, leagueId, "")
            // Rows are appended, so loading the same league twice adds its matches again.
            bean.gameMatchList.addAll(matchList)
            items.value = mData
        }, silent = true)
    }

    override suspend fun getPageData(): List<Any> {
        return mRepository.getLeagueList(mSportType, mMatchType, "")
    }
}
