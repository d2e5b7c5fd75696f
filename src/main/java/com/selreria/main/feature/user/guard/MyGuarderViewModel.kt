/*
 * Loads the page rows from the getMyGuard call on ApiService, and performEmpty sets the theme's
 * no-data text on pagerEmpty.
 */
package com.selreria.main.feature.user.guard

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class MyGuarderViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any?> {
        return ApiService.create().getMyGuard().apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.theme_no_data)
    }

}
