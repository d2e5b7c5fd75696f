/*
 * Loads paged lists of admins, muted users or banned users, chosen by the type passed to init
 * before any load, and removes entries from them. getPageData sends each type to its repository
 * call. delete calls the matching repository removal, passing the anchor show_id for mute and ban,
 * then removes the row from mData and republishes it through items. Only the admin list gets a
 * leading count header string, on page 1.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.room.ManageUserRepository

open class MyLiveRoomManageViewModel : BaseRefreshViewModel() {

    var mType: Int? = null

    fun init(type: Int) {
        mType = type
    }

    private val mRepository = ManageUserRepository()

    /**
     * Read once when the view model is built, so a later change of user is not seen here.
     */
    private val mAnchorShowId = UserLiveData.get().value?.show_id ?: ""

    override suspend fun getPageData(): List<Any>? {
        // A null or unrecognised mType gives null.
        return when (mType) {
            ManageTypeEnums.ADMIN.value() -> {
                val list = arrayListOf<Any>()
                val admins = mRepository.getMyAdminList(page)
                // The first page starts with an "admins count / limit" header item
                if (page == 1) {
                    // For example, 3 admins on page 1 give a header formatted with 3 and the fixed
                    // limit 5.
                    list.add(ResUtils.string(R.string.lib_live_admin_num_sum, admins.size, 5))
                }
                list.addAll(admins)
                list
            }
            ManageTypeEnums.SHUT_UP.value() -> {
                mRepository.getMyShutUpList(page)
            }
            ManageTypeEnums.BAN.value() -> {
                mRepository.getMyBanList(page)
            }
            else -> null
        }
    }

    /**
     * position indexes mData, including the header row when one is present.
     */
    fun delete(show_id: String, position: Int) {
        launch({
            when (mType) {
                ManageTypeEnums.ADMIN.value() -> mRepository.deleteLiveAdmin(show_id)
                ManageTypeEnums.SHUT_UP.value() -> mRepository.deleteShutUpUser(show_id, mAnchorShowId)
                ManageTypeEnums.BAN.value() -> mRepository.deleteKick(show_id, mAnchorShowId)
                else -> return@launch
            }
            // Reached only if the repository call returns normally.
            mData.removeAt(position)
            // The header is recounted as mData.size - 1. For example, deleting one of 3 admins
            // leaves size 3, which is the header plus 2 admins, so it shows 2.
            if (mData.firstOrNull() is String) {
                mData[0] = ResUtils.string(R.string.lib_live_admin_num_sum, mData.size - 1, 5)
            }
            items.value = mData
        }, showError = true)
    }
}
