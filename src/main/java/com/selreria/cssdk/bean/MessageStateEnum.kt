package com.selreria.cssdk.bean

/**
 * localState stores these numbers, and server states map onto SENT and MARK_READ.
 */
enum class MessageStateEnum(private val value: Int) {
    SENDING(0), // 发送中

    SENT(1), // 已发送

    MARK_READ(2), //对方已读

    ERROR(3); // 发送失败

    fun value() = value
}
