/*
 * Sends login and binding requests to the API and keeps the result on the device. Each login sends
 * the credentials and the push ID, unwraps the response with apiData, and passes the returned User
 * to handleLoginData. handleLoginData publishes the user to UserLiveData, stores it in the
 * database, and saves the shown uid and the last phone or email. The two code logins also send a
 * device ID and a signature built from that ID and a manifest meta-data key. The bind methods
 * change fields on the current live user in place.
 */
package com.selreria.main.feature.account.login

import com.selreria.common.app.CommonApplication
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.User
import com.selreria.common.extension.md5
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.feature.splash.DeviceLoginUtil
import com.selreria.main.jpush.JPushUtil

class LoginRepository {
    suspend fun login(countryCode: String, login_phone: String, pwd: String) {
        val result = ApiService.create().login(
            countryCode,
            login_phone,
            pwd,
            JPushUtil.INSTANCE.getPushID()
        )
        // Local state is written only after apiData() has produced a User.
        val user = result.apiData()
        // Only the phone paths set this flag; the email-code login and bindEmail leave it as is.
        SPHelper.setStringValue("userPhoneLogged", "isLogged")
        handleLoginData(login_phone, user = user)
    }

    suspend fun loginCode(countryCode: String, invite_code: String, username: String, code: String) {
        val device_id = DeviceLoginUtil.getDeviceId()
        val key = SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE, "VCODE_SIGN_KEY")
        val salt = "device_id=$device_id$key"
        // the salt carries the sign key, so only the device id is logged
        LogUtils.i("loginByDeviceId: device_id=$device_id")
        // The signature is the lowercased MD5 of "device_id=" followed by the device ID and then
        // the key.
        val cipher = salt.md5().toLowerCase()
        val result = ApiService.create().loginCode(
            countryCode,
            device_id,
            cipher,
            SysMetaUtil.getFinalInviteCode(invite_code),
            username,
            code,
            JPushUtil.INSTANCE.getPushID()
        )
        val user = result.apiData()
        SPHelper.setStringValue("userPhoneLogged", "isLogged")
        handleLoginData(username, user = user)
    }

    suspend fun loginEmailCode(invite_code: String, username: String, code: String) {
        val device_id = DeviceLoginUtil.getDeviceId()
        val key = SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE, "VCODE_SIGN_KEY")
        val salt = "device_id=$device_id$key"
        // the salt carries the sign key, so only the device id is logged
        LogUtils.i("loginByDeviceId: device_id=$device_id")
        val cipher = salt.md5().toLowerCase()
        val result = ApiService.create().loginEmailCode(
            device_id,
            cipher,
            SysMetaUtil.getFinalInviteCode(invite_code),
            username,
            code,
            JPushUtil.INSTANCE.getPushID()
        )
        val user = result.apiData()
        // Passed by name as email, so phone stays empty and only the last email is saved.
        handleLoginData(email = username, user = user)
    }

    suspend fun bindPhone(countryCode: String, phone: String, code: String) {
        ApiService.create().bindPhone(
            countryCode,
            phone,
            code
        ).apiData()
        // These are safe calls, so with no user loaded the server bind still happens but nothing
        // in memory changes; the value is not reassigned.
        UserLiveData.get().value?.username = phone
        UserLiveData.get().value?.phone_is_binded = 1
        SPHelper.saveLastPhone(phone)
        SPHelper.setStringValue("userPhoneLogged", "isLogged")
    }

    suspend fun bindEmail(email: String, code: String) {
        ApiService.create().bindEmail(
            email,
            code
        ).apiData()
        UserLiveData.get().value?.email = email
        UserLiveData.get().value?.email_is_binded = 1
        SPHelper.saveLastEmail(email)
    }

    /**
     * Shared by all three logins; phone and email default to empty, so each caller saves only the
     * identifier it used.
     */
    private suspend fun handleLoginData(
        phone: String = "",
        email: String = "",
        user: User,
    ) {
        // update live data
        UserLiveData.get().value = user
        // insert db
        AppDatabase.getAppDataBase().userDao().insertAll(user)
        // save show uid
        SPHelper.saveUid(user.show_id)
        // save last phone
        if (phone.isNotBlank()) {
            // Blank values are skipped, so logging in by one channel keeps the other channel's
            // saved value.
            SPHelper.saveLastPhone(phone)
        }

        // save last email
        if (email.isNotBlank()) {
            SPHelper.saveLastEmail(email)
        }
    }
}
