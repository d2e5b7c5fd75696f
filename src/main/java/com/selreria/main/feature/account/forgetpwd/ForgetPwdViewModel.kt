/*
 * Checks the new password's length and, if it passes, sends it with the area code, phone and
 * optional code to the repository, then sets a success toast and pagerFinish; a failure shows the
 * error's message as a toast.
 */
package com.selreria.main.feature.account.forgetpwd

import com.selreria.common.base.BaseViewModel
import com.selreria.main.R

/**
 * 忘记密码
 */
class ForgetPwdViewModel : BaseViewModel() {

    private val repository = ForgetPwdRepository()

    fun onSubmit(
        area_code: String,
        login_phone: String,
        pwd: String,
        code: String?
    ) {
        when {
            pwd.isEmpty() -> toastStrId.value = R.string.main_pwd_must_not_empty
            // The length must be 6 to 16 inclusive, so 5 or 17 characters show the rule hint and
            // nothing is sent.
            pwd.length < 6 || pwd.length > 16 -> toastStrId.value = R.string.main_hint_password_rule
            else -> launch({
                // A null code is sent as an empty string.
                repository.setPwd(area_code, login_phone, pwd, code ?: "")
                toastStrId.value = R.string.main_setting_success
                pagerFinish.value = true
            }, { this.toast.value = it.message }, validLogin = true)
        }

    }

}
