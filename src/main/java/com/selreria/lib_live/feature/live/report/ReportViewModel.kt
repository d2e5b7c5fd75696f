/*
 * Backs the report screen. When created, it loads the reason list into reasonItems. report checks
 * the chosen reason, the description and the show id before it posts the report. A failed check
 * shows a toastStrId message, and success shows a toast and sets pagerFinish.
 */
package com.selreria.lib_live.feature.live.report

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.InformCategory
import com.selreria.common.http.ApiService
import com.selreria.lib_live.R

class ReportViewModel : BaseViewModel() {
    val reasonItems = MutableLiveData<List<InformCategory>>()

    init {
        launch(
                block = {
                    val result = ApiService.create().getReportReasonList()
                    reasonItems.value = result.apiData()
                },
        )
    }

    fun report(category: InformCategory?, desc: String?, showId: String?) {
        val id = category?.id
        // The checks run in order, so a missing reason is reported before a missing description. A
        // null showId returns with no toast.
        if (id.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_please_select_reason
            return
        }
        if (desc.isNullOrEmpty()) {
            toastStrId.value = R.string.lib_live_please_input_report_reason
            return
        }
        if (showId == null) {
            return
        }
        launch(
                block = {
                    ApiService.create().report(id, desc, showId).apiData()
                    toastStrId.value = R.string.lib_live_report_success
                    pagerFinish.value = true
                },
                showLoading = true
        )
    }
}
