/*
 * Loads pages of card content for one show into the shared refresh list; init must store the show
 * id first.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService

/**
 *<pre>
 * desc : 卡片内容列表
 *</pre>
 */
class DialogueViewModel : BaseRefreshViewModel() {
    private var mShowId: String? = null

    fun init(showId: String) {
        mShowId = showId

    }

    override suspend fun getPageData(): List<Any>? {
        // With no show id set, no request is made and the page is null.
        return mShowId?.let {
            val res = ApiService.create().getCardContentList(it, page)
            return res.apiData()
        }
    }

}
