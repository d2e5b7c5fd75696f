/*
 * Payment result holding the order number, pay URL and payway.
 */
package com.selreria.topup.entity

/**
 * @类介绍：支付api result
 *
 */
class RechargeAutoApiResult {
    var order_no: String? = null
    var pay_url: String? = null
    var payway: String? = null
}
