/*
 * Loads pages of red packet receive details for one live room. init stores the room id. Each
 * getPageData call then fetches the current page, publishes the whole details object to details,
 * and returns its list to the paging base class.
 */
package com.selreria.lib_live.feature.live.redpacket.vm

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.http.ApiService

class RedPacketStatusViewModel: BaseRefreshViewModel() {
    private var mLiveRoomId =""
    val details = MutableLiveData<RedPacketStatusDetails>()

    /**
     * Call this before the first page load, or the request is sent with an empty room id.
     */
    fun init(liveRoomId: String) {
        mLiveRoomId = liveRoomId
    }
    override suspend fun getPageData(): List<Any?>? {
        val result = ApiService.create().getCommandRedPacketReceiveDetail(
                mLiveRoomId,page
        )
        val data = result.apiData<RedPacketStatusDetails>()
        details.value = data
        return data.list
    }

}
