package com.selreria.common.data.enums

/**
 * 1.热门 2=贡献 3=富豪榜 4=打赏榜
 */
enum class RankTypeEnum(val value: Int) {
    /**
     * 热门
     */
    STAR(1),

    /**
     * 贡献
     */
    CONTRIBUTE(2),

    /**
     * 富豪
     */
    RICH(3),

    /**
     * 打赏
     */
    BETTING(4)
    ;
    fun value() = value
}
