/*
 * Serves the settings screen: two actions fetch the user agreement or privacy policy text from the
 * API and open it in a rich-text page titled with a local string, while logout tears down the
 * signed-in state. Logout runs its steps in order: it deletes the stored user record, blanks the
 * saved uid, clears the shared user value and logs out of push, then sets pagerFinish.
 */
package com.selreria.main.feature.setting

import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.R
import com.selreria.main.jpush.JPushUtil

class SettingViewModel : BaseViewModel() {

    fun getUserAgreement() {
        // The loading flag is set because the rich-text page opens only after the network call
        // returns.
        launch({
            val response = ApiService.create().getUserAgreement()
            val content = response.apiData().content
            AppRouter.routeRichTextActivity(
                ResUtils.string(R.string.main_user_agreement),
                content
            )
        }, isShowLoading = true)
    }

    fun getPrivacyPolicy() {
        launch({
            val response = ApiService.create().getPrivacyPolicy()
            val content = response.apiData().content
            AppRouter.routeRichTextActivity(
                ResUtils.string(R.string.main_privacy_policy),
                content
            )
        }, isShowLoading = true)
    }

    fun logout() {
        launch {
            // The user row is deleted only when a user is currently held; with a null value the
            // delete is skipped and the other steps still run.
            UserLiveData.get().value?.run {
                AppDatabase.getAppDataBase().userDao().delete(this)
            }

            // 设置uid为空
            SPHelper.saveUid("")
            // This is cleared after the delete because the delete reads the user from this same
            // value.
            UserLiveData.get().value = null

            JPushUtil.INSTANCE.logout()

            pagerFinish.value = true
        }
    }

}
