/*
 * Loads and edits the muted (mType 2) or kicked (mType 3) user list of one anchor. init must run
 * before any load or delete. delete calls the repository first and only then drops the row at
 * position from mData and republishes the list to items.
 */
package com.selreria.main.feature.room.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.http.ApiService
import com.selreria.main.feature.room.ManageUserRepository

class UserManageRoomViewModel : BaseRefreshViewModel() {

    private val mRepository = ManageUserRepository()
    /**
     * Reading this before init throws UninitializedPropertyAccessException. The exception is
     * getPageData with an mType other than 2 or 3, which never reads it.
     */
    private lateinit var mAnchorShowId: String

    // 2: muted users, 3: kicked users
    var mType = 0

    fun init(type: Int, anchorShowId: String) {
        mType = type
        mAnchorShowId = anchorShowId
    }

    /**
     * Any other type, including the default 0, returns null without an API call.
     */
    override suspend fun getPageData(): List<LiveRoomUser>? {
        return when (mType) {
            2 -> ApiService.create().shutUpManageList(mAnchorShowId, page).apiData()
            3 -> ApiService.create().kickManageList(mAnchorShowId, page).apiData()
            else -> null
        }
    }

    /**
     * show_id is the user being unbanned, and mAnchorShowId is the room it belongs to.
     */
    fun delete(show_id: String, position: Int) {
        launch(block = {
            when(mType){
                2 -> mRepository.deleteShutUpUser(show_id, mAnchorShowId)
                3 -> mRepository.deleteKick(show_id, mAnchorShowId)
                else -> return@launch
            }
            mData.removeAt(position)
            items.value = mData
        }, showLoading = true)
    }
}
