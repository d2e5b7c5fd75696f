/*
 * Loads pages of guard entries for the refreshable list. On page 1 the response's total is placed
 * before the entries, so item 0 of the list is a count rather than a guard.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.http.ApiService

class AnchorGuardViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any> {
        val data = mutableListOf<Any>()
        ApiService.create()
            .getGuard(page)
            .apiData().run {
                if (page == 1) {
                    // A null total becomes the string "0".
                    data.add(total ?: "0")
                }
                list?.let { data.addAll(it) }
            }
        return data
    }
}
