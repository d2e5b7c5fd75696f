/*
 * Holds the state of the password-change flow and makes its two server calls through
 * TopupApiService. step moves from 1 to 2 after checkPwd succeeds. oldPwd is kept for the final
 * update. updatePwd compares the confirmation with settingPwd before sending both codes.
 * Validation messages and errors reach the screen through the base class's toast LiveData fields.
 */
package com.selreria.topup.feature.pwd

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.topup.R
import com.selreria.topup.common.TopupApiService

class ChangeTradersPwdViewModel : BaseViewModel() {

    /**
     * 1. 初始密码
     * 2. 设置新密码
     * 3. 新密码确认
     * */
    val step: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = 1
    }

    //旧交易密码
    var oldPwd: String? = null

    //输入的交易密码
    var settingPwd: String? = null

    fun checkPwd(pwd: String) {
        launch({
            if (pwd.isNullOrEmpty()) {
                toastStrId.value = R.string.topup_pwd_must_be_not_null
                return@launch
            }
            // apiData() is awaited before oldPwd and step change. If the call throws, step stays
            // at 1 and the error handler shows e.message.
            TopupApiService.create().checkPwd(pwd).apiData()
            oldPwd = pwd
            step.value = 2
        }, { e ->
            toast.value = e.message
        }, showLoading = true)
    }

    fun updatePwd(pwd: String) {
        launch({
            if (pwd.isNullOrEmpty()) {
                toastStrId.value = R.string.topup_pwd_must_be_not_null
                return@launch
            }
            // On a mismatch, step stays at 3, so the user can re-enter the confirmation without
            // starting over.
            if (settingPwd != pwd) {
                toastStrId.value = R.string.topup_two_different_passwords
                return@launch
            }
            TopupApiService.create().updatePwd(oldPwd ?: "", pwd).apiData()
            toastStrId.value = R.string.topup_alter_success
            pagerFinish.value = true
        }, showLoading = true)
    }

}
