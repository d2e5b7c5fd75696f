/*
 * Validates the password, then registers through the repository in a loading coroutine. The
 * callback runs only if register returns, and any thrown message becomes a toast.
 */
package com.selreria.main.feature.account.register

import com.selreria.common.base.BaseViewModel
import com.selreria.main.R

class RegisterViewModel : BaseViewModel() {

    private val repository = RegisterRepository()

    fun onSubmit(
        login_phone: String,
        pwd: String,
        code: String?,
        invite_code : String,
        onSuccessFunction: () -> Unit
    ) {
        if (pwd.isEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
            return
        }

        // Lengths 6 through 16 pass. For example, 5 or 17 characters show the rule hint and
        // nothing is sent.
        if (pwd.length < 6 || pwd.length > 16) {
            toastStrId.value = R.string.main_hint_password_rule
            return
        }

        launch({
            repository.register(login_phone, pwd, code, invite_code)
            onSuccessFunction.invoke()
        }, {
            toast.value = it.message
        }, showLoading = true)

    }

}
