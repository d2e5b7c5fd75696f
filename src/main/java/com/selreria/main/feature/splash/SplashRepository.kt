/*
 * Runs the splash-screen account calls: token refresh, login by device id, and login by username
 * and code, each through ApiService with the JPushUtil push id. Both logins give the returned User
 * to handleLoginData. It publishes the user to UserLiveData, stores it in the database and
 * SPHelper, and reports first registrations. Every method is a suspend function, so it must run in
 * a coroutine.
 */
package com.selreria.main.feature.splash

import com.selreria.common.app.CommonApplication
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.Token
import com.selreria.common.data.entitys.user.User
import com.selreria.common.extension.md5
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.jpush.JPushUtil
import com.hhtrace.statisticslib.HHTrace
import kotlinx.coroutines.delay

class SplashRepository {

    suspend fun refreshToken() {
        // With no current user the method returns before sending a request.
        val user: User = UserLiveData.get().value ?: return
        val res = ApiService.create().refreshToken(JPushUtil.INSTANCE.getPushID())
        res.apiData<Token>()?.let { token ->
            if (token.token_type.isNullOrEmpty() || token.access_token.isNullOrEmpty()) {
                return@let
            }
            user.token_type = token.token_type
            user.access_token = token.access_token
            // The same user object is assigned again after its fields change, so observers get the
            // new token.
            UserLiveData.get().value = user
        }
    }

    suspend fun loginByDeviceId(invite_code: String, forceNew: Int) {
        val device_id: String = DeviceLoginUtil.getDeviceId()

        //拼 sign
        val vcodeSignKey = SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE, "VCODE_SIGN_KEY")
        // For example, id X and key K give "device_id=XK", which is hashed into the sign.
        val salt = "device_id=$device_id$vcodeSignKey"

        // The !! throws NullPointerException if md5 returns null.
        val sign = salt.md5()!!.toLowerCase()

        // If apiData returns null, the !! below throws NullPointerException to the caller and no
        // user data is stored.
        ApiService.create()
            .loginByDeviceId(
                device_id,
                sign,
                SysMetaUtil.getFinalInviteCode(invite_code),
                forceNew,
                JPushUtil.INSTANCE.getPushID()
            )
            .apiData<User>()!!
            .let {
                // Device login has no phone, so SPHelper.saveLastPhone is given "".
                handleLoginData(device_id, "", it)
            }
    }

    suspend fun loginCode(
        device_id: String,
        sign: String,
        invite_code: String,
        username: String,
        code: String
    ) {
        ApiService.create()
            .loginCode(device_id, sign, SysMetaUtil.getFinalInviteCode(invite_code), username, code, JPushUtil.INSTANCE.getPushID())
            .apiData<User>()!!
            .let {
                // handleLoginData never reads device_data, so the empty string has no effect.
                handleLoginData("", username, it)
            }
    }

    private suspend fun handleLoginData(
        device_data: String,
        login_phone: String,
        user: User
    ) {
        UserLiveData.get().value = user
        AppDatabase.getAppDataBase().userDao().insertAll(user)
        SPHelper.saveUid(user.show_id)
        SPHelper.saveLastPhone(login_phone)

        LogUtils.i("user.user_is_register=${user.user_is_register}")
        // user_is_register 1 是第一次注册用户
        if (user.user_is_register == 1) {
            // Registration is reported only when user_is_register is 1, after a 500 ms suspension.
            delay(500)
            HHTrace.reportRegister()
        }

    }

}
