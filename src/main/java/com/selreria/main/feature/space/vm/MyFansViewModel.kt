package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.space.LiveRoomUserTotal
import com.selreria.common.http.ApiService

class MyFansViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        val list = arrayListOf<Any>()
        val result = ApiService.create().getMyFans(page)
        val fans: LiveRoomUserTotal = result.apiData()
        // The first page starts with the total fan count as a header item
        if (page == 1) {
            // A missing total still adds a "0" header, so the first page always starts with a
            // header item.
            list.add(fans.total ?: "0")
        }
        fans.list?.let { list.addAll(it) }
        return list
    }
}
