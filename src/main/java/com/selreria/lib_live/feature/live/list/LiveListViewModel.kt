/*
 * Loads the live list for one category tab. initVM must store the category id first, and
 * getPageData then maps that id to a repository call for the current page held by
 * BaseRefreshViewModel. Any id not matching a fixed enum value is treated as an index category.
 */
package com.selreria.lib_live.feature.live.list

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.LocationLiveData

class LiveListViewModel : BaseRefreshViewModel() {
    private val mRepository = LiveListRepository()

    var mCategoryId: String = ""

    fun initVM(categoryId: String) {
        mCategoryId = categoryId
    }

    /**
     * Always fetches page 1 of the recommend list, independent of the paging counter, and passes
     * the result to callback through a launch flagged isSilent.
     */
    fun getRecommendList(callback: (MutableList<LiveItem>?) -> Unit) {
        launch({
            callback(mRepository.getRecommendList(1))
        }, isSilent = true)
    }

    override suspend fun getPageData(): List<*>? {
        return when (mCategoryId) {
            LiveCategoryIdEnums.FOLLOW.value() -> {
                mRepository.getAttentionList(page)
            }

            LiveCategoryIdEnums.RECOMMEND.value() -> {
                mRepository.getRecommendList(page)
            }

            LiveCategoryIdEnums.NEARBY.value() -> {
                // Coordinates come from LocationLiveData's current value as strings, and both are
                // null when no location is available yet.
                mRepository.getNearbyList(
                    page,
                    LocationLiveData.get().value?.lat()?.toString(),
                    LocationLiveData.get().value?.lng()?.toString(),
                )
            }

            else -> mRepository.getIndexLive(page, mCategoryId)
        }

    }

}
