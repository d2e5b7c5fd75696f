/*
 * Wraps the ApiService calls for entering and leaving a live room and returns the unwrapped data
 * via apiData.
 */
package com.selreria.lib_live.feature.live.player

import com.selreria.common.data.entitys.live.LiveEnter
import com.selreria.common.http.ApiService

/**
 * 描述　: 直播播放页的请求类
 */
class PlayerRepository {
    /**
     * 进入直播间
     */
    suspend fun enterLive(liveId: String, clientId: String? = null): LiveEnter {
        return ApiService.create().enterLive(liveId, clientId).apiData()
    }

    /**
     * 退出直播间接口
     */
    suspend fun exitLiveRoom(live_id: String?) {
        // The result is discarded, so this call is made only for its effect.
        ApiService.create().exitLiveRoom(live_id).apiData()
    }
}
