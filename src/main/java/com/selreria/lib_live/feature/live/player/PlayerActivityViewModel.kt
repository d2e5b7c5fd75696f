/*
 * Loads pages of live items for the player screen and publishes them through LiveData. The
 * repository call is chosen by the category id in mCategoryParams. Call init before getPage so a
 * caller's params replace the default. isLoading drops overlapping requests until the finallyBlock
 * of launch clears it. hasMore, loadedPage and maxPage record how far paging has reached, with an
 * empty page marking the end.
 */
package com.selreria.lib_live.feature.live.player

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.feature.live.list.LiveListRepository

class PlayerActivityViewModel : BaseViewModel() {
    var isLoading: Boolean = false
    val mRepository = LiveListRepository()
    var mCategoryParams = LiveListCategoryParams(1)

    //是否有下一页
    var hasMore = true

    //已成功返回数据的页数
    var loadedPage: Int = 1

    //最后一页的maxPage=最后一页的值
    var maxPage: Int = Int.MAX_VALUE

    //下一页数据
    var nextPageData = MutableLiveData<List<LiveItem>>()

    //分类参数更新的回调
    var onCategoryParamsChange = MutableLiveData<LiveListCategoryParams>()
    fun init(categoryParams: LiveListCategoryParams? = null) {
        categoryParams?.let {
            mCategoryParams = categoryParams
        }
    }

    /**
     * Returns at once while a request runs. For example, if page 3 returns 10 items, then
     * loadedPage becomes 3 and the next page is set to 4. If page 4 then returns nothing,
     * loadedPage becomes Int.MAX_VALUE and maxPage becomes 4.
     */
    fun getPage(page: Int) {
        if (isLoading) return
        isLoading = true
        launch({
            val category_id = mCategoryParams.category_id
            val sportTye = mCategoryParams.sportType
            LogUtils.i("PlayerActivityTest:->request page:$page")
            val list: List<LiveItem> = when {
                category_id == LiveCategoryIdEnums.FOLLOW.value() -> mRepository.getAttentionList(page)
                category_id == LiveCategoryIdEnums.RECOMMEND.value() -> mRepository.getRecommendList(
                    page
                )
                category_id == LiveCategoryIdEnums.COMPETITION.value() -> mRepository.getMatchList(
                    sportTye,
                    null,
                    page
                )
                // When no location is known yet, lat and lng are passed as null.
                category_id == LiveCategoryIdEnums.NEARBY.value() -> {
                    mRepository.getNearbyList(
                        page,
                        lat = LocationLiveData.get().value?.lat()?.toString(),
                        lng = LocationLiveData.get().value?.lng()?.toString()
                    )
                }
                category_id == LiveCategoryIdEnums.NEARBY.value() -> {
                    emptyList()
                }
                else -> {
                    // Any other category id goes to the index list, and a null id is sent as "0".
                    mRepository.getIndexLive(page, category_id ?: "0")
                }
            }
            list.forEach {
                // Tags each item with its source page.
                it.setCurrentPage(page)
            }
            hasMore = !list.isNullOrEmpty()
            if (hasMore) {
                loadedPage = page
                nextPageData.value = list
                mCategoryParams.setNextPage(page + 1)
            } else {
                loadedPage = Int.MAX_VALUE
                maxPage = page
            }

            // This is posted even for an empty page, so observers always get the latest params.
            onCategoryParamsChange.value = mCategoryParams
        }, finallyBlock = { isLoading = false }, isShowLoading = false, isShowToast = false)
    }
}
