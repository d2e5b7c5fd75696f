/*
 * Gift tiers, each keyed by a numeric string that value() returns.
 */
package com.selreria.common.data.enums

/**
 *  礼物类型
 */
enum class GiftTypeEnum(val value:String) {

    /**
     * 普通礼物
     */
    NORMAL("1"),

    /**
     * 豪华礼物
     */
    LUXURY("2"),

    /**
     * 全站礼物
     */
    GLOBAL("3"),
    ;
    fun value() = value
}
