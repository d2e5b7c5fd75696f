/*
 * Feeds announcements to the shared refresh base: getPageData fetches the list with no page
 * argument, and an empty result shows the main_empty_record text.
 */
package com.selreria.main.feature.announcement

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class AnnouncementViewModel  : BaseRefreshViewModel() {
    override suspend fun getPageData() : List<Any?>? {
        return ApiService.create().getAnnouncementList().apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_empty_record)
    }
}
