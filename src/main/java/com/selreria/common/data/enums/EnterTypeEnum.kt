/*
 * Ways of entering the room, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

enum class EnterTypeEnum(val value: Int) {
    /**
     * 正常登入
     */
    LOGIN(1),

    /**
     * 直播间推流绑定
     */
    BIND(2),

    /**
     * 直播断线
     */
    OFFLINE(3)

    ;
    fun value() = value
}
