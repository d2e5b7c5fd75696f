/*
 * Betting settings holder; every field is nullable and starts as null, so readers must handle a
 * missing value before using it.
 */
package com.selreria.common.data.entitys.game

class OrderSetting {
    /**
     * 筹码
     */
    var coins: List<Long>? = null

    /**
     * 倍率
     */
    var multiple: List<String>? = null

    /**
     * 最低拖拽数额
     */
    var min_single_chip: Long? = null

    /**
     * 最高拖拽数额
     */
    var max_single_chip: Long? = null

    /**
     * 金额限制
     */
    var max_bet_amount: Long? = null


}
