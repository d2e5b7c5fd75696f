/*
 * Response pairing month statistics with a list of account records.
 */
package com.selreria.common.data.entitys.record

class AccountRecordResponse {
    // 年月份金额统计
    var statistics: AccountMonthStatistics? = null
    // 流水记录
    var list: List<AccountRecord>? = null
}
