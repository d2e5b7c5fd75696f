/*
 * Checks the login inputs and shows the first rule that fails as a toast string id; when all pass,
 * it calls LoginRepository.login inside launch with a dialog shown. After the repository returns,
 * it runs the caller's callback, posts a success toast, sets pagerFinish and routes to the main
 * activity.
 */
package com.selreria.main.feature.account.login

import com.selreria.common.base.BaseViewModel
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.RegExUtils
import com.selreria.main.R

class PwdLoginViewModel: BaseViewModel() {
    private val mRepository by lazy { LoginRepository() }

    fun login(
        countryCode: String,
        phone: String?,
        pwd: String?,
        onSuccess: () -> Unit

    ) {
        // The checks stop at the first failure, so an empty phone with an empty password shows
        // only the phone message.
        if (phone.isNullOrEmpty()) {
            toastStrId.value = R.string.main_phone_must_not_empty
        }else if(countryCode.isEmpty()){
            toastStrId.value = R.string.main_chose_country
        }
        else if (pwd.isNullOrEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
        }
        else if(!RegExUtils.loginPwd(pwd)){
            toastStrId.value = R.string.main_hint_password_rule
        }
        else {
            // If the repository call throws, none of the steps after it run in this block.
            launch({
                mRepository.login(countryCode,phone, pwd)
                onSuccess.invoke()
                toastStrId.value = R.string.main_login_success
                pagerFinish.value = true
                AppRouter.routeMainActivity()
            }, isShowDialog = true)
        }
    }
}
