/*
 * Drives a top-up screen: it loads the top-up types, then the tunnels of the selected type, and
 * tracks the selection both through each item's isSelected flag and through LiveData. It checks
 * amounts against the selected tunnel's min and max before sending a recharge request, and it can
 * later check the order status and refresh the balance. init has to run first, because selectType
 * and selectTunnel read the lists it publishes. Recharge responses land in rechargeAutoApiResult,
 * whose order_no checkStatus reads.
 */
package com.selreria.topup.feature.topup

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selreria.common.base.BaseViewModel
import com.selreria.common.http.ApiService
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.topup.R
import com.selreria.topup.common.TopupApiService
import com.selreria.topup.entity.CurrencyAmount
import com.selreria.topup.entity.RechargeAutoApiResult
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupStatus
import com.selreria.topup.entity.TopupType

class TopupViewModel : BaseViewModel() {

    val topupType = MutableLiveData<List<TopupType>>()
    val topupTunnel = MutableLiveData<List<TopUpTunnel>>()
    /**
     * Nullable because getTunnel clears it when a type has no tunnels.
     */
    val selectedTunnel = MutableLiveData<TopUpTunnel?>()
    val selectedType = MutableLiveData<TopupType>()

    val rechargeAutoApiResult = MutableLiveData<RechargeAutoApiResult>()

    val showTipsDialog = MutableLiveData<String>()
    /**
     * Starts at 0, so the first getBalance call always sends a request.
     */
    private var lastRefreshBalanceTime = 0L

    /**
     * Counts tunnel requests; only the latest one may publish its result.
     */
    private var tunnelRequestSeq = 0

    fun init() {
        launch({
            pagerLoading.value = ""
            val service = TopupApiService.create()
            val list = service.getTypeList().apiData() as MutableList<TopupType>
            if (list.isEmpty()) {
                pagerEmpty.value = ""
            } else {
                // The first type is preselected and its tunnels load inside this same coroutine
                // before the type list is published, so the content page appears only after the
                // tunnel request finishes.
                list[0].apply {
                    selectedType.value = this
                    isSelected = true
                    id?.apply {
                        getTunnel(this)
                    }
                }
                topupType.value = list
                pagerContent.value = true
            }
        }, {
            pagerError.value = it
        })
    }

    /**
     * A tap on a type tile: it becomes the only selected type and its tunnels load.
     */
    fun selectType(position: Int) {
        val type = topupType.value?.getOrNull(position) ?: return
        // Items are compared by identity, so exactly one item is flagged even if two items are
        // equal.
        topupType.value?.forEach { it.isSelected = it === type }
        selectedType.value = type
        // A type with a null id becomes selected but keeps the previous type's tunnels on screen.
        type.id?.let { launchGetTunnel(it) }
    }

    /**
     * A tap on a tunnel tile: it becomes the only selected tunnel.
     */
    fun selectTunnel(position: Int) {
        val tunnel = topupTunnel.value?.getOrNull(position) ?: return
        topupTunnel.value?.forEach { it.isSelected = it === tunnel }
        selectedTunnel.value = tunnel
    }

    fun launchGetTunnel(tunnelGroupId: String) {
        launch({
            getTunnel(tunnelGroupId)
        }, isLoading = true)
    }

    private suspend fun getTunnel(tunnelGroupId: String) {
        val service = TopupApiService.create()
        // The counter goes up before the request is sent. For example, a tap on type A takes seq 1
        // and a tap on type B takes seq 2; if A's response arrives last, 1 != 2 and it is dropped.
        val seq = ++tunnelRequestSeq
        val list = service.getTunnel(tunnelGroupId).apiData() as MutableList<TopUpTunnel>
        if (seq != tunnelRequestSeq) return
        if (list.isNotEmpty()) {
            list[0].apply {
                isSelected = true
                selectedTunnel.value = this
            }
        } else {
            // An empty tunnel list clears the selection, so callers of selectedTunnel must handle
            // null.
            selectedTunnel.value = null
        }
        topupTunnel.value = list
    }

    fun rechargeCardPay(money: String?, channelId: Int?, info: List<TopUpTunnel.Info>?) {
        var infoStr: String? = null
        if (info != null) {
            val infoMap = LinkedHashMap<String?, String?>()
            // The first empty field shows a toast with its name and ends the method without a
            // request. A repeated key keeps the last value, and LinkedHashMap keeps the fields in
            // order in the JSON.
            info.forEach {
                if (it.value.isNullOrEmpty()) {
                    toast.value = ResUtils.string(R.string.topup_please_input_xx, it.name)
                    return
                }
                infoMap[it.key] = it.value
            }
            infoStr = Gson().toJson(infoMap)
        }
        launch({
            rechargeAutoApiResult.value = TopupApiService.create()
                .rechargeAuto(money.takeUnless { it.isNullOrBlank() } ?: "0", channelId, infoStr).apiData()
            // The tips dialog appears only after the request succeeds, because a failing apiData
            // call never reaches this line.
            showTipsDialog.value = ResUtils.string(R.string.topup_tips_card_pay_delay)
        }, isLoading = true)
    }

