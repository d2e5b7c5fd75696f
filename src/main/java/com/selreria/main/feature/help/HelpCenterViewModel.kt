/*
 * Loads help entries page by page for the shared refresh base. A tap fetches the entry's detail
 * with a loading indicator shown, then opens the help content screen with that detail's title and
 * content.
 */
package com.selreria.main.feature.help

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.http.ApiService
import com.selreria.common.router.AppRouter

class HelpCenterViewModel  : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any?>? {
        return ApiService.create().getHelpList(page).apiData()
    }

    fun onClick(item: HelpItem) {
        launch({
            // A tapped item without an id does nothing.
            item.id?.let {
             val result = ApiService.create().getHelpDetail(it).apiData() as HelpItem?
             AppRouter.routeHelpContentActivity(result?.title, result?.content)
            }
        }, showLoading = true)
    }

}
