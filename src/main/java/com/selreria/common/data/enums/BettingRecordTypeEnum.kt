/*
 * Betting record types, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 投注记录类型
 */
enum class BettingRecordTypeEnum(val value:Int) {

    /**
     * 体育
     */
    SPORT(1),

    /**
     * 彩票
     */
    LOTTERY(2),

    /**
     * 第三方游戏
     */
    THIRD_GAME(3)
    ;
    fun value() = value
}
