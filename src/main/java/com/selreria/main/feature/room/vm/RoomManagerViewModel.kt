/*
 * Supplies the room-manager list to the refresh base. Every load makes the same getRoomManager
 * request with no page argument, and an empty result shows a resource-defined message.
 */
package com.selreria.main.feature.room.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.User
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class RoomManagerViewModel: BaseRefreshViewModel(){

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_tips_room_manage_empty)
    }

    override suspend fun getPageData():List<User> {
        return ApiService.create().getRoomManager().apiData()
    }
}
