/*
 * Validates a phone number or email address, signs it with a key read from the app's metadata, and
 * requests a verification code inside launch with loading shown. It then routes to the code input
 * screen with the countdown the server returned. A validation failure posts a string resource to
 * toastStrId and stops before any request. A phone code for the forgot-password type uses a
 * separate endpoint and also sets pagerFinish so the host screen closes.
 */
package com.selreria.main.feature.account.base

import com.selreria.common.app.CommonApplication
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.common.extension.md5
import com.selreria.common.extension.strToLong
import com.selreria.common.http.ApiService
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.RegularUtils
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.R

class GetCodeViewModel :BaseViewModel(){
    fun onGetPhoneCode(countryCode: String,
                       phone: String?,
                       type: Int){
        // Both checks run before launch, so an empty phone or country code never reaches the
        // network.
        if (phone.isNullOrEmpty()){
            toastStrId.value = R.string.main_phone_must_not_empty
            return
        }
        if (countryCode.isEmpty()){
            toastStrId.value = R.string.main_chose_country
            return
        }
        launch({
            val vCodeSignKey = SysMetaUtil.getMetaDataString(
                CommonApplication.INSTANCE,
                "VCODE_SIGN_KEY"
            )
            // 签名：md5("mobile=手机号&签名密钥") 小写
            val source = "mobile=$phone&$vCodeSignKey"
            val sign = source.md5()!!.toLowerCase()
            // Every type other than FORGET_PWD goes to getSmsCode, which also receives the type;
            // the forgot-password endpoint takes no type.
            if (type != VerifyCodeType.FORGET_PWD.value()){
                val codeData = ApiService.create().getSmsCode(
                    countryCode, type, phone, sign
                ).apiData()

                // A null count_down gives second = 0L.
                AppRouter.routeInputVerifyCodeActivity(
                    countryCode = countryCode,
                    phone = phone, type = type,
                    second = codeData.count_down?.strToLong() ?: 0L
                )

            }else{
                //忘记密码
                val codeData =
                    ApiService.create().getForgetPwdCode(
                        countryCode, phone, sign
                    ).apiData()
                AppRouter.routeInputVerifyCodeActivity(
                    countryCode = countryCode,
                    phone = phone, type = VerifyCodeType.FORGET_PWD.value(),
                    second = codeData.count_down?.strToLong() ?: 0L
                )
                // Only this branch closes the current page, and it does so after routing.
                pagerFinish.value = true
            }
        }, isShowLoading = true)
    }

    fun onGetEmailCode(
        email: String?,
        type: Int
    ){
        if (email.isNullOrEmpty()) {
            toastStrId.value = R.string.main_email_must_not_empty
            return
        }
        // The format check runs only after the empty check, so null never reaches emailFormat.
        if (!RegularUtils.emailFormat(email)) {
            toastStrId.value = R.string.main_please_input_right_email
            return
        }
        launch({
            val vCodeSignKey =  SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE,
                "VCODE_SIGN_KEY")
            // 签名：md5("email=邮箱&签名密钥") 小写
            val source = "email=$email&$vCodeSignKey"
            val sign = source.md5()!!.toLowerCase()

            val codeData = ApiService.create().getEmailCode(
                type,email, sign
            ).apiData()
            AppRouter.routeInputEmailCodeActivity(email,type,
                codeData.count_down?.strToLong() ?: 0L)

        }, isShowLoading = true)
    }
}
