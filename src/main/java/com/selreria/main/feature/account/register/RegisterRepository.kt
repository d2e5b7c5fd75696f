/*
 * Sends a registration request. When the reply holds a user with a non-empty show_id and access
 * token, the user is published to UserLiveData, stored in the local database, and its id and the
 * phone number are saved in preferences.
 */
package com.selreria.main.feature.account.register

import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.User
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SysMetaUtil

class RegisterRepository {

    private val service = ApiService.create()

    suspend fun register(
        login_phone: String,
        pwd: String,
        code: String?,
        invite_code: String
    ) {
        val finalInviteCode = SysMetaUtil.getFinalInviteCode(invite_code)

        val resp = service.register(login_phone, pwd, code, finalInviteCode)
        val userInfo: User? = resp.apiData()

        // Any other reply, including a null user or an empty token, becomes an exception, so
        // callers treat it as a failed registration.
        if (userInfo?.show_id?.isNotEmpty() == true && !userInfo.access_token.isNullOrEmpty()) {
            UserLiveData.get().value = userInfo

            val dao = AppDatabase.getAppDataBase().userDao()
            dao.insertAll(userInfo)

            SPHelper.saveUid(userInfo.show_id)
            SPHelper.saveLastPhone(login_phone)
        } else {
            throw IllegalStateException("Registration response missing user id or access token")
        }

    }

}
