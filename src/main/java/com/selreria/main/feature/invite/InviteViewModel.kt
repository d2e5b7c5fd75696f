/*
 * Fetches the invite detail on each getInviteDetail_2 call and publishes it through inviteDetail
 * for observers.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.main.MainApiService
import com.selreria.main.bean.InviteDetail

class InviteViewModel : BaseViewModel() {

    val inviteDetail = MutableLiveData<InviteDetail>()

    fun getInviteDetail_2() {
        launch({
            inviteDetail.value = MainApiService.create().getInviteDetail().apiData()
        }, isShowToast = true)
    }

}
