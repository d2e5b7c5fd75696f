/*
 * Room game categories, each keyed by a numeric string that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 直播间游戏分类
 */
enum class RoomGameEnum(val value:String) {

    /**
     * 足球
     */
    FOOTBALL("1"),

    /**
     * 篮球
     */
    BASKETBALL("2"),

    /**
     * 网球
     */
    TENNIS("3"),

    /**
     * 电竞
     */
    ELECTRONIC_SPORTS("4"),

    ;
    fun value() = value
}
