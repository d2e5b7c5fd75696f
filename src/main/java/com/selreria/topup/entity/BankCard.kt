package com.selreria.topup.entity

import com.selreria.topup.common.StrFormat

/**
 * @类介绍：银行卡
 */
class BankCard {
    var id: Int? = null
    var bank_name: String? = null
    var card_number: String? = null
    var icon: String? = null

    /**
     * Bank name and the masked card number, as the card picker and the withdraw row show it.
     */
    val formatName: String
        get() = "${bank_name.orEmpty()} ${StrFormat.formatCipherBankCard(card_number.orEmpty())}"
}
