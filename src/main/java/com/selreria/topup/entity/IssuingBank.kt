/*
 * A card-issuing bank's id and name, both nullable.
 */
package com.selreria.topup.entity

/**
 * @类介绍：发卡银行
 */
class IssuingBank {
    var id: String? = null
    var name: String? = null
}
