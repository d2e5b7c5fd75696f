/*
 * Reloads the global config after maintenance and leaves the maintenance screen.
 */
package com.selreria.main.feature.maintenance

import com.selreria.common.app.Session
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.router.AppRouter

import kotlinx.coroutines.delay

class SysMaintenanceViewModel : BaseViewModel() {
    private val mResponse: BaseRepository = BaseRepository()

    /**
     * After a 500 ms delay it stores the fetched config in Session, sets pagerFinish, and routes
     * to the main activity.
     */
    fun refresh() {
        launch(block = {
            delay(500)
            val config = mResponse.getGlobalConfig()
            Session.globalConfig = config
            pagerFinish.value = true
            AppRouter.routeMainActivity()
        }, isShowLoading = true)
    }
}
