/*
 * Loads invite statistics for a date range into one LiveData that the activity observes.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.invite.InviteStatistics
import com.selreria.common.http.ApiService

class InviteStatisticsViewModel:BaseViewModel() {

    val statistics = MutableLiveData<InviteStatistics>()

    fun init(startDate: String? = null, endDate: String? = null) {
        launch({
            // init sets the page states around the first load: loading before the request, content
            // after it succeeds, and pagerError on failure; query only replaces the data.
            pagerLoading.value = ""
            statistics.value = ApiService.create().getInviteStatistics(startDate, endDate).apiData()
            pagerContent.value = true
        }, { pagerError.value = it }, isShowDialog = false)
    }

    fun query(startDate: String? = null, endDate: String? = null){
        launch({
            statistics.value = ApiService.create().getInviteStatistics(startDate, endDate).apiData()
        }, isShowToast = true)
    }

}
