/*
 * Loads pages of live records. Page 1 begins with a HeaderLiveRecord that holds today's and this
 * week's play time, taken from the same response, followed by that page's entries.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.http.ApiService

class LiveRecordViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any> {
        val data = mutableListOf<Any>()
        ApiService.create()
            .getLiveRecord(page)
            .apiData().run {
                if (page == 1) {
                    data.add(HeaderLiveRecord().apply {
                        // this@run refers to the API response. Inside apply, the bare names would
                        // point to the new header's own fields.
                        today_play_time = this@run.today_play_time
                        week_play_time = this@run.week_play_time
                    })
                }
                // A null list adds nothing, so page 1 may contain only the header.
                list?.let { data.addAll(it) }
            }
        return data
    }
}
