/*
 * Connection states of the chat room, with no codes attached.
 */
package com.selreria.common.data.enums

enum class ChatRoomConnectStatusEnum {

    /**
     * 已连接
     */
    CONNECTED,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 已断开
     */
    DISCONNECT,

    /**
     * 错误
     */
    ERROR
}
