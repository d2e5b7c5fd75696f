/*
 * Pages through live record details for one live ID and type. init must run before the first load,
 * or an empty ID and type 0 are sent. When there are no results, the main_empty_record string is
 * shown.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class LiveRecordListFragmentViewModel : BaseRefreshViewModel() {

    private var mLiveId: String = ""
    private var mType = 0

    fun init(liveId: String, type: Int) {
        mLiveId = liveId
        mType = type
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_empty_record)
    }

    override suspend fun getPageData(): List<Any> =
        ApiService.create().getLiveRecordDetails(mLiveId, mType, page).apiData()
}
