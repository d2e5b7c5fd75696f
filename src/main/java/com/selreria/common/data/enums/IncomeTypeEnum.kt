/*
 * Income sources, numbered one to five, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 收入类型
 */
enum class IncomeTypeEnum(val value:Int) {
    /**
     * 礼物
     */
    GIFT(1),
    /**
     * 守护
     */
    GUARD(2),
    /**
     * 保级
     */
    ROOM(3),
    /**
     * 打赏
     */
    REWARD(4),

    /**
     * 中奖订单
     */
    WIN_ORDER(5)
    ;
    fun value() = value
}
