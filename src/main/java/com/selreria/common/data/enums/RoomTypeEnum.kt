package com.selreria.common.data.enums

/**
 * 直播间类型 - 普通，彩方，连策
 */
enum class RoomTypeEnum(val value:Int) {

    /**
     * 普通
     */
    NORMAL(1),

    /**
     * 彩方
     */
    TICKET(2),

    /**
     * 连策
     */
    TIMING(3),

    ;
    fun value() = value
}
