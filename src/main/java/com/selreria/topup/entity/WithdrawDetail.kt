/*
 * Four nullable fields, each null until set; no logic.
 */
package com.selreria.topup.entity

/**
 * @类介绍：提现详情（限额、今日剩余次数、说明）
 */
class WithdrawDetail {
    var min: Double? = null
    var max: Double? = null
    var number: Int? = null
    var explain: String? = null
}
