/*
 * Backs a withdrawal screen: one startup block loads the withdrawal detail, the user's bank cards
 * and the balance into LiveData, and other calls refresh cards or balance or submit a withdrawal.
 * Each request runs through the base class's launch, whose second argument receives a thrown
 * exception.
 */
package com.selreria.topup.feature.withdraw

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.http.ApiService
import com.selreria.topup.common.TopupApiService
import com.selreria.topup.entity.BankCard
import com.selreria.topup.entity.MyCards
import com.selreria.topup.entity.WithdrawDetail

class WithdrawViewModel : BaseViewModel() {

    val detail = MutableLiveData<WithdrawDetail>()
    val balance = MutableLiveData<Double>()
    val bankCards = MutableLiveData<List<BankCard>>()
    val withdrawSuccess = MutableLiveData<Boolean>()
    val withdrawFailure = MutableLiveData<Exception>()

    fun init() {
        // The three requests run in sequence, so a failure in any one goes to pagerError, skips
        // the later ones and leaves pagerContent unset.
        launch({
            pagerLoading.value = ""
            detail.value = TopupApiService.create().withdrawDetail().apiData()
            bankCards.value = TopupApiService.create().getMyBankCards().apiData().card
            balance.value = ApiService.create().getBalance().apiData().balance
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

    fun getMyCards() {
        launch({
            bankCards.value = TopupApiService.create().getMyBankCards().apiData().card
        }, showLoading = true)
    }

    fun withdraw(money: String, cardId: Int, pwd: String?) {
        launch({
            // A null password is sent as an empty string; if this call throws, the count below is
            // left unchanged.
            TopupApiService.create().withdrawApply(money, cardId, pwd ?: "").apiData()
            // One withdrawal used up: lower the remaining count, never below zero
            detail.value?.apply {
                number?.apply {
                    // For example, 3 becomes 2, and 1 or 0 becomes 0. The object is changed in
                    // place, so detail's observers are not notified.
                    detail.value?.number = if (this - 1 > 0) this - 1 else 0
                }
            }
            withdrawSuccess.value = true
        }, {
            withdrawFailure.value = it
        }, showLoading = true)
    }

    fun updateBalance() {
        launch({
            balance.value = ApiService.create().getBalance().apiData().balance
        })
    }
}
