/*
 * Wraps room-management network calls: each suspend method builds a new ApiService client, calls
 * one endpoint and unwraps the response with apiData(), returning the user list for list queries.
 */
package com.selreria.main.feature.room

import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.http.ApiService

/**
 * Holds no state, so one instance can serve any number of callers.
 */
class ManageUserRepository {

    /**
     * mPage, mType and mLiveId are passed through unchanged; mLiveId may be null.
     */
    suspend fun getManageList(mPage: Int, mType: Int, mLiveId: String?): List<LiveRoomUser> {
        return ApiService.create().getManageList(mPage, mType, mLiveId).apiData()
    }

    suspend fun getMyBanList(mPage: Int): List<LiveRoomUser> {
        return ApiService.create().getMyBanList(mPage).apiData()
    }

    suspend fun getMyShutUpList(mPage: Int): List<LiveRoomUser> {
        return ApiService.create().getMyShutUpList(mPage).apiData()
    }

    suspend fun getMyAdminList(mPage: Int): List<LiveRoomUser> {
        return ApiService.create().getMyAdminList(mPage).apiData()
    }

    /**
     * The unwrapped result is discarded; the method returns only after the request and apiData()
     * complete.
     */
    suspend fun deleteShutUpUser(show_id: String?, anchor_show_id: String?) {
        ApiService.create().deleteShutUpUser(show_id, anchor_show_id).apiData()
    }

    suspend fun deleteLiveAdmin(show_id: String?) {
        ApiService.create().deleteLiveAdmin(show_id).apiData()
    }

    suspend fun deleteKick(show_id: String?, anchor_show_id: String?) {
        ApiService.create().deleteKick(show_id, anchor_show_id).apiData()
    }
}
