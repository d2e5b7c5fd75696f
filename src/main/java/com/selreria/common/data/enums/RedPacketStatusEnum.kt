package com.selreria.common.data.enums

/**
 * 红包状态 1.倒计时中 2.进行中 3.已领完
 */
enum class RedPacketStatusEnum(val value: Int) {

    /**
     * 倒计时中
     */
    COUNT_DOWN(1),

    /**
     * 进行中
     */
    PROGRESS(2),

    /**
     * 已领完
     */
    FINISHED(3)
    ;
    fun value() = value
}
