/*
 * Holds the state for adding a bank card. It loads the user's info and the issuing-bank options
 * into LiveData and checks the entered fields. It then submits the card and reports the result
 * through addSuccess or addError.
 */
package com.selreria.topup.feature.bank

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.topup.R
import com.selreria.topup.common.TopupApiService
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.entity.TopupUserInfo

class AddBankCardViewModel : BaseViewModel() {

    val bankCardOption = MutableLiveData<List<IssuingBank>>()
    val addSuccess = MutableLiveData<String>()
    val addError = MutableLiveData<Exception>()

    val userInfo = MutableLiveData<TopupUserInfo>()

    fun getTopUpUserInfo() {
        launch({
            userInfo.value = TopupApiService.create().getTopUpUserInfo().apiData()
        }, showToast = true)
    }

    fun getBankCardOption2() {
        launch({
            bankCardOption.value = TopupApiService.create().getOptionBank().apiData()
        }, showToast = true)
    }

    /**
     * Checks the fields in the order name, card number, bank, so only the first empty one gets a
     * toast. For example, an empty name and an empty number show only the name message and return
     * false.
     */
    fun enableAddBankCard(realName: String?, bankCardNo: String?, bankId: String?): Boolean {
        if (realName.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_real_name_must_be_non_null
            return false
        }
        if (bankCardNo.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_bank_card_no_must_be_non_null
            return false
        }
        if (bankId.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_please_select_issuing_bank
            return false
        }
        return true
    }

    /**
     * The password is checked here, not in enableAddBankCard. addSuccess is set to an empty string
     * only when apiData() returns without throwing; otherwise the exception passed to the second
     * lambda goes to addError.
     */
    fun addBankCard(realName: String, bankCardNo: String, bankId: String, pwd: String?) {
        if (pwd.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_please_input_pwd
            return
        }
        launch({
            TopupApiService.create().addBankCard(realName, bankCardNo, bankId, pwd).apiData()
            addSuccess.value = ""
        }, {
            addError.value = it
        }, showDialog = false, showToast = true)
    }
}
