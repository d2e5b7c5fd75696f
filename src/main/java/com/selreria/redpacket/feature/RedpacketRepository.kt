/*
 * Wraps the red packet endpoints for callers. Each suspend method creates a service, awaits the
 * request and returns the body unwrapped by apiData(), so callers never see ApiResponse.
 */
package com.selreria.redpacket.feature

import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.http.ApiService
import com.selreria.redpacket.RedpacketApiService
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.bean.net.RedpacketReceiveBean

class RedpacketRepository {

    suspend fun getRedpacketList(): List<RedpacketListBean> {
        val apiService = RedpacketApiService.create()
        return apiService.getRedpacketList().apiData()
    }

    suspend fun getSysRedpacketInfo(type: String?): CommonRedPacketInfo {
        val apiService = RedpacketApiService.create()
        return apiService.getSysRedpacketInfo(type).apiData()
    }

    suspend fun systemReceive(type: String?, live_room_id: String?): RedpacketReceiveBean {
        val apiService = RedpacketApiService.create()
        return apiService.systemReceive(type, live_room_id).apiData()
    }

    /**
     * Narrows RedPacketReceiveResponse to its amount and drops the rest of the response.
     */
    suspend fun commandReceive(live_room_id: String?): String? {
        val apiService = RedpacketApiService.create()
        return apiService.commandReceive(live_room_id).apiData().amount
    }

    /**
     * Goes through the shared ApiService rather than RedpacketApiService. apiData() is still
     * called on the result even though nothing is returned.
     */
    suspend fun uploadViewTime(liveId: String?, time: Long) {
        ApiService.create().uploadViewTime(liveId, time).apiData()
    }
}
