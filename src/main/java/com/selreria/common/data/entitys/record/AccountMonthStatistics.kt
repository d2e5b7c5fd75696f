/*
 * Month label with its in and out amounts, all nullable strings.
 */
package com.selreria.common.data.entitys.record

class AccountMonthStatistics {
    var month: String? = null
    var in_money: String? = null
    var out_money: String? = null
}
