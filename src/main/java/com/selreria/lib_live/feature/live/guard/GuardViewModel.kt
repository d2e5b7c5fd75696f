/*
 * Fetches a live room's guard list and an audience member's relationship through ApiService and
 * posts the results into LiveData fields for observers. init and getAudienceInfo each run their
 * request inside launch, independently of each other.
 */
package com.selreria.lib_live.feature.live.guard

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.http.ApiService

class GuardViewModel : BaseViewModel() {

    val items = MutableLiveData<List<RoomGuard.GuardItem>>()
    val self = MutableLiveData<RoomGuard.GuardStatus>()
    val guardNum = MutableLiveData<String>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()

    fun init(liveId: String){
        launch({
            // One getLiveRoomGuard response fills items, self and guardNum together, so all three
            // describe the same fetch.
            ApiService.create().getLiveRoomGuard(liveId).apiData()
                .let {
                    items.value = it.list
                    self.value = it.mine
                    guardNum.value = it.guard_num
                }
        })
    }

    fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value = ApiService.create().getLiveUserInfo(showId, "0").apiData()
        }, isShowErrorToast = true)
    }
}
