/*
 * Match categories, each keyed by a numeric string that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 赛事类型
 */
enum class MatchTypeEnum(val value: String) {
    /**
     * 滚球
     */
    ROLLING("1"),

    /**
     * 今日
     */
    TODAY("2"),

    /**
     * 早盘
     */
    EARLY("3"),

    /**
     * 进球
     */
    GATE("4")

    ;
    fun value() = value
}
