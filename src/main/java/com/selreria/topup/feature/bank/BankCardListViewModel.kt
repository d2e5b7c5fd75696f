/*
 * Loads the user's bank cards and card limit into myCards whenever refresh is called;
 * BankCardListActivity calls it on every resume.
 */
package com.selreria.topup.feature.bank

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.topup.common.TopupApiService
import com.selreria.topup.entity.MyCards

class BankCardListViewModel : BaseViewModel() {

    val myCards = MutableLiveData<MyCards>()

    fun refresh() {
        launch({
            myCards.value = TopupApiService.create().getMyBankCards().apiData()
        }, showToast = true)
    }
}
