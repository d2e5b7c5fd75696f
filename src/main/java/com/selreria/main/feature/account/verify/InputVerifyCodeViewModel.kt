/*
 * Drives the verification-code screen: it requests phone or email codes, then checks an entered
 * code and routes onward by verify type. Each request runs in the base class's launch with loading
 * shown. Every navigation step follows the awaited server call in the same block, so it runs only
 * if that call returns without throwing. Requested codes are published through codeLiveData, and
 * both login paths read the invite code captured at construction.
 */
package com.selreria.main.feature.account.verify

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selreria.common.app.CommonApplication
import com.selreria.common.app.Session
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.Code
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.common.extension.getUrlParams
import com.selreria.common.extension.md5
import com.selreria.common.http.ApiService
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.feature.account.login.LoginRepository
import com.hhtrace.statisticslib.HHTrace
import com.hhtrace.statisticslib.interfaces.AppInstallListener

class InputVerifyCodeViewModel:BaseViewModel() {
    /**
     * Holds the latest code response from getPhoneCode or getEmailCode; each successful request
     * replaces it.
     */
    var codeLiveData= MutableLiveData<Code>()
    /**
     * Stays empty unless the install-trace callback fills it. That callback is asynchronous, so a
     * login that runs before it arrives, or any login in the anchor version, sends the empty
     * string.
     */
    var inviteCode=""

    init {
        if (!Session.isAnchorVersion()){
            HHTrace.getInstallTrace(object : AppInstallListener() {
                override fun onSuccess(channelCode: String, bindData: String) {
                    Log.d("HHTrace","channelCode="+channelCode)
                    Log.d("HHTrace","bindData="+bindData)
                    // A missing "iv" parameter yields the empty string rather than null.
                    inviteCode=bindData.getUrlParams()["iv"]?:""
                    Log.d("HHTrace","inviteCode="+inviteCode)
                }

                override fun onFail(paramError: String) {
                    super.onFail(paramError)
                    Log.d("HHTrace","paramError="+paramError)
                }
            })
        }

    }
    fun onPhoneVerify(
        countryCode: String,
        phone: String,
        code: String,
        verifyCodeType: Int,
        loginSuccess: () -> Unit
    ){
        launch({
            // The when has no else branch, so a type matching none of these constants makes no
            // call and routes nowhere.
            when(verifyCodeType){
                VerifyCodeType.REGISTER.value()->{
                    ApiService.create().checkRegisterCode(phone, code).apiData()

                    AppRouter.routeRegisterSettingPasswordActivity(phone, code)
                    // Only the register and forget-password branches set pagerFinish; the login
                    // and bind branches route to the main activity without it.
                    pagerFinish.value=true
                }
                VerifyCodeType.LOGIN.value()->{
                    val repository = LoginRepository()
                    repository.loginCode(countryCode,inviteCode,phone, code)

                    // loginSuccess runs only here, after loginCode returns and before routing to
                    // the main screen.
                    loginSuccess()
                    AppRouter.routeMainActivity()
                }
                VerifyCodeType.FORGET_PWD.value()->{
                    ApiService.create()
                        .checkForgetPwdCode(countryCode,phone, code)
                        .apiData()

                    AppRouter.routeForgetPwdSettingPasswordActivity(countryCode,phone, code)
                    pagerFinish.value=true
                }
                VerifyCodeType.BIND.value()->{
                    val repository = LoginRepository()
                    repository.bindPhone(countryCode,phone, code)

                    AppRouter.routeMainActivity()
                }
            }

        }, isShowLoading = true)
    }

    fun onEmailVerify(
        email: String,
        code: String,
        verifyCodeType: Int,
        loginSuccess: () -> Unit
    ){
        launch({
            // Unlike onPhoneVerify there is no forget-password branch, so that type does nothing
            // for email.
            when(verifyCodeType){
                VerifyCodeType.REGISTER.value()->{
                    ApiService.create().checkRegisterCode(email, code).apiData()

                    AppRouter.routeRegisterSettingPasswordActivity(email, code)
                    pagerFinish.value=true
                }
                VerifyCodeType.LOGIN.value()->{
                    val repository = LoginRepository()
                    repository.loginEmailCode(inviteCode,email, code)

                    loginSuccess()
                    AppRouter.routeMainActivity()
                }
                VerifyCodeType.BIND.value()->{
                    val repository = LoginRepository()
                    repository.bindEmail(email, code)
                    AppRouter.routeMainActivity()
                }
            }

        }, isShowLoading = true)
    }

    fun getPhoneCode(countryCode: String, phone: String, codeType: Int){
        launch({

            val signKey=SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE,"VCODE_SIGN_KEY")
            // request signature: md5 of the parameter joined with the app's sign key
            val sign="mobile=${phone}&$signKey".md5().lowercase()

            // Forget-password codes use a separate endpoint that takes no codeType; every other
            // type passes codeType to getSmsCode.
            if (codeType!=VerifyCodeType.FORGET_PWD.value()) {
                codeLiveData.value = ApiService.create().getSmsCode(countryCode, codeType, phone,sign)
                    .apiData()
            } else {
                codeLiveData.value = ApiService.create().getForgetPwdCode(countryCode, phone,sign)
                    .apiData()
            }

        }, isShowLoading = true)
    }

    fun getEmailCode(email: String, codeType: Int){
        launch({
            val signKey=SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE,"VCODE_SIGN_KEY")
            // request signature: md5 of the parameter joined with the app's sign key
            val sign="email=${email}&$signKey".md5().lowercase()

            codeLiveData.value = ApiService.create().getEmailCode(codeType, email,sign)
                .apiData()

        }, isShowLoading = true)
    }
}
