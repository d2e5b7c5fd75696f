/*
 * Game categories, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 游戏分类
 */
enum class GameCategoryEnum(val value:Int) {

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
