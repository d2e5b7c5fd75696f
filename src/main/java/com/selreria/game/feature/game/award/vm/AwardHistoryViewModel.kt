/*
 * Supplies paged draw-history results for one game type, which init must set before any page is
 * fetched.
 */
package com.selreria.game.feature.game.award.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.game.http.GameApiService

/**
 * 说明：开奖历史ViewModel
 */
class AwardHistoryViewModel : BaseRefreshViewModel() {

    private lateinit var mGameType: String

    /**
     * 初始化
     */
    fun init(gameType: String) {
        mGameType = gameType
    }

    /**
     * Reads page from the base class and passes the stored game type, so calling this before init
     * throws.
     */
    override suspend fun getPageData(): List<*> {
        return GameApiService.create().getGameHistoryDrawList(mGameType, page).apiData()
    }
}
