/*
 * Bank card list response, holding the cards and a max value.
 */
package com.selreria.topup.entity

/**
 * @类介绍：银行卡列表响应
 *
 */
class MyCards {
    var max: Int? = null
    var card: List<BankCard>? = null
}
