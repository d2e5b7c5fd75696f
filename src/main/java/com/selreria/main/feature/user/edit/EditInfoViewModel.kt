/*
 * Edits the signed-in user's profile. Each method runs one server request inside launch with
 * loading shown, then patches the shared UserLiveData user in place and reassigns it so observers
 * redraw without a refetch. Nickname and contact edits also set pagerFinish.
 */
package com.selreria.main.feature.user.edit

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.selreria.common.app.CommonApplication
import com.selreria.common.base.BaseViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.FileUtils
import com.selreria.topup.common.TopupApiService

class EditInfoViewModel : BaseViewModel() {
    val cardNum = MutableLiveData<Int>()

    fun updateUserInfo() {
        launch({
            doUpdateUserInfo()
            // This runs only after doUpdateUserInfo returns in the same block, so cardNum is set
            // after the user refresh.
            cardNum.value = TopupApiService.create().getTopUpUserInfo().apiData().card_num
        }, isShowLoading = true)
    }

    fun updateAvatar(uri: Uri) {
        launch({
            val file = FileUtils.getFileFromUri(CommonApplication.INSTANCE, uri)
            val avatar = uploadFile(file.absolutePath, 1)
            ApiService.create().updateInfo(avatar = avatar).apiData()
            UserLiveData.get().value?.also {
                it.avatar = avatar
                // Reassigning the same mutated instance still makes LiveData notify its observers.
                // Without it, screens keep the old avatar.
                UserLiveData.get().value = it
            }
        }, isShowLoading = true)
    }

    fun updateNickname(value: String) {
        launch({
            ApiService.create().updateInfo(nickname = value).apiData()
            UserLiveData.get().value?.also {
                it.nickname = value
                // The counter is raised locally to match the server change. A null current user
                // gets no patch.
                it.nickname_changed_times = it.nickname_changed_times + 1
                UserLiveData.get().value = it
            }
            pagerFinish.value = true
        }, isShowLoading = true)
    }

    fun updateContact(id: String, value: String) {
        launch({
            ApiService.create().updateContact(id, value).apiData()
            UserLiveData.get().value?.also {
                // Only contacts with a matching id change. A null list or no match leaves the data
                // as it was, but observers are still notified.
                it.contacts?.forEach { item ->
                    if (item.id == id) {
                        item.value = value
                    }
                }
                UserLiveData.get().value = it
            }
            pagerFinish.value = true
        }, isShowLoading = true)
    }

    fun updateSex(value: Int) {
        launch({
            ApiService.create().updateInfo(sex = value).apiData()
            UserLiveData.get().value?.also {
                it.sex = value
                UserLiveData.get().value = it
            }
        }, isShowLoading = true)
    }
}
