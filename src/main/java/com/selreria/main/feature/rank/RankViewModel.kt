/*
 * Loads ranking lists for one ranking type and publishes them through LiveData, and separately
 * fetches a viewer's info for a show. Call init first: while type is null, every list request ends
 * in the empty state. The day, week and month methods only choose the period string for the shared
 * loader.
 */
package com.selreria.main.feature.rank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.rank.itemViewDelegate.RankRepository

class RankViewModel : BaseViewModel() {
    var type: RankTypeEnum? = null
    private val mRepository = RankRepository()

    val items: MutableLiveData<List<RankItem>> = MutableLiveData()
    val audienceInfo: MutableLiveData<LiveRoomUserRelationship> = MutableLiveData()

    fun init(type: RankTypeEnum) {
        this.type = type
    }

    //日榜
    fun getDayRankList(isLast: Int = 1) {
        getRankList("day", isLast)
    }

    //周榜
    fun getWeekRankList(isLast: Int = 1) {
        getRankList("week", isLast)
    }

    //月榜
    fun getMonthRankList(isLast: Int = 1) {
        getRankList("month", isLast)
    }

    // rankType 日 day 周 week 月 month
    private fun getRankList(rankType: String, isLast: Int = 1) {
        launch({
            // The repository call is chosen by type; contribute and betting requests drop isLast,
            // while rich and star pass it on.
            val response = when (type) {
                RankTypeEnum.CONTRIBUTE -> mRepository.getRankContributeList(rankType)
                RankTypeEnum.RICH -> mRepository.getRankRichList(rankType, isLast)
                RankTypeEnum.STAR -> mRepository.getRankStartList(rankType, isLast)
                RankTypeEnum.BETTING -> mRepository.getRankBettingList(rankType)
                else -> {
                    null
                }
            }
            // A null or empty result sets the empty-page message and leaves items unchanged;
            // otherwise the page switches to content and the list is posted.
            if (response.isNullOrEmpty()) {
                pagerEmpty.value = ResUtils.string(R.string.main_leave_a_seat_vacant)
            } else {
                pagerContent.value = true
                items.value = response
            }
        }, {
            // Failures go to pagerError without a toast, so the screen shows its error state
            // instead.
            pagerError.value = it
        }, isShowErrorToast = false, isShowLoading = true)
    }

    fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value = ApiService.create().getLiveUserInfo(showId, "0").apiData()
        }, isShowLoading = true)
    }
}
