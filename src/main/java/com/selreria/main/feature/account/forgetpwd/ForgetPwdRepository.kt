/*
 * Sends the area code, phone, new password and verification code to the forgot-password reset
 * endpoint and returns nothing.
 */
package com.selreria.main.feature.account.forgetpwd

import com.selreria.common.http.ApiService

class ForgetPwdRepository{
    private val service = ApiService.create()
    suspend fun setPwd(area_code: String, login_phone:String,pwd: String,code:String ) {
        service.setPwdByForget(
            area_code, login_phone, pwd, code
        ).apiData()
    }
}
