/*
 * Loads a live room's gift rank and a tapped user's profile through ApiService, posting each
 * result to LiveData the fragment observes.
 */
package com.selreria.lib_live.feature.live.rank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.rank.LiveRank
import com.selreria.common.http.ApiService

class LiveRoomRankViewModel : BaseViewModel() {

    val rank = MutableLiveData<LiveRank>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()

    /**
     * Passes isShowLoading = false to launch, and posts the whole LiveRank, which holds both mine
     * and list.
     */
    fun getRank(liveId: String, type: Int) {
        launch({
            rank.value = ApiService.create().getLiveRoomGiftRank(liveId, type).apiData()
        }, isShowLoading = false)
    }

    fun getAudienceInfo(showId: String) {
        launch({
            // The second argument is fixed at "0".
            audienceInfo.value = ApiService.create().getLiveUserInfo(showId, "0").apiData()
        }, isSubscribe = true)
    }
}