    fun rechargeOnline(money: String?, channelId: Int?) {
        // A missing or unparsable bound falls back to 0.0. For example, min "10" with no max gives
        // the range 10.0-0.0, so every amount is rejected and the toast reads "10.0-0.0".
        val min = selectedTunnel.value?.online?.min?.toDoubleOrNull() ?: 0.0
        val max = selectedTunnel.value?.online?.max?.toDoubleOrNull() ?: 0.0
        val current = money?.toDoubleOrNull()
        if (current == null) {
            toastStrId.value = R.string.topup_please_input_topup_count
        } else if (current < min || current > max) {
            toast.value = "${min}-${max}"
        } else {
            launch({
                rechargeAutoApiResult.value = TopupApiService.create().rechargeAuto(money, channelId).apiData()
            }, isLoading = true)
        }
    }

    /**
     * Only a numeric amount is required here; there is no range check.
     */
    fun rechargeStore(money: String?, channelId: Int?) {
        val current = money?.toDoubleOrNull()
        if (current == null) {
            toastStrId.value = R.string.topup_please_input_topup_count
        } else {
            launch({
                rechargeAutoApiResult.value = TopupApiService.create().rechargeAuto(money, channelId).apiData()
            }, isLoading = true)
        }
    }

    /**
     * Returns true only when the name, the amount and the range all pass, and it shows the first
     * failing check as a toast; the non-null arguments of rechargeOffline are expected to come
     * from a passing call.
     */
    fun rechargeOfflineAble(name: String?, money: String?, channelId: Int?): Boolean {
        val current = money?.toDoubleOrNull()
        val min = selectedTunnel.value?.offline?.min?.toDoubleOrNull() ?: 0.0
        val max = selectedTunnel.value?.offline?.max?.toDoubleOrNull() ?: 0.0
        if (name.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_please_input_pay_user_name
        } else if (current == null) {
            toastStrId.value = R.string.topup_please_input_topup_count
        } else if (current < min || current > max) {
            toast.value = "${min}-${max}"
        } else {
            return true
        }
        return false
    }

    fun rechargeOffline(name: String, money: String, channelId: Int?, callback: (t: TopUpTunnel) -> Unit) {
        launch({
            val currencyAmount = TopupApiService.create()
                .rechargeOffline(name, money, channelId).apiData() as CurrencyAmount
            val topUpMoney = currencyAmount.currency_amount
            val currency = currencyAmount.currency
            // The amount and currency returned by the server are written into the selected
            // tunnel's offline data. If no tunnel is selected, the callback is never invoked.
            selectedTunnel.value?.apply {
                this.offline?.topUpMoney = topUpMoney
                this.offline?.currency = currency
                callback.invoke(this)
            }
        }, isLoading = true)
    }

    fun checkStatus(onResult: (String) -> Unit) {
        // Does nothing until a recharge has returned a non-empty order_no; request errors produce
        // no toast.
        rechargeAutoApiResult.value?.order_no?.let {
            if (it.isNotEmpty()) {
                launch({
                    TopupApiService.create()
                        .checkOrderStatus(it).apiData().status.also(onResult)
                }, showErrorToast = false, isLoading = true)
            }
        }
    }

    fun getBalance() {
        launch({
            // Within 5 seconds of the last refresh, just re-post the cached user instead of requesting again
            if (System.currentTimeMillis() - lastRefreshBalanceTime <= 5000) {
                // Posting the same cached user again makes observers run once more without a
                // network call.
                UserLiveData.get().value?.apply {
                    UserLiveData.get().value = this
                }
            } else {
                ApiService.create().getBalance().apiData().let {
                    UserLiveData.get().value?.apply {
                        // A null balance from the server becomes 0.0. If no user is cached,
                        // nothing is updated, but the timestamp below is still set.
                        balance = it.balance ?: 0.0
                        UserLiveData.get().value = this
                    }
                }
                // The timestamp is set only after a successful request, so after a failure the
                // next call tries again.
                lastRefreshBalanceTime = System.currentTimeMillis()
            }
        }, showErrorToast = false)
    }
}
