/*
 * Loads each page of system messages for the shared refresh list, passing the current page number
 * straight to the API.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService

/**
 *<pre>
 * desc : 系统消息列表 VM
 *</pre>
 */
class SystemMessageViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        val res = ApiService.create().getMessageList(page)
        return res.apiData()
    }
}
