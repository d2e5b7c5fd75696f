/*
 * Maps each order status to a numeric string code from 1 to 6, returned by value().
 */
package com.selreria.game.bean.enums

enum class OrderStatusEnum(private val value:String){
    //未开奖
    NOT_lOTTERY("1"),

    //已中奖
    WINNING("2"),

    //未中奖
    NOT_WINNING("3"),

    //和局退款
    DRAW_AWARD_REFUND("4"),

    //取消
    CANCEL("5"),

    //抛单
    FAILED("6");

    fun value(): String {
        return value
    }
}
