/*
 * Loads guard price levels and buys one for a live room, reporting results through LiveData that
 * the dialog observes. init must run before openGuard, because it sets liveId, which the purchase
 * sends along with the guard id.
 */
package com.selreria.lib_live.feature.live.guard

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.R

class GuardPriceViewModel : BaseViewModel() {

    lateinit var liveId: String

    val items = MutableLiveData<List<Guard?>>()

    fun init(liveId: String) {
        this.liveId = liveId
        launch {
            items.value = ApiService.create().guardPriceList().apiData()
            BaseRepository().updateBalance()
        }
    }

    fun openGuard(guard: Guard) {
        launch(isShowOverlieLoading = true) {
            // A missing balance or price counts as 0.0. For example, a balance of 50.0 against a
            // price of 80.0 stops here with a toast, before any request is made.
            if ((UserLiveData.get().value?.balance ?: (0.0)) < (guard.price ?: 0.0)) {
                toastStrId.value = R.string.lib_live_lack_of_balance
                return@launch
            }
            val balance =
                ApiService.create().buyGuard(guard?.id.orEmpty(), liveId).apiData()?.balance

            // Writes the returned balance back and reassigns the user value so that observers,
            // including the dialog's balance text, are notified.
            UserLiveData.get().value?.apply {
                this.balance = balance ?: 0.0
                UserLiveData.get().value = this
            }
            pagerFinish.value = true
        }
    }
}
