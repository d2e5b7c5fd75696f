/*
 * Red packet kinds, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

enum class RedPacketTypeEnum(val value: Int) {

    /**
     * 普通
     */
    TICKER(1),

    /**
     * 条件
     */
    CONDITIONS(2),

    /**
     * 口令
     */
    COMMAND(3),


    ;
    fun value() = value
}
