/*
 * Fetches the income record for a period type and publishes it through data, copying that type
 * into the dateType of each section that is present.
 */
package com.selreria.main.feature.space.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.common.http.ApiService
import kotlinx.coroutines.Job

class IncomeViewModel : BaseViewModel() {

    val data = MutableLiveData<AnchorIncomeRecord?>()
    var job: Job? = null

    fun getIncomeRecord(type: Int, showLoading: Boolean = true) {
        // Cancels any request still running, so the response to the latest type is the one that is
        // published.
        job?.cancel()
        job = launch({
            ApiService.create()
                .getIncomeRecord(type)
                .apiData().run {
                    // The value is set first, so each null-safe line below writes into the
                    // sections of this response and skips any section that is missing.
                    data.value = this
                    data.value?.gift?.dateType = type
                    data.value?.guard?.dateType = type
                    data.value?.room?.dateType = type
                    data.value?.reward?.dateType = type
                    data.value?.win_order?.dateType = type
                }
        }, {
            // On failure, data is cleared to null instead of keeping the previous period's record.
            data.value = null
        }, showLoading = showLoading)
    }
}
