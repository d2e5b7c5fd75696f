/*
 * Push sources for a live room, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

enum class LiveTypeEnum(val value: Int) {
    /**
     * 手机推流
     */
    PHONE_LIVE(1),

    /**
     * PC推流
     */
    PC_LIVE(2),

    /**
     * PC赛事直播间
     */
    MATCH_LIVE(3)
    ;
    fun value() = value
}
