/*
 * Supplies paged match data by calling LiveListRepository with the stored sport type string, the
 * search key and the current page value.
 */
package com.selreria.lib_live.feature.live.list

import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.base.BaseRefreshViewModel

class CompetitionListViewModel : BaseRefreshViewModel() {
    val mRepository: LiveListRepository = LiveListRepository()

    private var mQueryKey: String? = null
    private var mSportType: String? = null


    private var sportTypeEnum: SportTypeEnum? = null

    fun getSportType(): SportTypeEnum? = sportTypeEnum

    fun setSportType(sportTypeEnum: SportTypeEnum) {
        this.sportTypeEnum = sportTypeEnum
        mSportType = sportTypeEnum.value()
    }

    /**
     * Only stores the key; it takes effect when getPageData next runs.
     */
    fun filter(key: String?) {
        mQueryKey = key
    }

    /**
     * Sport type and key are passed as null until they are set.
     */
    override suspend fun getPageData(): List<Any> {
        return mRepository.getMatchList(mSportType, mQueryKey, page)
    }
}
