package com.selreria.common.data.enums

/**
 * 1.日榜 2.周榜 3.月榜
 */
enum class RankDateTypeEnum(val value: Int) {
    /**
     * 日榜
     */
    DAY(1),

    /**
     * 周榜
     */
    WEEK(2),

    /**
     * 月榜
     */
    MONTH(3)
    ;
    fun value() = value
}
