/*
 * Anchor title ranks, from NONE at 0 to TODAY at 5, each with the integer that value() returns.
 */
package com.selreria.common.data.enums

enum class LiveTitleTypeEnum(val value: Int) {
    /**
     * 没排名
     */
    NONE(0),

    /**
     * 红人
     */
    RED(1),

    /**
     * 当红
     */
    POP(2),

    /**
     * 超级红人
     */
    SUPER(3),

    /**
     * 巨星
     */
    STAR(4),

    /**
     * 今日开播
     */
    TODAY(5)
    ;
    fun value() = value
}
