/*
 * Fetches pages of live-stream items from the remote API, with one suspend method per list kind.
 * Each method builds a service with ApiService.create(), unwraps the response with apiData() and
 * returns it as a new mutable list.
 */
package com.selreria.lib_live.feature.live.list

import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.http.ApiService

class LiveListRepository {
    suspend fun getAttentionList(page: Int): MutableList<LiveItem> {
        return ApiService.create().getAttentionList(page).apiData().toMutableList()
    }

    suspend fun getRecommendList(page: Int): MutableList<LiveItem> {
        return ApiService.create().getRecommendList(page).apiData().toMutableList()
    }

    /**
     * Latitude and longitude default to null and are passed on unchanged, so callers without a
     * location can omit them.
     */
    suspend fun getNearbyList(page: Int, lat: String? = null, lng: String? = null): MutableList<LiveItem> {
        return ApiService.create().getNearbyList(page, lat, lng).apiData().toMutableList()
    }

    suspend fun getMatchList(
        sportType: String?,
        name: String?,
        page: Int
    ): MutableList<LiveItem> {
        return ApiService.create().getMatchList(sportType, name, page).apiData().toMutableList()
    }

    /**
     * The API takes the category id before the page, the reverse of this method's parameter order.
     */
    suspend fun getIndexLive(page: Int, category_id: String?): MutableList<LiveItem> {
        return ApiService.create().getIndexLive(category_id, page).apiData().toMutableList()
    }
}
