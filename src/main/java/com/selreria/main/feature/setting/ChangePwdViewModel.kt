/*
 * Checks the three password inputs in a fixed order. Only when all of them pass does it send the
 * old and new password to ApiService. Results come back as a string id in toastStrId and a true in
 * pagerFinish.
 */
package com.selreria.main.feature.setting

import com.selreria.common.base.BaseViewModel
import com.selreria.common.http.ApiService
import com.selreria.main.R

class ChangePwdViewModel : BaseViewModel() {

    /**
     *  修改密码
     */
    fun changePwd(oldPwd: String?, newPwd: String?, confirmPwd: String?) {
        // The branches are tried top to bottom and stop at the first match, so only one toast is
        // set. For example, an empty old password together with mismatched new ones shows only the
        // original-password hint.
        when {
            oldPwd.isNullOrEmpty() -> {
                toastStrId.value = R.string.main_hint_please_input_original_pwd
            }
            newPwd.isNullOrEmpty() -> {
                toastStrId.value = R.string.main_toast_please_input_new_pwd
            }
            confirmPwd.isNullOrEmpty() -> {
                toastStrId.value = R.string.main_toast_please_confirm_new_pwd
            }
            // This branch is reached only when all three inputs are non-empty. The strings are
            // compared by content, so "abc" and "abc " differ. If apiData() throws in the request
            // below, the success toast and pagerFinish after it are skipped.
            newPwd != confirmPwd -> {
                toastStrId.value = R.string.main_toast_inconsistent_pwd
            }
            else -> launch(block = {
                ApiService.create().changePwd(oldPwd, newPwd).apiData()
                toastStrId.value = R.string.main_toast_success_change_pwd
                pagerFinish.value = true
            }, showLoading = true)
        }
    }
}
