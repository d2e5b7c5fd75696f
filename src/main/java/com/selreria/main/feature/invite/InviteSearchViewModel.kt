/*
 * Runs the invited-user search for InviteSearchActivity and publishes either the found user or an
 * error message.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.InviteUser
import com.selreria.common.http.ApiService
import com.selreria.main.R

class InviteSearchViewModel : BaseViewModel() {

    val searchResult: MutableLiveData<InviteUser> by lazy { MutableLiveData<InviteUser>() }
    val error: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun search(phone: String?) {
        // Null or empty input shows a prompt toast and sends no request.
        if (phone.isNullOrEmpty()) {
            toastStrId.value = R.string.main_phone_must_not_empty
            return
        }

        // The first lambda sets searchResult from the response. The second receives the failure
        // and sets error to its message, which may be null.
        launch({
            searchResult.value = ApiService.create().searchInviteUser(phone).apiData()
        },{
            error.value = it.message
        }, showLoading = false, showErrorToast = true)
    }

}
