/*
 * Loads pages of live rooms for the recommend list and leaves out the room the viewer is in. init
 * must be called before loading so getPageData knows the current live id, type and relation.
 * Match-type rooms load the match list filtered by the relation's type, and every other type, null
 * included, loads the general recommend list.
 */
package com.selreria.lib_live.feature.live.recommend

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.http.ApiService

/**
 * 推荐列表ViewModel
 */
class RecommendListViewModel : BaseRefreshViewModel() {

    private var mCurrentLiveId : String? = null
    private var mLiveType : Int? = null
    private var mRelation: Relation? = null

    fun init(liveId : String?, liveType : Int?, relation: Relation?){
        mCurrentLiveId = liveId
        mLiveType = liveType
        mRelation = relation
    }

    override suspend fun getPageData(): List<Any> {
        // The page is read once so whichever request runs uses that value.
        val page = this.page
        var liveList = if (mLiveType != null && mLiveType == LiveTypeEnum.MATCH_LIVE.value()){
            ApiService.create().getMatchList(mRelation?.type, null, page).apiData()
        } else {
            ApiService.create().getRecommendList(page).apiData()
        }

        // 去掉当前所在的直播间
        val pair = liveList.withIndex().firstOrNull {
            // Only the first entry whose live_id equals the current id is dropped, and each
            // element is cast to LiveItem for the check. For example, ids [a, b, c] with current b
            // give [a, c], and a page with no match is returned unchanged.
            mCurrentLiveId == (it.value as LiveItem).live_id
        }
        if (pair != null){
            liveList = liveList.filterIndexed { index, _ ->
                index != pair.index
            }
        }

        return liveList
    }
}
